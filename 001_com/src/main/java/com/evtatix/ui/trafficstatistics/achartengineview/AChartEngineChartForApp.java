/*
 * Draws the same kind of line chart as the FlowData version, but from a list of AppFlowRecord:
 * each record's mobile upload plus download becomes one point in megabytes at its list index.
 * getAChartView converts the list once and picks a series title by record count. It then builds
 * one series and one matching white-line renderer, and wraps them in an AChartEngine LineChart
 * whose Y range runs from the smallest to the largest value.
 */
package com.evtatix.ui.trafficstatistics.achartengineview;

import android.content.Context;
import android.graphics.Color;

import com.evtatix.R;
import com.evtatix.inesdk.sdkEntity.AppFlowRecord;

import java.util.List;

import org.achartengine.chart.LineChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * @类说明：绘制APP流量折线图
 */

public class AChartEngineChartForApp {

	private Context mContext;

	public AChartEngineChartForApp(Context mContext) {
		super();
		this.mContext = mContext;
	}

	public LineChart getAChartView(List<AppFlowRecord> response) {
		//所需柱数，响应值
		int DateNumber = response.size();
		double[] views = getHourTraffic(DateNumber,response);
		XYMultipleSeriesDataset dataSet = new XYMultipleSeriesDataset();

        // The title depends only on the count: 1 to 24 records use the day string, while zero or
        // more than 24 use the month string.
        if((DateNumber > 0) && DateNumber < 25){
			dataSet.addSeries(getChartValue(new XYSeries(
					mContext.getString(R.string.traffic_statistics_day_data)), DateNumber,views));
		}else{
			dataSet.addSeries(getChartValue(new XYSeries(
					mContext.getString(R.string.traffic_statistics_month_data)), DateNumber,views));
		}

		XYMultipleSeriesRenderer renderer = buildRenderer(DateNumber, views);
		return new LineChart(dataSet, renderer);
	}

	private XYSeries getChartValue(XYSeries dataSeries, int dateNumber, double[] views) {
		// X values are list indices, not times, so records must already be in the order they
		// should appear.
		for (int i = 0; i < dateNumber; i++) {
			dataSeries.add(i, views[i]);
		}
		return dataSeries;
	}

	private XYMultipleSeriesRenderer buildRenderer(int dateNumber, double[] views) {
		double maxNum;
		double minNum;
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();

        renderer.setAntialiasing(true);// 抗锯齿
        int[]  margins = {0,0,0,0};
        renderer.setMargins(margins);
        renderer.setLabelsTextSize(0.0F);
        renderer.setLegendTextSize(0.0F);
        renderer.setMarginsColor(Color.TRANSPARENT);//设置的折线图背景颜色

        renderer.setShowYLabels(false);//左侧数据刻度
        renderer.setShowXLabels(false);//底下数据刻度
        renderer.setXAxisMin(0.0);
        // With points at 0 through dateNumber-1, this leaves one index of empty space to the
        // right; three records give an axis from 0 to 3.
        renderer.setXAxisMax(dateNumber);
        minNum = getMinNum(views);
        maxNum = getMaxNum(views);
        // The Y axis spans exactly the data range, so with zero margins the lowest point sits on
        // the bottom edge and the highest on the top edge.
        renderer.setYAxisMin(minNum);//设置折线图最小值
        renderer.setYAxisMax(maxNum);//设置折线图最大值
        renderer.setBackgroundColor(Color.TRANSPARENT);//背景颜色
        renderer.setShowGrid(false);//显示坐标网格
        renderer.setShowFrame(false,false);//四边边框显示
        renderer.setShowAxes(false);//底下轴显示
        renderer.setShowRightLabels(true);//右侧刻度显示
        renderer.setSelectableBuffer(50);
		XYSeriesRenderer r = new XYSeriesRenderer();
        r.setColor(Color.WHITE);
        r.setLineWidth(6.0F);
        renderer.addSeriesRenderer(r);//增加一个简单渲染器
		return renderer;
	}

	public double getMaxNum(double[] a){
        // An empty array gives 0; otherwise the first element seeds the scan over the rest.
        double mx = a.length > 0 ? a[0] : 0;
        for (int i = 1; i < a.length; i++) {
			if (mx < a[i]) {
                mx = a[i];
			}
		}
        return mx;
	}

	/**
	 * An empty array gives 0.
	 */
	public double getMinNum(double[] a){
        double mn = a.length > 0 ? a[0] : 0;
        for (int i = 1; i < a.length; i++) {
			if (mn > a[i]) {
                mn = a[i];
			}
		}
        return mn;
	}


	/*将返回的数据值换算为以M为单位的流量*/
	private double[] getHourTraffic(int DateNumber,List<AppFlowRecord> response) {
        double[] oneHop = new double[DateNumber];
		//天、月展示，同一计算方式
        for(int i = 0; i < DateNumber; i++){
			// 1024 * 1024 is evaluated as the int 1048576; the cast applies to the byte sum, so
			// the division is floating point and 2621440 bytes give 2.5.
			oneHop[i] = (double) (response.get(i).getMobileUp() + response.get(i).getMobileDown()) / (1024 * 1024);
		}
        return oneHop;
	}
}
