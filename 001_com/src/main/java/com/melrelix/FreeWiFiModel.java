/*
 * Plain data holder for one Wi-Fi network's identity, location and attributes; description starts
 * as an empty string rather than null.
 */
package com.melrelix;

public class FreeWiFiModel
{
	public String ssid;
	public String bssid;
	public int authType;
	public long lastUserTime;
	public double latitude;
	public double longitude;
	public String description;
	public String area;
	public int washnum;
	public String placeType;
	public int level;
	public int netType;
	
	public FreeWiFiModel()
	{
		description = "";
	}
}
