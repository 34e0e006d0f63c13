/*
 * Shows the current month's traffic for the cached user. onCreateView captures the current time
 * once, inflates the layout and hands off to initView and then setData. setData works out the
 * month's length, queries the month's and today's flow records, and fills the summary text views.
 * The month total, daily average and cellular and Wi-Fi up/down figures are kept in float fields
 * in megabytes, each rounded to one decimal by getMathRound. The line chart is built by
 * AChartEngineChart from the same month list, and tapping it runs onClick, which shows a popup
 * with the tapped value and passes that popup to the host activity through
 * TrafficChartPopCallBack.
 */
package com.evtatix.ui.trafficstatistics.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.evtatix.R;
import com.evtatix.common.util.Log;
import com.evtatix.inesdk.PartnerFuncation;
import com.evtatix.inesdk.sdkEntity.FlowData;
import com.evtatix.tools.Cache;
import com.evtatix.ui.trafficstatistics.achartengineview.AChartEngineChart;
import com.evtatix.ui.trafficstatistics.callback.TrafficChartPopCallBack;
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

/**
 * 月流量统计的Fragment
 */

public class TrafficMonthFragment extends Fragment implements View.OnClickListener {
	private String tag = "TrafficMonthFragment";
    private TextView mUseTotalTV, mAverageValueTV, mUseTodayTV;
    private LinearLayout mChartLL;
	private TextView mChartDay1,mChartDay2,mChartDay3,mChartDay4,mChartDay5;
	private TextView mCellularTV,mCellularUpTV,mCellularDownTV;
	private TextView mWifiTV,mWifiUpTvm,mWifiDownTV;

	private AChartEngineChart chart;// 显示折线图的一个对象
	private LineChart xyChartView;// 折线图
	private TrafficChartPopCallBack mPopCallBack;// 用于传参时使用的接口
	private AppPopupWindow mAppPopupWindow;// 用户弹出用户点击折线图时，弹出数据的PopupWindow
	private String userID,nowMonth = "";// 上网用户ID
	/**
	 * Timestamp taken once in onCreateView; both the month key and the day key for the queries are
	 * derived from it, so they refer to the same moment.
	 */
	private long date;
	/**
	 * Days in the current month, set by setData before getMonthTrafficData divides the month total
	 * by it.
	 */
	private int dayNum;
	private float monthUse,averageValue,mobTotal,mobUp,mobDown,wifiTotal,wifiUp,wifiDown;// 用来保存总流量的值

	// 保留小数点后一位
	private DecimalFormat decFormat = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cached user id as a string, used as the key for both the month and the day query.
		userID = String.valueOf(Cache.getInstance().getUserId(getContext()));
		date = System.currentTimeMillis();
		nowMonth = getMonthFormat(date);

		final View view = inflater.inflate(R.layout.traffic_statistics_fragment_month, container, false);

		// initView must run before setData, because setData writes into the views it looks up.
		initView(view);

		setData();

		return view;
	}

	// 初始化布局文件中的控件
	private void initView(View view){
		mUseTotalTV = (TextView) view.findViewById(R.id.traffic_use_total_tv);
		mAverageValueTV = (TextView) view.findViewById(R.id.traffic_day_average_value_tv);
		mUseTodayTV = (TextView) view.findViewById(R.id.traffic_use_today_tv);
		mChartLL = (LinearLayout) view.findViewById(R.id.traffic_line_chart_ll);
		mChartDay1 = (TextView) view.findViewById(R.id.traffic_line_chart_day1);
		mChartDay2 = (TextView) view.findViewById(R.id.traffic_line_chart_day2);
		mChartDay3 = (TextView) view.findViewById(R.id.traffic_line_chart_day3);
		mChartDay4 = (TextView) view.findViewById(R.id.traffic_line_chart_day4);
		mChartDay5 = (TextView) view.findViewById(R.id.traffic_line_chart_day5);
		mCellularTV = (TextView) view.findViewById(R.id.traffic_cellular_traffic_total_tv);
		mCellularUpTV = (TextView) view.findViewById(R.id.traffic_cellular_traffic_upload_tv);
		mCellularDownTV = (TextView) view.findViewById(R.id.traffic_cellular_traffic_download_tv);
		mWifiTV = (TextView) view.findViewById(R.id.traffic_wifi_traffic_total_tv);
		mWifiUpTvm = (TextView) view.findViewById(R.id.traffic_wifi_traffic_upload_tv);
		mWifiDownTV = (TextView) view.findViewById(R.id.traffic_wifi_traffic_download_tv);
		mAppPopupWindow = new AppPopupWindow(getContext());
		// The host activity must implement TrafficChartPopCallBack, otherwise this cast throws
		// ClassCastException when the view is created.
		mPopCallBack = (TrafficChartPopCallBack) getActivity();

	}

	private void setData(){
		String strDate = getDateFormat(date);
		// For example 2024-03-05 splits into year 2024 and month "3"; parseInt drops the leading
		// zero so the string comparisons below match "3" rather than "03".
		String[] dateParts = strDate.split("-");
		int year = Integer.parseInt(dateParts[0]);// 当月的年份
		String mon = String.valueOf(Integer.parseInt(dateParts[1]));// 当月的月份（去掉前导零）

		mChartDay1.setText(mon+"月1日");
		mChartDay2.setText(mon+"月8日");
		mChartDay3.setText(mon+"月15日");
		mChartDay4.setText(mon+"月23日");
		// Months 1, 3, 5, 7, 8, 10 and 12 get 31 days, February follows the Gregorian leap rule,
		// and every other month gets 30.
		if ("1".equals(mon)||"3".equals(mon)||"5".equals(mon)||"7".equals(mon)||("8".equals(mon))||"10".equals(mon)||"12".equals(mon)) {
			dayNum = 31;
			mChartDay5.setText(mon+"月31日");

		}else if ("2".equals(mon)) {

			// Divisible by 4 but not by 100, or divisible by 400: 2024 and 2000 give 29 days, 1900
			// gives 28.
			if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
				dayNum = 29;
				mChartDay5.setText(mon+"月29日");

			}else{
				dayNum = 28;
				mChartDay5.setText(mon+"月28日");

			}
		}else {
			dayNum = 30;
			mChartDay5.setText(mon+"月30日");
		}

		// A null result means no statistics are available; then only the toast is shown and the
		// text views and chart stay as inflated.
		List<FlowData> monthFlowRecordList = PartnerFuncation.queryFlowRecordForMonth(getContext(), userID, nowMonth);
		if (monthFlowRecordList != null) {
			// Fills the total fields read by the setText calls below; it must come after dayNum is
			// set above.
			getMonthTrafficData(monthFlowRecordList);

			// If today's query returns null, only today's label keeps its layout text, while the
			// monthly figures are still shown.
			List<FlowData> todayFlowRecordList = PartnerFuncation.queryFlowRecordForDay(getContext(), userID, getDateFormat(date));
			if (todayFlowRecordList != null) {
				mUseTodayTV.setText("今天:"+getDayTrafficData(todayFlowRecordList)+"M");
			}
			mUseTotalTV.setText("本月使用:"+monthUse+"M");
			mAverageValueTV.setText("日平均值:"+averageValue+"M");
			mCellularTV.setText("总计:"+mobTotal+"M");
			mCellularUpTV.setText("上传:"+mobUp+"M");
			mCellularDownTV.setText("下载:"+mobDown+"M");
			mWifiTV.setText("总计:"+wifiTotal+"M");
			mWifiUpTvm.setText("上传:"+wifiUp+"M");
			mWifiDownTV.setText("下载:"+wifiDown+"M");


			chart = new AChartEngineChart(getContext());
			xyChartView = chart.getAChartView(monthFlowRecordList);
			GraphicalView chartView = new GraphicalView(getContext(),xyChartView);
			// The tag is what onClick checks to recognise the chart view.
			chartView.setTag("graphChart");// 设置 graph图标的标记为"graphChart"
			mChartLL.addView(chartView);
			chartView.setOnClickListener(this);
		}else {
			Toast.makeText(getContext(), "需要开启科学上网功能才可以进行统计哦~" , Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View view) {
		// 监听每个月图表中的点
		if (view != null && "graphChart".equals(view.getTag())) {// 判断Tag
			// Any popup still showing is dismissed first, so at most one value popup is open.
			mAppPopupWindow.dismissPop();
			SeriesSelection seriesSelection = ((GraphicalView) view).getCurrentSeriesAndPoint();// 获取点
			if (seriesSelection != null) {
				double[] xy = { seriesSelection.getXValue(),
						seriesSelection.getValue() };// 获取X、Y值
				Log.d(tag, "点击了 月 折线 X === " + xy[0] + " Y === " + xy[1]);
				// Converts the data point to screen pixels so the popup is placed at the tapped
				// point inside mChartLL.
				double[] screenPoint = xyChartView.toScreenPoint(xy);// 转换为屏幕坐标
				PopupWindow popupWindow = mAppPopupWindow.showTrafficChartPop(mChartLL, String.valueOf(getMathRound((float) xy[1])), screenPoint[0], screenPoint[1]);
				mPopCallBack.setArgs(200, popupWindow);
			}
		}
	}

	/**
	 * 日期格式 yyyy-MM-dd
	 */
	public String getDateFormat(long date){
		// A new formatter per call; the pattern yields zero-padded strings such as 2024-03-05,
		// which setData splits on '-' and which key the day query.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		return format.format(new Date(date));
	}

	/**
	 * 月份格式 yyyy-MM
	 */
	public String getMonthFormat(long date){
		// Yields a month key such as 2024-03, passed to queryFlowRecordForMonth.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
		return format.format(new Date(date));
	}

	/**
	 * 月份数据
	 * @param list 当月的流量记录
	 */
	private void getMonthTrafficData(List<FlowData> list){
		long totalTraffic = 0, upTraffic = 0, downTraffic = 0,wifiTotalTraffic = 0, wifiUpTraffic = 0, wifiDownTraffic = 0;
		for (int i = 0; i < list.size(); i++) {
			// The month total counts only mobile up and down; Wi-Fi is accumulated separately, so
			// monthUse and mobTotal come out equal.
			totalTraffic += (list.get(i).getMobileUp() + list.get(i).getMobileDown());
			upTraffic += list.get(i).getMobileUp();
			downTraffic += list.get(i).getMobileDown();
			wifiTotalTraffic += (list.get(i).getWifiUp() + list.get(i).getWifiDown());
			wifiUpTraffic += list.get(i).getWifiUp();
			wifiDownTraffic += list.get(i).getWifiDown();

		}
		// Bytes to megabytes: 1,572,864 bytes / 1,048,576 = 1.5.
		monthUse = getMathRound(totalTraffic/(1024.0F*1024));
		// Divides by the full month length, not the days elapsed so far: 46.5 MB in a 31-day month
		// gives 1.5.
		averageValue = getMathRound((totalTraffic/(1024.0F*1024))/dayNum);
		mobTotal = getMathRound(totalTraffic/(1024.0F*1024));
		mobUp = getMathRound(upTraffic/(1024.0F*1024));
		mobDown = getMathRound(downTraffic/(1024.0F*1024));
		wifiTotal = getMathRound(wifiTotalTraffic/(1024.0F*1024));
		wifiUp = getMathRound(wifiUpTraffic/(1024.0F*1024));
		wifiDown = getMathRound(wifiDownTraffic/(1024.0F*1024));
	}

	/**
	 * 当天数据
	 * @param list 当天的流量记录
	 */
	private float getDayTrafficData(List<FlowData> list){
		long totalTraffic = 0;
		for (int i = 0; i < list.size(); i++) {
			// Only mobile traffic is summed, matching the month total.
			totalTraffic += (list.get(i).getMobileDown() + list.get(i).getMobileUp());

		}
		return getMathRound(totalTraffic/(1024.0F*1024));
	}

	// 数字取舍
	private float getMathRound(float num){
		// Formats to one decimal with US symbols so the separator is always '.', which
		// Float.valueOf can parse; for example 1.46 becomes "1.5" and then 1.5f.
		return Float.valueOf(decFormat.format(num));
	}
}
