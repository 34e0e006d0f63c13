/*
 * Hosts the traffic statistics screen: a fixed three-tab ViewPager holding the day, month and app
 * fragments, plus an action bar whose back button finishes the activity and whose info button
 * opens an AppDialog. onCreate must run initView before setListener and setData, since both use
 * the views it looks up. The adapter must be set on the pager before setupWithViewPager, so the
 * tabs take their titles from it. Fragments hand a chart popup and a nonzero flag to setArgs
 * through TrafficChartPopCallBack. onPageSelected then uses that shared state to dismiss the popup
 * once the user moves off the page it belongs to.
 */
package com.evtatix.ui.trafficstatistics;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.evtatix.R;
import com.evtatix.common.util.EventUtils;
import com.evtatix.common.util.StatusBarCompat;
import com.evtatix.ui.trafficstatistics.adapter.TabPagerAdapter;
import com.evtatix.ui.trafficstatistics.callback.TrafficChartPopCallBack;
import com.evtatix.ui.trafficstatistics.fragment.TrafficAppFragment;
import com.evtatix.ui.trafficstatistics.fragment.TrafficDayFragment;
import com.evtatix.ui.trafficstatistics.fragment.TrafficMonthFragment;
import com.evtatix.view.AppDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述： 流量统计界面
 */
public class TrafficStatisticsActivity extends AppCompatActivity  implements
		ViewPager.OnPageChangeListener , View.OnClickListener,
		TrafficChartPopCallBack {

	private TextView mActionbarTitleTV;
	private ImageButton mActionbarLightIB;

	private TabLayout mTrafficTabLayout;
	private ViewPager mTrafficViewPager;

	private TabPagerAdapter mTabPagerAdapter;
	/**
	 * Tab titles in pager order; initFragment adds the fragments in the same order, so indexes 0,
	 * 1 and 2 line up with these titles and with the positions onPageSelected checks.
	 */
	private String[] mTabTitles = new String[] { "日", "月", "APP" };
    //图表弹窗
    private PopupWindow mPopupWindow;
    /**
     * Zero until setArgs stores a nonzero value; after that it keeps the last value stored, since
     * nothing else assigns it.
     */
    private int flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traffic_statistics);
		StatusBarCompat.compat(this);
		PushAgent.getInstance(getApplicationContext()).onAppStart();
		EventUtils.saveEvent(getApplicationContext(), "EnterStatisticFlowPage", null);

		initView();
		initFragment();
		setListener();
		setData();
		mTrafficViewPager.setAdapter(mTabPagerAdapter);
		mTrafficTabLayout.setupWithViewPager(mTrafficViewPager);
		mTrafficTabLayout.setTabMode(TabLayout.MODE_FIXED);
		// Registered last, after the adapter is set; onDestroy removes it again.
		mTrafficViewPager.addOnPageChangeListener(this);
	}



	private void initView() {
		mActionbarTitleTV = (TextView) findViewById(R.id.title_actionbar_tv);
        mActionbarLightIB = (ImageButton) findViewById(R.id.light_actionbar_ib);
		mTrafficTabLayout = (TabLayout)findViewById(R.id.traffic_statistics_tablayout);
		mTrafficViewPager = (ViewPager) findViewById(R.id.traffic_statistics_viewpager);

	}

	private void initFragment() {
		// 添加日、月、APP的fragment
		List<Fragment> fragments = new ArrayList<Fragment>();
		TrafficDayFragment trafficdayFragment = new TrafficDayFragment();
		TrafficMonthFragment trafficmonthFragment = new TrafficMonthFragment();
		TrafficAppFragment trafficappFragment = new TrafficAppFragment();
		fragments.add(trafficdayFragment);
		fragments.add(trafficmonthFragment);
		fragments.add(trafficappFragment);
		// 创建adapter对象
		mTabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(),
				fragments, mTabTitles);
	}

	private void setListener() {
		findViewById(R.id.back_actionbar_ib).setOnClickListener(this);
        mActionbarLightIB.setOnClickListener(this);

	}

	private void setData() {

		mActionbarTitleTV.setText("流量统计");
		mActionbarLightIB.setVisibility(View.VISIBLE);

	}

	@Override
	public void onClick(View v) {
		if (v != null) {
			switch (v.getId()) {
				case R.id.back_actionbar_ib:
                    finish();
					break;
                case R.id.light_actionbar_ib:
                    // Each tap creates a new dialog and replaces the previous reference held in
                    // lightDialog.
                    lightDialog = new AppDialog(this);
                    lightDialog.lightDialog("提示", "流量统计的所有结果以通过“科学上网”功能获取的数据为准~建议您保持打开。", new LightDialogListener(this));
                    break;
				default:
					break;
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
        // With flag 0 no popup has been reported yet, so page changes are ignored; any flag other
        // than the two cases below is ignored too.
        if(flag != 0){
            switch (flag) {
                // 日图表弹窗：离开第一页时关闭
                case 100:
                    if (position != 0 && mPopupWindow != null && mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                        // Clearing the reference makes later page changes skip this branch until
                        // setArgs supplies a new popup.
                        mPopupWindow = null;
                    }
                    break ;
                // 月图表弹窗：离开第二页时关闭
                case 200:
                    if (position != 1 && mPopupWindow != null && mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                        mPopupWindow = null;
                    }
                    break ;
                default:
                    break ;
            }
        }

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        mTrafficViewPager.removeOnPageChangeListener(this);
	}


	@Override
	public void setArgs(int flag, PopupWindow popupWindow) {
		// A zero flag or a null popup is ignored, leaving the previously stored pair unchanged.
		if(flag!=0&&popupWindow!=null){
			this.flag = flag;
			this.mPopupWindow = popupWindow;
		}

	}
    AppDialog lightDialog;


}
