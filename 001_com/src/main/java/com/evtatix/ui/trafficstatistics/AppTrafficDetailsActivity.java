/*
 * Shows one app's traffic for a selected day and the surrounding month, and lets the user allow or
 * block that app's traffic. onCreate fixes the user id and today's time, then initView binds the
 * widgets, setListener wires the clicks and setData fills the first screen. The day and month
 * figures are computed into shared fields by setDayTrafficData and setMonthTrafficData, and the
 * caller then copies those fields into the labels. The left and right buttons move the shown day
 * one day at a time through the shared date, count and nowMonth fields, and the month chart is
 * rebuilt only when a step crosses into another month.
 */
package com.evtatix.ui.trafficstatistics;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.evtatix.R;
import com.evtatix.common.util.Log;
import com.evtatix.common.util.StatusBarCompat;
import com.evtatix.inesdk.INEControler;
import com.evtatix.inesdk.PartnerFuncation;
import com.evtatix.inesdk.sdkEntity.AppFlowRecord;
import com.evtatix.tools.Cache;
import com.evtatix.tools.Utils;
import com.evtatix.ui.trafficstatistics.achartengineview.AChartEngineChartForApp;
import com.evtatix.view.AppDialog;
import com.evtatix.view.AppPopupWindow;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.achartengine.GraphicalView;
import org.achartengine.chart.LineChart;
import org.achartengine.model.SeriesSelection;

/**App流量统计详情界面*/
public class AppTrafficDetailsActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Log tag taken from the runtime class name.
     */
    private String tag = getClass().getSimpleName();
    private ImageButton mActionbarLightIB;
    private TextView mActionbarTitleTV;
    private TextView mDayDateTV;
    private ImageButton mLeftTimeIB;
    private ImageButton mRightTimeIB;
    private TextView mUseTotalTV;
    private TextView mAverageValueTV;
    private TextView mUseTodayTV;
    private LinearLayout mChartLL;
    private TextView mCellularTV;
    private TextView mCellularUpTV;
    private TextView mCellularDownTV;
    private TextView mWifiTV;
    private TextView mWifiUpTvm;
    private TextView mWifiDownTV;
    private TextView mChartDay1;
    private TextView mChartDay2;
    private TextView mChartDay3;
    private TextView mChartDay4;
    private TextView mChartDay5;
    private ImageButton mTrafficSwitchIB;
    private TextView mDefaultAllowTV;
    private INEControler controler;
    private String packageName;

    /**
     * Day figures in MB rounded to one decimal, written by setDayTrafficData and read by the label
     * updates that follow each call.
     */
    private float mobTotal;
    private float mobUp;
    private float mobDown;
    private float wifiTotal;
    private float wifiUp;
    private float wifiDown;

    /**
     * Time in milliseconds of the day now shown; starts at the current time and moves in whole-day
     * steps.
     */
    private long date = 0;
    /**
     * Today's yyyy-MM-dd string, set once in onCreate and used only by setData.
     */
    private String nowDate = "";
    /**
     * yyyy-MM of the month whose chart is drawn; onClick compares it with the shown day's month to
     * decide whether to redraw.
     */
    private String nowMonth = "";
    private String userID;

    /**
     * Number of days the shown day lies before today: 0 is today and the left button hides once it
     * passes 30.
     */
    private int count = 0;
    private float todayUse;
    private float monthUse;
    private float averageValue;
    /**
     * Current state of the per-app switch, loaded from preferences in setData and flipped on each
     * click.
     */
    private boolean isSelected;
    /**一位小数的数字格式化*/
    private DecimalFormat decFormat  =new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));

    /**
     * Chart behind the drawn view, kept so the click handler can map a data point to screen
     * pixels.
     */
    private LineChart xyChartView;
    private AChartEngineChartForApp appChart;
    /**
     * Popup that shows a point's value; each date step and each chart click dismisses the old one
     * first.
     */
    private AppPopupWindow mAppPopupWindow;
    AppDialog lightDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user id as a string prefixes the preference keys read and written below.
        userID = String.valueOf(Cache.getInstance().getUserId(this));
        // date and the strings derived from it must be set before setData, which reads them.
        date = System.currentTimeMillis();
        nowDate = getDateFormat(date);
        nowMonth = getMonthFormat(date);
        setContentView(R.layout.activity_app_traffic_details);
        // Applied after setContentView so there is a layout to adjust.
        StatusBarCompat.compat(this);
        PushAgent.getInstance(getApplicationContext()).onAppStart();
        // Views must be bound before listeners are set and before setData writes into them.
        initView();
        setListener();
        setData();

        // count is always 0 on creation, so the right button starts hidden because no day after
        // today can be selected.
        if (count == 0) {
            mRightTimeIB.setVisibility(View.GONE);
        }
    }

    /** 初始化控件 */
    private void initView() {
        mActionbarTitleTV = (TextView) findViewById(R.id.title_actionbar_tv);
        mActionbarLightIB = (ImageButton) findViewById(R.id.light_actionbar_ib);
        mDayDateTV = (TextView) findViewById(R.id.traffic_fragment_app_item_date_tv);
        mLeftTimeIB = (ImageButton) findViewById(R.id.traffic_fragment_app_item_select_time_left_ib);
        mRightTimeIB = (ImageButton) findViewById(R.id.traffic_fragment_app_item_select_time_right_ib);
        mUseTotalTV = (TextView) findViewById(R.id.traffic_use_total_tv);
        mAverageValueTV = (TextView) findViewById(R.id.traffic_day_average_value_tv);
        mUseTodayTV = (TextView) findViewById(R.id.traffic_use_today_tv);
        //图表相关
        mChartLL =(LinearLayout) findViewById(R.id.traffic_line_chart_ll);
        mChartDay1 =(TextView)findViewById(R.id.traffic_line_chart_day1);
        mChartDay2 =(TextView)findViewById(R.id.traffic_line_chart_day2);
        mChartDay3 =(TextView)findViewById(R.id.traffic_line_chart_day3);
        mChartDay4 =(TextView)findViewById(R.id.traffic_line_chart_day4);
        mChartDay5 =(TextView)findViewById(R.id.traffic_line_chart_day5);

        mCellularTV = (TextView) findViewById(R.id.traffic_cellular_traffic_total_tv);
        mCellularUpTV = (TextView) findViewById(R.id.traffic_cellular_traffic_upload_tv);
        mCellularDownTV = (TextView) findViewById(R.id.traffic_cellular_traffic_download_tv);
        mWifiTV = (TextView) findViewById(R.id.traffic_wifi_traffic_total_tv);
        mWifiUpTvm = (TextView) findViewById(R.id.traffic_wifi_traffic_upload_tv);
        mWifiDownTV = (TextView) findViewById(R.id.traffic_wifi_traffic_download_tv);
        mTrafficSwitchIB = (ImageButton) findViewById(R.id.traffic_fragment_app_item_switch_ib);
        mDefaultAllowTV = (TextView) findViewById(R.id.traffic_fragment_app_item_default_allow_tv);
        // The controller applies the per-app allow/reject filter when the switch is clicked.
        controler = INEControler.getInstance(getApplicationContext());
        mAppPopupWindow = new AppPopupWindow(this);
        // The month redraws in onClick reuse this chart builder.
        appChart = new AChartEngineChartForApp(this);
    }

    /** 设置所有需要点击的事件 */
    private void setListener() {
        /**返回上一页*/
        findViewById(R.id.back_actionbar_ib).setOnClickListener(this);
        /**提示*/
        mActionbarLightIB.setOnClickListener(this);
        /**切换日期按钮*/
        mLeftTimeIB.setOnClickListener(this);
        /**切换日期按钮*/
        mRightTimeIB.setOnClickListener(this);
        // The chart view gets this listener later, when it is created in setData or onClick.
        mTrafficSwitchIB.setOnClickListener(this);
    }

    /** 填入数据 */
    private void setData() {
        // Without this extra none of the traffic data, chart or switch state is loaded.
        packageName = getIntent().getStringExtra("packageName");
        mActionbarTitleTV.setText("APP流量统计");
        mActionbarLightIB.setVisibility(View.VISIBLE);
        // Top label shows the day as MM月dd日.
        mDayDateTV.setText(getChinaFormat(date));

        String[] Split = nowDate.split("-");
        int nowYear = Integer.parseInt(Split[0]);
        // This local keeps the zero-padded month text, e.g. "03", and hides the yyyy-MM field of
        // the same name inside this method.
        String nowMonth = Split[1];
        // Axis labels sit at fixed days 1, 6, 17 and 24, plus the month's last day.
        mChartDay1.setText(nowMonth+"月1日");
        mChartDay2.setText(nowMonth+"月6日");
        mChartDay3.setText(nowMonth+"月17日");
        mChartDay4.setText(nowMonth+"月24日");
        // parseInt turns "03" into 3 for the day count.
        int dayNumForMonth = getDayNumForMonth(nowYear, Integer.parseInt(nowMonth));
        mChartDay5.setText(nowMonth+"月"+dayNumForMonth+"日");
        if (packageName != null) {
            // A null result leaves every traffic label, the chart and the totals unset.
            List<AppFlowRecord> recordList = PartnerFuncation.queryAppFlowRecord(this, userID, packageName, nowDate);
            if (null != recordList) {
                setDayTrafficData(recordList);
                // The month query runs only when the day query returned a list.
                List<AppFlowRecord> recordMonthList = PartnerFuncation.queryAppFlowForMounth(this, userID, packageName, getMonthFormat(date));
                if (null != recordMonthList) {
                    //代表这个月有流量数据产生有折现图
                    setMonthTrafficData(recordMonthList,dayNumForMonth);
                    mUseTotalTV.setText("本月使用:"+monthUse+"M");
                    mAverageValueTV.setText("日平均值:"+averageValue+"M");
                    // The chart view is tagged so onClick can tell it apart in the default branch,
                    // since it has no id of its own.
                    xyChartView = appChart.getAChartView(recordMonthList);
                    GraphicalView appChartView  = new GraphicalView(this, xyChartView);
                    appChartView.setTag("graphChartApp");
                    mChartLL.addView(appChartView);
                    appChartView.setOnClickListener(this);
                }

                mUseTodayTV.setText("今天:"+todayUse+"M");
                mCellularTV.setText("总计:"+mobTotal+"M");
                mCellularUpTV.setText("上传:"+mobUp+"M");
                mCellularDownTV.setText("下载:"+mobDown+"M");

                mWifiTV.setText("总计:"+wifiTotal+"M");
                mWifiUpTvm.setText("上传:"+wifiUp+"M");
                mWifiDownTV.setText("下载:"+wifiDown+"M");
            }

            // Global rule switch, default true: when on, the per-app toggle is shown; when off, a
            // fixed default-allow text appears instead.
            Boolean isOpenSwitch = Utils.getPreferenceBoolean(this, userID + "configRule", true);
            if (isOpenSwitch) {
                mDefaultAllowTV.setVisibility(View.GONE);
                mTrafficSwitchIB.setVisibility(View.VISIBLE);
                // Per-app key is the user id followed by the package name, default true, so an app
                // with no stored value starts allowed.
                isSelected = Utils.getPreferenceBoolean(this, userID + packageName, true);
                if (isSelected) {
                    mTrafficSwitchIB.setSelected(true);
                } else {
                    mTrafficSwitchIB.setSelected(false);
                }
            } else {
                mDefaultAllowTV.setVisibility(View.VISIBLE);
                mTrafficSwitchIB.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // GraphicalView instances have no matching id and fall through to the default branch.
        if (null != v) {
            switch (v.getId()) {
                case R.id.back_actionbar_ib:
                    finish();
                    break;

                case R.id.light_actionbar_ib:
                    lightDialog = new AppDialog(this);
                    lightDialog.lightDialog("提示", "流量统计的所有结果以通过“科学上网”功能获取的数据为准~建议您保持打开。", new LightDialogClickListener(this));
                    break;

                // Each left step moves one day back, re-enables the right button and drops any
                // open point popup.
                case R.id.traffic_fragment_app_item_select_time_left_ib:
                    mRightTimeIB.setVisibility(View.VISIBLE);
                    mAppPopupWindow.dismissPop();
                    count++;
                    // 86,400,000 ms fits in an int, so the product does not overflow before it is
                    // subtracted from the long.
                    date -= 24 * 60 * 60 * 1000;
                    mDayDateTV.setText(getChinaFormat(date));
                    /**超过30天后不能再往前切换*/
                    if (count > 30) {
                        mLeftTimeIB.setVisibility(View.GONE);
                    }
                    if (packageName != null) {
                        List<AppFlowRecord> recordSelectLeftList = PartnerFuncation.queryAppFlowRecord(this, userID, packageName, getDateFormat(date));
                        // When the query returns null, the labels keep the previous day's numbers.
                        if (null != recordSelectLeftList) {
                            setDayTrafficData(recordSelectLeftList);

                            mCellularTV.setText("总计:"+mobTotal+"M");
                            mCellularUpTV.setText("上传:"+mobUp+"M");
                            mCellularDownTV.setText("下载:"+mobDown+"M");

                            mWifiTV.setText("总计:"+wifiTotal+"M");
                            mWifiUpTvm.setText("上传:"+wifiUp+"M");
                            mWifiDownTV.setText("下载:"+wifiDown+"M");

                            /**传入视图的是当前日期的月度数据 用来判断是否切换视图*/
                            String judgeDate = getMonthFormat(date);
                            // A redraw is needed only when the step crosses a month boundary;
                            // within the same month the chart stays as is.
                            if (TextUtils.equals(nowMonth, judgeDate)) {
                                //不需要重绘视图
                            }else {
                                // The field is updated before the query so the next step compares
                                // against the month now drawn.
                                nowMonth = judgeDate;
                                //重绘视图
                                List<AppFlowRecord> recordOnMonthLeftList = PartnerFuncation.queryAppFlowForMounth(this, userID, packageName, nowMonth);
                                if (null != recordOnMonthLeftList) {
                                    String[] Split = nowMonth.split("-");
                                    int nowYear = Integer.parseInt(Split[0]);
                                    // This int hides the field inside the block, so the labels
                                    // below use the month without a leading zero, e.g. 3月1日 where
                                    // setData writes 03月1日.
                                    int nowMonth = Integer.parseInt(Split[1]);
                                    int dayNumForMonth = getDayNumForMonth(nowYear, nowMonth);
                                    setMonthTrafficData(recordOnMonthLeftList,dayNumForMonth);
                                    // Stepping left across a boundary always lands in an earlier
                                    // month, so this label always names the month number.
                                    mUseTotalTV.setText(nowMonth+"月使用:"+monthUse+"M");
                                    mAverageValueTV.setText("日平均值:"+averageValue+"M");
                                    // Stepping back into an earlier month hides the today line.
                                    // Stepping forward into this month shows it again.
                                    mUseTodayTV.setVisibility(View.GONE);
                                    mChartDay1.setText(nowMonth+"月1日");
                                    mChartDay2.setText(nowMonth+"月6日");
                                    mChartDay3.setText(nowMonth+"月17日");
                                    mChartDay4.setText(nowMonth+"月24日");
                                    mChartDay5.setText(nowMonth+"月"+dayNumForMonth+"日");
                                    // Removes the old chart before the new one is added, so the
                                    // layout holds a single chart.
                                    mChartLL.removeAllViewsInLayout();
                                    Log.d(tag,"点击左边边按钮 跨年夸月请求 切换了折线图视图");
                                    xyChartView = appChart.getAChartView(recordOnMonthLeftList);
                                    GraphicalView appChartView  = new GraphicalView(this, xyChartView);
                                    appChartView.setTag("graphChartApp");
                                    mChartLL.addView(appChartView);
                                    appChartView.setOnClickListener(this);
                                }
                            }
                        }
                    }
                    break;

                // Mirror of the left step: one day forward, left button shown again.
                case R.id.traffic_fragment_app_item_select_time_right_ib:
                    mLeftTimeIB.setVisibility(View.VISIBLE);
                    mAppPopupWindow.dismissPop();
                    count--;
                    date += 24 * 60 * 60 * 1000;
                    mDayDateTV.setText(getChinaFormat(date));
                    /**如果所选日期为今天， 则右边按钮不可见*/
                    if (count == 0) {
                        mRightTimeIB.setVisibility(View.GONE);
                    }
                    if (packageName != null) {
                        List<AppFlowRecord> recordSelectRightList = PartnerFuncation.queryAppFlowRecord(this, userID, packageName, getDateFormat(date));
                        if (null != recordSelectRightList) {
                            setDayTrafficData(recordSelectRightList);

                            mCellularTV.setText("总计:"+mobTotal+"M");
                            mCellularUpTV.setText("上传:"+mobUp+"M");
                            mCellularDownTV.setText("下载:"+mobDown+"M");

                            mWifiTV.setText("总计:"+wifiTotal+"M");
                            mWifiUpTvm.setText("上传:"+wifiUp+"M");
                            mWifiDownTV.setText("下载:"+wifiDown+"M");

                            /**传入视图的是当前日期的月度数据 用来判断是否切换视图*/
                            String judgeDate = getMonthFormat(date);
                            if (TextUtils.equals(nowMonth, judgeDate)) {
                                //不需要重绘视图
                            }else {
                                nowMonth = judgeDate;
                                //重绘视图
                                List<AppFlowRecord> recordOnMonthRightList = PartnerFuncation.queryAppFlowForMounth(this, userID, packageName, nowMonth);
                                if (null != recordOnMonthRightList) {
                                    String[] Split = nowMonth.split("-");
                                    int nowYear = Integer.parseInt(Split[0]);
                                    int nowMonth = Integer.parseInt(Split[1]);
                                    int dayNumForMonth = getDayNumForMonth(nowYear, nowMonth);
                                    setMonthTrafficData(recordOnMonthRightList,dayNumForMonth);
                                    // Stepping right can land back in the current month, so the
                                    // label and the today line depend on this check.
                                    boolean isThisMonth = TextUtils.equals(judgeDate, getMonthFormat(System.currentTimeMillis()));
                                    mUseTotalTV.setText((isThisMonth ? "本月" : nowMonth + "月") + "使用:"+monthUse+"M");
                                    mAverageValueTV.setText("日平均值:"+averageValue+"M");
                                    mUseTodayTV.setVisibility(isThisMonth ? View.VISIBLE : View.GONE);
                                    mChartDay1.setText(nowMonth+"月1日");
                                    mChartDay2.setText(nowMonth+"月6日");
                                    mChartDay3.setText(nowMonth+"月17日");
                                    mChartDay4.setText(nowMonth+"月24日");
                                    mChartDay5.setText(nowMonth+"月"+dayNumForMonth+"日");
                                    mChartLL.removeAllViewsInLayout();
                                    Log.d(tag,"点击右边按钮 跨年夸月请求 切换了折线图视图");
                                    xyChartView = appChart.getAChartView(recordOnMonthRightList);
                                    GraphicalView appChartView  = new GraphicalView(this, xyChartView);
                                    appChartView.setTag("graphChartApp");
                                    mChartLL.addView(appChartView);
                                    appChartView.setOnClickListener(this);
                                }
                            }
                        }
                    }
                    break;
                case R.id.traffic_fragment_app_item_switch_ib:
                    // The new state is stored under the same user-plus-package key read in
                    // setData, then applied through the controller.
                    isSelected = !isSelected;
                    mTrafficSwitchIB.setSelected(isSelected);
                    Log.d(tag,"流量访问开关 存入文件状态为 ："+isSelected);
                    Utils.setPreferenceBoolean(this, userID + packageName, isSelected);
                    if (isSelected) {
                        Log.d(tag,"流量访问开关 设置打开");
                        // DIRECT lets the app's traffic through and REJECT blocks it, as passed to
                        // setAppFilter.
                        controler.setAppFilter(getApplicationContext(), packageName, "DIRECT");
                    } else {
                        Log.d(tag,"流量访问开关 设置关闭");
                        controler.setAppFilter(getApplicationContext(), packageName, "REJECT");
                    }
                    break;
                default:
                    // The tag set when the chart was built identifies the chart view here.
                    if ("graphChartApp".equals(v.getTag())) {
                        mAppPopupWindow.dismissPop();
                        GraphicalView appChartView = (GraphicalView) v;
                        SeriesSelection seriesSelection = appChartView.getCurrentSeriesAndPoint();
                        // getCurrentSeriesAndPoint returns null when the click was not on a
                        // plotted point, and then no popup is shown.
                        if (seriesSelection == null) {
                           break;
                        }else {
                            double x = seriesSelection.getXValue();
                            double y = seriesSelection.getValue();
                            double[] point = new double[]{x,y};
                            Log.d(tag,"点击了 App 折线 X === "+point[0]+" Y === "+point[1]);
                            //找到对应坐标画图
                            double[] doubles = xyChartView.toScreenPoint(point);
                            // The Y value is shown rounded to one decimal, e.g. 2.04 becomes
                            // "2.0".
                            mAppPopupWindow.showTrafficChartPop(mChartLL,String.valueOf(getMathRound((float) point[1])),doubles[0],doubles[1]);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the popup so it does not outlive the activity's window.
        mAppPopupWindow.dismissPop();
    }

    public String getDateFormat(long times) {
        // Formats in the default locale; setData splits the result on '-' and parses the first
        // part as the year.
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());// 截取到yyyy-mm-dd
        return sd.format(new Date(times));// 返回截取到yyyy-mm-dd
    }

    public String getMonthFormat(long times) {
        // The yyyy-MM form is what onClick compares to spot a month change.
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM", Locale.getDefault());// 截取到yyyy-mm
        return sd.format(new Date(times));
    }

    /**
     * Keeps the zero padding from the formatter, so the fifth of March shows as 03月05日.
     */
    public String getChinaFormat(long times) {
        String date = getDateFormat(times);
        String[] split = date.split("-");
        return split[1] + "月" + split[2] + "日";
    }

    /**
     * 根据传入的日记录计算当日流量（单位 MB）：
     * 移动总流量、上传、下载，以及 Wi-Fi 总流量、上传、下载
     */
    private void setDayTrafficData(List<AppFlowRecord> dayRecordList) {
        // Sums are kept as long so adding many records does not lose precision before the float
        // conversion.
        long  mobTotalSum = 0;
        long  mobUpSum = 0;
        long  mobDownSum = 0;
        long  wifiTotalSum = 0;
        long  wifiUpSum = 0;
        long  wifiDownSum = 0;
        // An empty list gives all zeros, so every label then shows 0.0M.
        for (int i = 0; i < dayRecordList.size(); i++) {
            mobTotalSum += dayRecordList.get(i).getMobileUp() + dayRecordList.get(i).getMobileDown();
            mobUpSum += dayRecordList.get(i).getMobileUp();
            mobDownSum += dayRecordList.get(i).getMobileDown();
            wifiTotalSum += dayRecordList.get(i).getWifiUp() + dayRecordList.get(i).getWifiDown();
            wifiUpSum += dayRecordList.get(i).getWifiUp();
            wifiDownSum += dayRecordList.get(i).getWifiDown();
        }
        // Dividing by 1024*1024 turns the byte sums into MB: 1,572,864 becomes 1.5; todayUse
        // counts mobile traffic only, the same as mobTotal.
        todayUse = getMathRound(mobTotalSum/(1024F * 1024F));
        mobTotal = getMathRound(mobTotalSum/(1024F * 1024F));
        mobUp = getMathRound(mobUpSum/(1024F * 1024F));
        mobDown = getMathRound(mobDownSum/(1024F * 1024F));
        wifiTotal = getMathRound(wifiTotalSum/(1024F * 1024F));
        wifiUp = getMathRound(wifiUpSum/(1024F * 1024F));
        wifiDown = getMathRound(wifiDownSum/(1024F * 1024F));
    }
    /**
     * 根据传入的月记录计算本月移动流量总使用和日平均值（单位 MB）
     */
    private void setMonthTrafficData(List<AppFlowRecord> monthRecordList,int numDays) {
        // Only mobile up and down traffic is summed; Wi-Fi is left out of the month figures.
        long  flowSum = 0;
        for (int i = 0; i < monthRecordList.size(); i++) {
            flowSum += monthRecordList.get(i).getMobileDown() + monthRecordList.get(i).getMobileUp();
        }
        //本月总使用
        monthUse = getMathRound(flowSum/(1024F * 1024F));
        //均值
        averageValue = getMathRound((flowSum/(1024F * 1024F))/numDays);
    }

    /**
     * Returns 31 for months 1, 3, 5, 7, 8, 10 and 12, 28 or 29 for month 2, and 30 for any other
     * value, including numbers outside 1–12.
     */
    public int getDayNumForMonth(int year, int month){
        int Feb = 0;
        if(1==month || 3==month || 5==month || 7==month || 8==month || 10==month|| 12==month){
            return 31;
        } else if(2==month) {
            // Gregorian leap rule: divisible by 4 and not by 100, or divisible by 400; a year
            // divisible by 100 but not 400 gets 28.
            if(((year%4==0)&&(year%100!=0))||(year%400==0)){
                Feb=29;
            }else{
                Feb=28;
            }
            return Feb;
        }
        else
            return 30;
    }

    /**
     * 保留一位小数进行四舍五入
     * @param value * 传进来的是个浮点数
     */
    private float getMathRound(float value) {
        // DecimalFormat rounds HALF_EVEN by default, so 0.25 formats as "0.2" and 0.35 as "0.4";
        // the string is parsed back to a float.
        return Float.valueOf((decFormat.format(value)));
    }

}
