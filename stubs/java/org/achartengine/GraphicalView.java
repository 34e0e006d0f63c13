package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.chart.LineChart;
import org.achartengine.model.SeriesSelection;

/**
 * Stand-in for the chart library AChartEngine's chart view: draws its chart over the whole view and
 * remembers where the last touch went down, so a click listener can ask which point was tapped.
 */
public class GraphicalView extends View {

	private final LineChart chart;
	private float touchX = -1, touchY = -1;

	public GraphicalView(Context context, LineChart chart) {
		super(context);
		this.chart = chart;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		chart.setScreen(0, 0, w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		chart.draw(canvas, 0, 0, getWidth(), getHeight());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchX = event.getX();
			touchY = event.getY();
		}
		return super.onTouchEvent(event);
	}

	/** The point under the last touch, or null when the touch hit none. */
	public SeriesSelection getCurrentSeriesAndPoint() {
		return chart.getSeriesAndPointForScreenCoordinate(touchX, touchY);
	}
}
