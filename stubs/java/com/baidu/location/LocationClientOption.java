package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's options, as LocationClient reads them: GPS on or off, the
 * mode, the fix period (scan span, ms; below 1000 a single fix), whether the fix carries its
 * address (setIsNeedAddress, or the address type "all"). The coordinate type, the service name,
 * the provider priority, the cache switch, the device direction and the movement notice are
 * accepted and change nothing: fixes come in the system's own coordinates, from one service, as the
 * newest fix of the providers, without direction, each scan span.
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

	/** The location service's name. */
	public void setServiceName(String serviceName) {
	}

	/** The address type: "all" asks for the address with the fix. */
	public void setAddrType(String addrType) {
		setIsNeedAddress("all".equals(addrType));
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	/** The provider priority. */
	public void setPriority(int priority) {
	}

	/** Keeps the SDK from answering with a cached fix. */
	public void disableCache(boolean disableCache) {
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
	}

	public void setLocationNotify(boolean locationNotify) {
	}
}
