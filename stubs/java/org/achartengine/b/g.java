package org.achartengine.b;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the chart library AChartEngine (b.g: the data set of an XY chart): the series a
 * chart draws, in the order they are added.
 */
public class g {

	private final List<h> series = new ArrayList<h>();

	/** Adds a series. */
	public void a(h s) {
		series.add(s);
	}

	public int getSeriesCount() {
		return series.size();
	}

	public h getSeriesAt(int index) {
		return series.get(index);
	}
}
