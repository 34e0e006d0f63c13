package org.achartengine.renderer;

import android.graphics.Color;

/**
 * Stand-in for the chart library AChartEngine's renderer of one XY series: the line's colour and
 * width.
 */
public class XYSeriesRenderer {

	private int color = Color.BLUE;
	private float lineWidth = 1;

	/** Sets the line colour. */
	public void setColor(int color) {
		this.color = color;
	}

	/** Sets the line width in pixels. */
	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	public int getColor() {
		return color;
	}

	public float getLineWidth() {
		return lineWidth;
	}
}
