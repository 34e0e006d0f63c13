/*
 * Fragment that lists per-app traffic for the current user and shows a loading message until items
 * arrive. onCreateView reads the user id and the current time, then wires the list and its empty
 * view. It then starts an AppListLoader on a new thread, with the INEControler singleton and the
 * context, and attaches the item click listener. A Handler built with TrafficAppHandlerCallback
 * shares this fragment's fields with that callback. onDestroy clears the handler's queue.
 */
package com.evtatix.ui.trafficstatistics.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evtatix.R;
import com.evtatix.inesdk.INEControler;
import com.evtatix.tools.Cache;
import com.evtatix.ui.trafficstatistics.model.AppInfoEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 流量统计 应用Fragment
 * 
 */
public class TrafficAppFragment extends Fragment {

	TextView emptyTV;
	/**
	 * Millis at view creation; reset every time onCreateView runs.
	 */
	long date = 0;
	String tag = "TrafficAppFragment";

	ListView mAppLV;
	List<AppInfoEntity> appList;
	List<String> appFlowList;//累计到各个App的流量
	
	/**
	 * Set true once loading starts in setData and false again in onDestroy.
	 */
	boolean isDestroy = false;
	/**
	 * Read each time the view is created, once the fragment has its context.
	 */
	String userID;
	
	/**
	 * Any message posted here is handled by TrafficAppHandlerCallback, which is given this
	 * fragment; onDestroy drops any still queued.
	 */
	Handler handler = new Handler(new TrafficAppHandlerCallback(this));

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		userID = String.valueOf(Cache.getInstance().getUserId(getContext()));
		date = System.currentTimeMillis();
		View view = inflater.inflate(R.layout.traffic_statistics_fragment_app, container, false);
		initView(view);
		setData();
		setListener();
		return view;
	}

	private void initView(View v) {
		mAppLV = (ListView) v.findViewById(R.id.traffic_fragment_app_lv);
		emptyTV = (TextView) v.findViewById(R.id.traffic_fragment_app_empty_tv);
		// The list's empty view shows this text until the list has rows to display.
		emptyTV.setText(getString(R.string.traffic_app_fragment_loading));
		mAppLV.setEmptyView(emptyTV);

		appList = new ArrayList<AppInfoEntity>();
		appFlowList = new ArrayList<String>();
	}

	private void setData() {
		
		INEControler mPartner = INEControler.getInstance(getActivity().getApplicationContext());
		isDestroy = true;
		getAppList(mPartner, getContext());
	}

	private void setListener() {
		mAppLV.setOnItemClickListener(new TrafficAppItemClickListener(this));
	}

	private void getAppList(final INEControler mPartner, final Context context) {
		// Loading runs on its own thread, so onCreateView returns without waiting for the app
		// list.
		Thread thread = new Thread(new AppListLoader(this, mPartner, context));
		thread.start();
	}

	/**
	 * Uses an hour-level "yyyy-MM-dd-HH" pattern in the default locale.
	 */
	public String getTimeFormat(long temp) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH", Locale.getDefault());
		String mDate = sdf.format(new Date(temp));
		return mDate;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		isDestroy = false;
		// Drops queued messages so none are handled after the fragment is gone.
		handler.removeCallbacksAndMessages(null);
	}
}
