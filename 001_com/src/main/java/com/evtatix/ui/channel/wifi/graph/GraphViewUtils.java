package com.evtatix.ui.channel.wifi.graph;

import android.net.wifi.ScanResult;

import java.util.ArrayList;
import java.util.List;

/**
 * What the channel graph hands to WifiChannelActivity: a tap on the graph puts the access points
 * under it here, and the activity shows their details and clears the list.
 */
public class GraphViewUtils {

	public static final List<ScanResult> mWiFiDetails = new ArrayList<ScanResult>();
}
