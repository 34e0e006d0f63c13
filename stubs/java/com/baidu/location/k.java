package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's options under the obfuscated name that older callers
 * (controller/WifiinService, TuanGou) use: the same options as {@link LocationClientOption}. The
 * service name, the provider priority and the flag b(boolean) change nothing on this device, which
 * has one service and takes the newest fix of its providers.
 */
public class k extends LocationClientOption {

	/** setOpenGps */
	public void a(boolean openGps) {
		setOpenGps(openGps);
	}

	/** setCoorType */
	public void a(String coorType) {
		setCoorType(coorType);
	}

	/** The address type: "all" asks for the address with the fix. */
	public void b(String addrType) {
		setIsNeedAddress("all".equals(addrType));
	}

	/** The location service's name. */
	public void c(String serviceName) {
	}

	/** setScanSpan */
	public void a(int scanSpan) {
		setScanSpan(scanSpan);
	}

	/** The provider priority. */
	public void b(int priority) {
	}

	public void b(boolean flag) {
	}
}
