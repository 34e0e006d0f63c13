package org.achartengine.model;

/**
 * Stand-in for the chart library AChartEngine's series selection: the series point a tap selected.
 */
public class SeriesSelection {

	private final int seriesIndex;
	private final int pointIndex;
	private final double xValue;
	private final double value;

	public SeriesSelection(int seriesIndex, int pointIndex, double xValue, double value) {
		this.seriesIndex = seriesIndex;
		this.pointIndex = pointIndex;
		this.xValue = xValue;
		this.value = value;
	}

	public int getSeriesIndex() {
		return seriesIndex;
	}

	public int getPointIndex() {
		return pointIndex;
	}

	/** The point's x value. */
	public double getXValue() {
		return xValue;
	}

	/** The point's y value. */
	public double getValue() {
		return value;
	}
}
