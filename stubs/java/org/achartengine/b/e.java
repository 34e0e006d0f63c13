package org.achartengine.b;

/**
 * Stand-in for the chart library AChartEngine (b.e: the series point a tap selected); the same
 * class as org.achartengine.model.SeriesSelection, which extends it.
 */
public class e {

	private final int seriesIndex;
	private final int pointIndex;
	private final double xValue;
	private final double value;

	public e(int seriesIndex, int pointIndex, double xValue, double value) {
		this.seriesIndex = seriesIndex;
		this.pointIndex = pointIndex;
		this.xValue = xValue;
		this.value = value;
	}

	public int a() {
		return seriesIndex;
	}

	public int b() {
		return pointIndex;
	}

	/** The point's x value. */
	public double c() {
		return xValue;
	}

	/** The point's y value. */
	public double d() {
		return value;
	}
}
