package org.achartengine.b;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.model.XYSeries;

/**
 * Stand-in for the chart library AChartEngine (b.g: the data set of an XY chart): the series a
 * chart draws, in the order they are added.
 */
public class g {

	private final List<XYSeries> series = new ArrayList<XYSeries>();

	/** Adds a series. */
	public void a(XYSeries s) {
		series.add(s);
	}

	public int getSeriesCount() {
		return series.size();
	}

	public XYSeries getSeriesAt(int index) {
		return series.get(index);
	}
}
