package org.achartengine.model;

import org.achartengine.b.e;

/**
 * Stand-in for the chart library AChartEngine's selected series point under its plain name; the
 * renamed b.e is the same class, so a GraphicalView answers callers of either name.
 */
public class SeriesSelection extends e {

	public SeriesSelection(int seriesIndex, int pointIndex, double xValue, double value) {
		super(seriesIndex, pointIndex, xValue, value);
	}

	public double getXValue() {
		return c();
	}

	public double getValue() {
		return d();
	}
}
