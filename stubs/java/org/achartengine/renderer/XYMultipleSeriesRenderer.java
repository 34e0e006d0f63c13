package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the chart library AChartEngine's renderer of an XY chart: the axis ranges, margins,
 * colours, labels and the series renderers a chart draws with, and how far from a point a tap still
 * selects it.
 */
public class XYMultipleSeriesRenderer {

	private boolean antialiasing = true;
	/** top, left, bottom, right, in pixels */
	private int[] margins = { 20, 30, 10, 20 };
	private int marginsColor = Color.TRANSPARENT;
	private int backgroundColor = Color.TRANSPARENT;
	private float labelsTextSize = 10;
	private float legendTextSize = 12;
	private boolean showYLabels = true;
	private boolean showXLabels = true;
	private boolean showRightLabels;
	private boolean showGrid;
	private boolean showFrameX;
	private boolean showFrameY;
	private boolean showAxes = true;
	private double xMin, xMax, yMin, yMax;
	private int selectableBuffer = 15;
	private final List<XYSeriesRenderer> seriesRenderers = new ArrayList<XYSeriesRenderer>();

	public void setAntialiasing(boolean antialiasing) {
		this.antialiasing = antialiasing;
	}

	public void setMargins(int[] margins) {
		this.margins = margins;
	}

	/** Sets the size of the axis labels; 0 draws none. */
	public void setLabelsTextSize(float labelsTextSize) {
		this.labelsTextSize = labelsTextSize;
	}

	/** Sets the size of the legend text; 0 draws no legend. */
	public void setLegendTextSize(float legendTextSize) {
		this.legendTextSize = legendTextSize;
	}

	public void setMarginsColor(int marginsColor) {
		this.marginsColor = marginsColor;
	}

	/** Labels of the y axis, on the left. */
	public void setShowYLabels(boolean showYLabels) {
		this.showYLabels = showYLabels;
	}

	/** Labels of the x axis, at the bottom. */
	public void setShowXLabels(boolean showXLabels) {
		this.showXLabels = showXLabels;
	}

	public void setXAxisMin(double xMin) {
		this.xMin = xMin;
	}

	public void setXAxisMax(double xMax) {
		this.xMax = xMax;
	}

	public void setYAxisMin(double yMin) {
		this.yMin = yMin;
	}

	public void setYAxisMax(double yMax) {
		this.yMax = yMax;
	}

	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public void setShowGrid(boolean showGrid) {
		this.showGrid = showGrid;
	}

	/** The frame lines along the x and the y sides of the plot. */
	public void setShowFrame(boolean showFrameX, boolean showFrameY) {
		this.showFrameX = showFrameX;
		this.showFrameY = showFrameY;
	}

	/** The axis line under the plot; this stand-in draws no y axis. */
	public void setShowAxes(boolean showAxes) {
		this.showAxes = showAxes;
	}

	/** Labels of the y axis, on the right. */
	public void setShowRightLabels(boolean showRightLabels) {
		this.showRightLabels = showRightLabels;
	}

	/** How far from a point, in pixels, a tap still selects it. */
	public void setSelectableBuffer(int selectableBuffer) {
		this.selectableBuffer = selectableBuffer;
	}

	public void addSeriesRenderer(XYSeriesRenderer seriesRenderer) {
		seriesRenderers.add(seriesRenderer);
	}

	public boolean isAntialiasing() {
		return antialiasing;
	}

	public int[] getMargins() {
		return margins;
	}

	public int getMarginsColor() {
		return marginsColor;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public float getLabelsTextSize() {
		return labelsTextSize;
	}

	public float getLegendTextSize() {
		return legendTextSize;
	}

	public boolean isShowYLabels() {
		return showYLabels;
	}

	public boolean isShowXLabels() {
		return showXLabels;
	}

	public boolean isShowRightLabels() {
		return showRightLabels;
	}

	public boolean isShowGrid() {
		return showGrid;
	}

	public boolean isShowFrameX() {
		return showFrameX;
	}

	public boolean isShowFrameY() {
		return showFrameY;
	}

	public boolean isShowAxes() {
		return showAxes;
	}

	public double getXMin() {
		return xMin;
	}

	public double getXMax() {
		return xMax;
	}

	public double getYMin() {
		return yMin;
	}

	public double getYMax() {
		return yMax;
	}

	public int getSelectableBuffer() {
		return selectableBuffer;
	}

	public int getSeriesRendererCount() {
		return seriesRenderers.size();
	}

	public XYSeriesRenderer getSeriesRendererAt(int index) {
		return seriesRenderers.get(index);
	}
}
