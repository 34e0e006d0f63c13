package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's options, as LocationClient reads them: GPS on or off, the
 * mode, the fix period (scan span, ms; below 1000 a single fix), whether the fix carries its
 * address. The coordinate type, the device direction and the movement notice are accepted and
 * change nothing: fixes come in the system's own coordinates, without direction, each scan span.
 */
public class LocationClientOption {

	/** Battery_Saving locates by network alone, never by GPS. */
	public enum LocationMode {
		Battery_Saving
	}

	boolean openGps;
	LocationMode mode;
	int scanSpan;
	boolean needAddress;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setLocationMode(LocationMode mode) {
		this.mode = mode;
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
	}

	public void setLocationNotify(boolean locationNotify) {
	}
}
