/*
 * Builds a GraphView line of per-record traffic in megabytes from AppFlowRecord lists, summing
 * mobile and Wi-Fi up and down for each record. getGraphView clears existing series, converts the
 * list in getHourTraffic, chooses the layout by record count, sets fixed viewport bounds in
 * setGVAttributes and adds the series back. Unlike GraphViewChart, the hourly layout covers up to
 * 27 records, and its x range ends at the record count rather than one below it.
 */
package com.evtatix.ui.trafficstatistics.graphview;

import android.graphics.Color;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GridLabelRenderer;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;
import com.evtatix.inesdk.sdkEntity.AppFlowRecord;

import java.util.List;

/**
 * 生成GraphView统计图
 */

public class GraphViewChartForApp {

    public <T extends GraphView> GraphView getGraphView(T mainGV, LineGraphSeries<DataPoint> lineGraphSeries, List<AppFlowRecord> hourFlowRecordList) {
        // Clearing first keeps repeated calls on the same view from drawing several lines.
        mainGV.removeAllSeries();
        // 总记录条数
        int number = hourFlowRecordList.size();
        float[] hourTraffic = getHourTraffic(number,hourFlowRecordList);
        // 根据总记录的条数来决定显示在统计图表上的数据
        if (number > 0 && number < 28) {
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

        // 画图时，X轴的起始值与结束位置
        if (hourTraffic.length > 0 && hourTraffic.length < 28) {// 一天的数据
            mainGV.getViewport().setMinX(0);
            // Max x is the length, leaving one empty unit right of the last point: 24 records plot
            // up to 23 on a 0 to 24 axis.
            mainGV.getViewport().setMaxX(hourTraffic.length);
            mainGV.getViewport().setMinY(getMinNum(hourTraffic));// 最小值
            mainGV.getViewport().setMaxY(getMaxNum(hourTraffic));// 最大值
        } else {
            mainGV.getViewport().setMinX(1);
            // Daily points are numbered 1 to length, so the axis spans exactly those values.
            mainGV.getViewport().setMaxX(hourTraffic.length);
            mainGV.getViewport().setMinY(getMinNum(hourTraffic));// 最小值
            mainGV.getViewport().setMaxY(getMaxNum(hourTraffic));// 最大值
        }
    }

    // 取数据最大值
    public float getMaxNum(float[] array) {
        // Seeded from the first element, so a non-empty array is required.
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

    // 获取图标的数据（单位M）
    private float[] getHourTraffic(int number, List<AppFlowRecord> flowRecordList) {
        float[] data = new float[number];
        for (int i = 0; i < number; i++) {
            // Bytes to megabytes: 1,048,576 bytes in total gives 1.0.
            data[i] = (flowRecordList.get(i).getMobileUp() + flowRecordList.get(i).getMobileDown() +flowRecordList.get(i).getWifiUp() + flowRecordList.get(i).getWifiDown())/(1024.0F * 1024);
        }
        return data;
    }
}
