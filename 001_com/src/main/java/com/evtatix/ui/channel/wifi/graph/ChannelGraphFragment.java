package com.evtatix.ui.channel.wifi.graph;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtatix.R;
import com.evtatix.ui.channel.MainContext;
import com.evtatix.ui.channel.wifi.scanner.Scanner;

/**
 * The channel graph of WifiChannelActivity. It draws the access points of the latest scan, starts
 * a new scan on each resume and redraws when its results come in. A tap on the graph puts the
 * access points under it into GraphViewUtils.mWiFiDetails and hands the tap to the activity,
 * which shows their details.
 */
public class ChannelGraphFragment extends Fragment {

	private ChannelGraphView graphView;

	private final BroadcastReceiver scanReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			update();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.channel_graph, container, false);
		graphView = (ChannelGraphView) view.findViewById(R.id.channelGraph2);
		graphView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GraphViewUtils.mWiFiDetails.clear();
				GraphViewUtils.mWiFiDetails.addAll(graphView.touchedAccessPoints());
				((View.OnClickListener) getActivity()).onClick(v);
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		getActivity().registerReceiver(scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		update();
		MainContext.INSTANCE.getScanner().startScan();
	}

	@Override
	public void onPause() {
		super.onPause();
		getActivity().unregisterReceiver(scanReceiver);
	}

	private void update() {
		Scanner scanner = MainContext.INSTANCE.getScanner();
		graphView.setAccessPoints(scanner.getScanResults());
	}
}
