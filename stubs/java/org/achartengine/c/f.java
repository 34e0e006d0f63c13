package org.achartengine.c;

import android.graphics.Color;

/**
 * Stand-in for the chart library AChartEngine (c.f: the renderer of one series): the line's colour
 * and width.
 */
public class f {

	private int color = Color.BLUE;
	private float lineWidth = 1;

	/** Sets the line colour. */
	public void a(int color) {
		this.color = color;
	}

	/** Sets the line width in pixels. */
	public void b(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	public int getColor() {
		return color;
	}

	public float getLineWidth() {
		return lineWidth;
	}
}
