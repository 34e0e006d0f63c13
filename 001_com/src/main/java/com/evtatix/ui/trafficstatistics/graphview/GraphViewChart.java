/*
 * Fills a GraphView with one white line of total traffic per record in megabytes, where each point
 * sums mobile and Wi-Fi up and down. getGraphView clears the view's series and converts the
 * records with getHourTraffic. It then picks the hourly layout (x from 0) for 1 to 24 records or
 * the daily layout (x from 1) otherwise, fixes the viewport in setGVAttributes and adds the series
 * back. The same GraphView instance passed in is returned.
 */
package com.evtatix.ui.trafficstatistics.graphview;

import android.graphics.Color;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GridLabelRenderer;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;
import com.evtatix.inesdk.sdkEntity.FlowData;

import java.util.List;

/**
 * 生成GraphView统计图
 */

public class GraphViewChart {

    public <T extends GraphView> GraphView getGraphView(T mainGV, LineGraphSeries<DataPoint> lineGraphSeries, List<FlowData> hourFlowRecordList) {
        // Removing existing series first keeps repeated calls on the same view from stacking
        // lines.
        mainGV.removeAllSeries();
        // 总记录条数
        int number = hourFlowRecordList.size();
        float[] hourTraffic = getHourTraffic(number,hourFlowRecordList);
        // 根据总记录的条数来决定显示在统计图表上的数据
        if (number > 0 && number <= 24) {
            lineGraphSeries.resetData(getDayChartValue(number,hourTraffic));
        }else{
            lineGraphSeries.resetData(getMonthChartValue(number,hourTraffic));
        }
        // 连线样式
        lineGraphSeries.setColor(Color.WHITE);
        // 点、线的大小
        lineGraphSeries.setThickness(5);
        // 设置固定属性
        setGVAttributes(mainGV,hourTraffic);

        mainGV.addSeries(lineGraphSeries);
        return mainGV;
    }

    /**
     * 日，小时图标数据
     * @param number 数量
     * @param hourTraffic 数据
     */
    private DataPoint[] getDayChartValue(int number, float[] hourTraffic) {
        DataPoint[] data = new DataPoint[number];
        for(int i=0;i<number;i++){
            data[i] = new DataPoint(i,hourTraffic[i]);
        }
        return data;
    }

    /**
     * 月，日图标数据
     * @param number 数量
     * @param hourTraffic 数据
     */
    private DataPoint[] getMonthChartValue(int number, float[] hourTraffic) {
        DataPoint[] data = new DataPoint[number];
        for(int i=0;i<number;i++){
            data[i] = new DataPoint(i+1,hourTraffic[i]);
        }
        return data;
    }

    /**
     * GraphView固定属性
     */
    private void setGVAttributes(GraphView mainGV, float[] hourTraffic) {
        // 隐藏纵轴刻度标签
        mainGV.getGridLabelRenderer().setVerticalLabelsVisible(false);
        // 隐藏横轴刻度标签
        mainGV.getGridLabelRenderer().setHorizontalLabelsVisible(false);
        // 网格零线
        mainGV.getGridLabelRenderer().setHighlightZeroLines(false);
        // 不显示背景网格线
        mainGV.getGridLabelRenderer().setGridStyle(GridLabelRenderer.GridStyle.NONE);
        // 设置水平坐标轴范围为手动模式
        mainGV.getViewport().setXAxisBoundsManual(true);
        // 设置竖直坐标轴范围为手动模式
        mainGV.getViewport().setYAxisBoundsManual(true);

        // 画图时，X轴的起始值与结束位置,从总记录数决定刻度
        if (hourTraffic.length > 0 && hourTraffic.length <= 24) {
            mainGV.getViewport().setMinX(0);
            // Length minus one puts the last hourly point, x = length - 1, on the right edge.
            mainGV.getViewport().setMaxX(hourTraffic.length - 1);
            // The y range spans exactly the smallest to the largest value in the data.
            mainGV.getViewport().setMinY(getMinNum(hourTraffic));
            mainGV.getViewport().setMaxY(getMaxNum(hourTraffic));
        } else {
            mainGV.getViewport().setMinX(1);
            // Matches getMonthChartValue, which numbers points from 1 up to the record count.
            mainGV.getViewport().setMaxX(hourTraffic.length);
            mainGV.getViewport().setMinY(getMinNum(hourTraffic));
            mainGV.getViewport().setMaxY(getMaxNum(hourTraffic));
        }
    }

    // 取数据最大值
    public float getMaxNum(float[] array) {
        // Linear scan seeded with the first element; an empty array throws
        // ArrayIndexOutOfBoundsException here.
        float max = array[0];
        for (int i = 1; i < array.length; i++) {
            if (max < array[i]) {
                max = array[i];
            }
        }
        return max;
    }

    // 取数据最小值
    public float getMinNum(float[] array) {
        float min = array[0];
        for (int i = 1; i < array.length; i++) {
            if (min > array[i]) {
                min = array[i];
            }
        }
        return min;
    }

    /**
     * 获取图标的数据（单位M）
     *
     * @param number 总数
     * @param flowRecordList 每小时数据
     */
    private float[] getHourTraffic(int number, List<FlowData> flowRecordList) {
        float[] data = new float[number];
        for (int i = 0; i < number; i++) {
            // The byte sum is divided by 1,048,576: 2,097,152 bytes gives 2.0 MB.
            data[i] = (flowRecordList.get(i).getMobileUp() + flowRecordList.get(i).getMobileDown() +flowRecordList.get(i).getWifiUp() + flowRecordList.get(i).getWifiDown())/(1024.0F * 1024);
        }
        return data;
    }
}
