/*
 * Shows one day of the user's traffic: cellular and Wi-Fi totals with upload and download, a month
 * total, online hours and a line chart of that day's records. date holds the day shown, and the
 * left and right buttons move it back or forward by 24 hours. count tracks how many days back from
 * today the view is and decides which button is hidden. Each refresh first calls
 * getDayTrafficData, which fills the shared float fields, and then sets the labels from them.
 * Tapping the chart opens a popup near the chosen point and passes it to the host activity through
 * TrafficChartPopCallBack.
 */
package com.evtatix.ui.trafficstatistics.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.evtatix.R;
import com.evtatix.common.util.Log;
import com.evtatix.inesdk.PartnerFuncation;
import com.evtatix.inesdk.sdkEntity.FlowData;
import com.evtatix.tools.Cache;
import com.evtatix.tools.Utils;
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
 * 流量统计——天——模块Fragment
 * 
 * 过去30天使用流量的曲线图
 * <p/>
 */
public class TrafficDayFragment extends Fragment implements View.OnClickListener {

	private TextView mDayDateTV, mDayHourTV, mUseTotalTV, mAverageValueTV, mUseTodayTV, mChartDay1, mChartDay2, mChartDay3, mChartDay4, mChartDay5;
	private TextView mCellularTV, mCellularUpTV, mCellularDownTV, mWifiTV, mWifiUpTvm, mWifiDownTV;
	private LinearLayout mChartLL;
	private ImageButton mLeftTimeIB, mRightTimeIB;
	private AChartEngineChart chart;
	private LineChart xyChartView;
	private AppPopupWindow mAppPopupWindow;
	/**
	 * Set in initView by casting the host activity, so the activity must implement this interface
	 * or the cast throws ClassCastException.
	 */
	private TrafficChartPopCallBack mPopCallBack;

	private String tag = "TrafficDayFragment";
	private String userID;
	/**
	 * Millis of the day on screen; starts at now and moves by 86,400,000 per button click.
	 */
	private long date = 0;
	/**
	 * "yyyy-MM" of the month whose total is shown; a click queries the month again only when the
	 * new day's month differs from this.
	 */
	private String nowMonth = "";
	/**
	 * Zero means today, so the right button is hidden; the left button hides once count exceeds
	 * 30, that is after the 31st step back.
	 */
	private int count = 0;// 记录左右点击的次数，用来控制左右两个按钮在30天内边界的隐藏 *

	/**
	 * Megabytes rounded to one decimal, written by getDayTrafficData and read by the labels right
	 * after each call.
	 */
	private float mobTotal, mobUp, mobDown, wifiTotal, wifiUp, wifiDown, averageValue, todayUse;
	/**
	 * Locale.US keeps '.' as the decimal separator, which Float.valueOf in getMathRound needs to
	 * parse the formatted text.
	 */
	private DecimalFormat decFormat = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		userID = String.valueOf(Cache.getInstance().getUserId(getContext()));
		date = System.currentTimeMillis();
		nowMonth = getMonthFormat(date);
		View view = inflater.inflate(R.layout.traffic_statistics_fragment_day, container, false);
		initView(view);
		setListener();
		setData();
		if (count == 0) {
			mRightTimeIB.setVisibility(View.GONE);
		}
		return view;
	}

	private void initView(View v) {
		mDayDateTV = (TextView) v.findViewById(R.id.traffic_fragment_day_date_tv);
		mDayHourTV = (TextView) v.findViewById(R.id.traffic_fragment_day_hour_tv);
		mLeftTimeIB = (ImageButton) v.findViewById(R.id.traffic_fragment_select_time_left_ib);
		mRightTimeIB = (ImageButton) v.findViewById(R.id.traffic_fragment_select_time_right_ib);
		mUseTotalTV = (TextView) v.findViewById(R.id.traffic_use_total_tv);
		mAverageValueTV = (TextView) v.findViewById(R.id.traffic_day_average_value_tv);
		mUseTodayTV = (TextView) v.findViewById(R.id.traffic_use_today_tv);
		mChartLL = (LinearLayout) v.findViewById(R.id.traffic_line_chart_ll);
		mChartDay1 = (TextView) v.findViewById(R.id.traffic_line_chart_day1);
		mChartDay2 = (TextView) v.findViewById(R.id.traffic_line_chart_day2);
		mChartDay3 = (TextView) v.findViewById(R.id.traffic_line_chart_day3);
		mChartDay4 = (TextView) v.findViewById(R.id.traffic_line_chart_day4);
		mChartDay5 = (TextView) v.findViewById(R.id.traffic_line_chart_day5);
		mCellularTV = (TextView) v.findViewById(R.id.traffic_cellular_traffic_total_tv);
		mCellularUpTV = (TextView) v.findViewById(R.id.traffic_cellular_traffic_upload_tv);
		mCellularDownTV = (TextView) v.findViewById(R.id.traffic_cellular_traffic_download_tv);
		mWifiTV = (TextView) v.findViewById(R.id.traffic_wifi_traffic_total_tv);
		mWifiUpTvm = (TextView) v.findViewById(R.id.traffic_wifi_traffic_upload_tv);
		mWifiDownTV = (TextView) v.findViewById(R.id.traffic_wifi_traffic_download_tv);
		mAppPopupWindow = new AppPopupWindow(getContext());
		chart = new AChartEngineChart(getContext());
		mPopCallBack = (TrafficChartPopCallBack) getActivity();
	}

	private void setListener() {
		mLeftTimeIB.setOnClickListener(this);
		mRightTimeIB.setOnClickListener(this);
	}

	private void setData() {

		mDayDateTV.setText(getChinaFormat(date));
		mChartDay1.setText(getString(R.string.traffic_day_fragment_hour0));
		mChartDay2.setText(getString(R.string.traffic_day_fragment_hour6));
		mChartDay3.setText(getString(R.string.traffic_day_fragment_hour12));
		mChartDay4.setText(getString(R.string.traffic_day_fragment_hour18));
		mChartDay5.setText(getString(R.string.traffic_day_fragment_hour23));

		// Online time is stored in preferences under userID plus "yyyy-MM-dd", in milliseconds,
		// with 0 when absent.
		long onlineTime = Utils.getPreferenceLong(this.getContext(), userID + getDateFormat(date), 0);
		mDayHourTV.setText(getString(R.string.traffic_day_fragment_science_online) + getSecondToHour(onlineTime) + getString(R.string.traffic_day_fragment_hour));
		List<FlowData> dayFlowList = PartnerFuncation.queryFlowRecordForDay(getContext(), userID, getDateFormat(date));
		List monthFlowList = PartnerFuncation.queryFlowRecordForMonth(getContext(), userID, getMonthFormat(date));
		// When the day query returns null only a toast shows; the month total also needs a
		// non-null month list.
		if (dayFlowList != null) {
			getDayTrafficData(dayFlowList);
			if (monthFlowList != null) {
				// 本月使用流量
				mUseTotalTV.setText(getString(R.string.traffic_day_fragment_month_used) + getMonthTrafficData(monthFlowList) + "M");
			}
			// 日均使用
			mAverageValueTV.setText(getString(R.string.traffic_day_fragment_day_average_value) + averageValue + " M ");
			// 今日使用
			mUseTodayTV.setText(getString(R.string.traffic_day_fragment_today) + todayUse + "M");
			// 蜂窝流量
			mCellularTV.setText(getString(R.string.traffic_day_fragment_total) + mobTotal + "M");
			mCellularUpTV.setText(getString(R.string.traffic_day_fragment_upload) + mobUp + "M");
			mCellularDownTV.setText(getString(R.string.traffic_day_fragment_download) + mobDown + "M");
			// WiFi流量
			mWifiTV.setText(getString(R.string.traffic_day_fragment_total) + wifiTotal + "M");
			mWifiUpTvm.setText(getString(R.string.traffic_day_fragment_upload) + wifiUp + "M");
			mWifiDownTV.setText(getString(R.string.traffic_day_fragment_download) + wifiDown + "M");
			// 天流量统计曲线
			chart = new AChartEngineChart(getContext());
			xyChartView = chart.getAChartView(dayFlowList);
			GraphicalView graph = new GraphicalView(getContext(), xyChartView);
			// onClick's default branch uses this tag to tell chart taps apart from the two
			// buttons.
			graph.setTag("graphChart");
			mChartLL.addView(graph);
			graph.setOnClickListener(this);
		} else {
			Toast.makeText(getContext(), getString(R.string.traffic_day_fragment_prompt1), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == null) {
			return;
		}
		switch (v.getId()) {
		// 左点击
		case R.id.traffic_fragment_select_time_left_ib:
			mRightTimeIB.setVisibility(View.VISIBLE);
			mAppPopupWindow.dismissPop();
			count++; // 左点击 +1
			// 60*60*1000*24 is 86,400,000, which fits in an int before it is subtracted from the
			// long.
			date = date - (60 * 60 * 1000 * 24);
			// 时间
			mDayDateTV.setText(getChinaFormat(date));
			List<FlowData> dayFlowLeft = PartnerFuncation.queryFlowRecordForDay(getContext(), userID, getDateFormat(date));
			// If this day has no record list, the other labels and the chart keep their previous
			// values.
			if (dayFlowLeft != null) {
				getDayTrafficData(dayFlowLeft);
				// 日期变更时，候补数据修正
				String monthNew = getMonthFormat(date);
				// Example: stepping back from the first day of a month gives a new "yyyy-MM";
				// splitting on "-" yields "02", which parses to 2 for the label.
				if (!TextUtils.equals(nowMonth, monthNew)) {
					nowMonth = monthNew;
					List monthFlowLeft = PartnerFuncation.queryFlowRecordForMonth(getContext(), userID, monthNew);
					int month = Integer.parseInt(monthNew.split("-")[1]);
					// If this list is null, the label keeps the old month's total even though
					// nowMonth has already moved on.
					if (monthFlowLeft != null) {
						mUseTotalTV.setText(month + getString(R.string.traffic_day_fragment_month_used2) + getMonthTrafficData(monthFlowLeft) + "M");
					}
				}

				// 上网时长
				long onlineTime = Utils.getPreferenceLong(this.getContext(), userID + getDateFormat(date), 0);
				mDayHourTV.setText(getString(R.string.traffic_day_fragment_science_online) + getSecondToHour(onlineTime) + getString(R.string.traffic_day_fragment_hour));

				// 摧毁原有自定义曲线图重新添加
				mChartLL.removeAllViewsInLayout();
				xyChartView = chart.getAChartView(dayFlowLeft);
				GraphicalView graph_left = new GraphicalView(getContext(), xyChartView);
				graph_left.setTag("graphChart");
				mChartLL.addView(graph_left);
				graph_left.setOnClickListener(this);
				// 日均使用
				mAverageValueTV.setText(getString(R.string.traffic_day_fragment_day_average_value) + averageValue + "M");
				// 今日使用
				mUseTodayTV.setText(getString(R.string.traffic_day_fragment_today) + todayUse + "M");
				// 蜂窝流量
				mCellularTV.setText(getString(R.string.traffic_day_fragment_total) + mobTotal + "M");
				mCellularUpTV.setText(getString(R.string.traffic_day_fragment_upload) + mobUp + "M");
				mCellularDownTV.setText(getString(R.string.traffic_day_fragment_download) + mobDown + "M");
				// WiFi流量
				mWifiTV.setText(getString(R.string.traffic_day_fragment_total) + wifiTotal + "M");
				mWifiUpTvm.setText(getString(R.string.traffic_day_fragment_upload) + wifiUp + "M");
				mWifiDownTV.setText(getString(R.string.traffic_day_fragment_download) + wifiDown + "M");
			}
			// Checked after the step, so count 31 hides the left button.
			if (count > 30) {
				mLeftTimeIB.setVisibility(View.GONE);
			}
			break;

		case R.id.traffic_fragment_select_time_right_ib:// 右点击
			mLeftTimeIB.setVisibility(View.VISIBLE);
			mAppPopupWindow.dismissPop();
			count--; // 右点击 -1
			// Moves forward one day; the left button is shown again because the view is no longer
			// at the oldest day.
			date = date + (60 * 60 * 1000 * 24);
			// 时间
			mDayDateTV.setText(getChinaFormat(date));
			List<FlowData> dayFlowRight = PartnerFuncation.queryFlowRecordForDay(getContext(), userID, getDateFormat(date));
			if (dayFlowRight != null) {
				getDayTrafficData(dayFlowRight);
				String monthNew = getMonthFormat(date);
				if (!TextUtils.equals(nowMonth, monthNew)) {
					nowMonth = monthNew;
					List monthFlowLeft = PartnerFuncation.queryFlowRecordForMonth(getContext(), userID, monthNew);
					if (monthFlowLeft != null) {
						// Returning to the current month uses the same label without a month
						// number that setData uses.
						boolean isThisMonth = TextUtils.equals(monthNew, getMonthFormat(System.currentTimeMillis()));
						mUseTotalTV.setText((isThisMonth ? getString(R.string.traffic_day_fragment_month_used) : Integer.parseInt(monthNew.split("-")[1]) + getString(R.string.traffic_day_fragment_month_used2)) + getMonthTrafficData(monthFlowLeft) + "M");
					}
				}
				// 上网时长
				long onlineTimeRight = Utils.getPreferenceLong(this.getContext(), userID + getDateFormat(date), 0);
				mDayHourTV.setText(getString(R.string.traffic_day_fragment_science_online) + getSecondToHour(onlineTimeRight) + getString(R.string.traffic_day_fragment_hour));

				// 摧毁原有自定义曲线图重新添加
				mChartLL.removeAllViewsInLayout();
				xyChartView = chart.getAChartView(dayFlowRight);
				GraphicalView graph_right = new GraphicalView(getContext(), xyChartView);
				graph_right.setTag("graphChart");
				mChartLL.addView(graph_right);
				graph_right.setOnClickListener(this);
				// 日均使用
				mAverageValueTV.setText(getString(R.string.traffic_day_fragment_day_average_value) + averageValue + "M");
				// 今日使用
				mUseTodayTV.setText(getString(R.string.traffic_day_fragment_today) + todayUse + "M");
				// 蜂窝流量
				mCellularTV.setText(getString(R.string.traffic_day_fragment_total) + mobTotal + "M");
				mCellularUpTV.setText(getString(R.string.traffic_day_fragment_upload) + mobUp + "M");
				mCellularDownTV.setText(getString(R.string.traffic_day_fragment_download) + mobDown + "M");
				// WiFi流量
				mWifiTV.setText(getString(R.string.traffic_day_fragment_total) + wifiTotal + "M");
				mWifiUpTvm.setText(getString(R.string.traffic_day_fragment_upload) + wifiUp + "M");
				mWifiDownTV.setText(getString(R.string.traffic_day_fragment_download) + wifiDown + "M");
			}
			// Back at today, so the right button hides and no later day can be reached.
			if (count == 0) {
				mRightTimeIB.setVisibility(View.GONE);
			}
			break;

		// 点击曲线图
		default:
			// Views without this tag fall through and do nothing.
			if ("graphChart".equals(v.getTag())) {
				mAppPopupWindow.dismissPop();
				// A null selection means the tap was not on a data point, so no popup opens.
				SeriesSelection currentSeries = ((GraphicalView) v).getCurrentSeriesAndPoint();
				if (currentSeries == null) {
					return;
				}
				// double类型的数组,现存每个点的【x，y】信息
				double[] currentPoint = new double[]{ currentSeries.getXValue(), currentSeries.getValue()};

				Log.d(tag, "点击了 日 折线 X === " + currentPoint[0] + " Y === " + currentPoint[1]);

				// Converts the chart's x,y values into pixel offsets within the chart, which place
				// the popup.
				double[] dlocation = xyChartView.toScreenPoint(currentPoint);// 将double值转为像素相关图片位置

				// The popup shows the point's y value rounded to one decimal by getMathRound.
				String value = String.valueOf(getMathRound((float) currentPoint[1]));

				PopupWindow mPopupWindow = mAppPopupWindow.showTrafficChartPop(mChartLL, value, dlocation[0], dlocation[1]);// 封装了一个弹出框
				// Code 100 goes with the popup so the host can act on it.
				mPopCallBack.setArgs(100, mPopupWindow);
			}
			break;
		}
	}

	/** 时间格式， yyyy-MM-dd */
	public String getDateFormat(long temp) {
		// Its output is both the day query key and the suffix of the online-time preference key.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		String mDate = sdf.format(new Date(temp));
		return mDate;
	}

	/** 时间格式， yyyy-MM */
	public String getMonthFormat(long temp) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
		String mDate = sdf.format(new Date(temp));
		return mDate;
	}

	/** 中文日期格式 */
	public String getChinaFormat(long temp) {
		String date = getDateFormat(temp);
		String[] str = date.split("-");
		return (str[1] + "月" + str[2] + "日");
	}

	/**
	 * Sums byte counts over all records, converts them with 1024*1024, and rounds each result to
	 * one decimal. Example: 52,428,800 cellular bytes give mobTotal 50.0, and averageValue 50.0/24
	 * ≈ 2.083 becomes 2.1. Wi-Fi bytes do not count toward todayUse or averageValue.
	 */
	private void getDayTrafficData(List<FlowData> flowDataList) {
		long dayMobileTotal = 0;
		long dayMobileUp = 0;
		long dayMobileDown = 0;

		long dayWiFiTotal = 0;
		long dayWiFiUp = 0;
		long dayWiFiDown = 0;

		// An empty list leaves every sum at 0, so all fields become 0.0.
		for (int i = 0; i < flowDataList.size(); i++) {
			dayMobileTotal += flowDataList.get(i).getMobileUp() + flowDataList.get(i).getMobileDown();
			dayMobileUp += flowDataList.get(i).getMobileUp();
			dayMobileDown += flowDataList.get(i).getMobileDown();

			dayWiFiTotal += flowDataList.get(i).getWifiUp() + flowDataList.get(i).getWifiDown();
			dayWiFiUp += flowDataList.get(i).getWifiUp();
			dayWiFiDown += flowDataList.get(i).getWifiDown();
		}

		// Divides by 24 hours, not by a number of days, so this is an hourly average of cellular
		// use.
		averageValue = getMathRound(((float) dayMobileTotal / (1024.0f * 1024.0f)) / 24);
		todayUse = getMathRound((float) dayMobileTotal / (1024.0f * 1024.0f));
		//蜂窝网
		mobTotal = getMathRound((float) dayMobileTotal / (1024.0f * 1024.0f));
		mobUp = getMathRound((float) dayMobileUp / (1024.0f * 1024.0f));
		mobDown = getMathRound((float) dayMobileDown / (1024.0f * 1024.0f));
		//wifi网
		wifiTotal = getMathRound((float) dayWiFiTotal / (1024.0f * 1024.0f));
		wifiUp = getMathRound((float) dayWiFiUp / (1024.0f * 1024.0f));
		wifiDown = getMathRound((float) dayWiFiDown / (1024.0f * 1024.0f));
	}

	/**
	 * Adds up only cellular up and down bytes across the month's records. Example: 3,145,728 bytes
	 * give 3.0.
	 */
	private float getMonthTrafficData(List<FlowData> flowDataList) {
		long monthData = 0;
		for (int i = 0; i < flowDataList.size(); i++) {
			monthData += (flowDataList.get(i).getMobileDown() + flowDataList.get(i).getMobileUp());
		}
		return getMathRound((float) monthData / (1024 * 1024.0f));
	}

	/** 毫秒--->小时 */
	private float getSecondToHour(long sec) {
		return getMathRound((float) sec / (60 * 60 * 1000.0f));
	}

	/** 返回保留小数点后一位的浮点数 */
	private float getMathRound(float value) {
		return Float.valueOf(decFormat.format(value));
	}
}
