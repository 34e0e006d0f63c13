package com.pingan.anydoor.common.model;

import java.io.Serializable;

/**
 * 宿主 App 与设备的信息，由宿主在初始化 SDK 时给出
 */
public class AnydoorInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String appId;
	public String appDevicedId;
	public String devicedId;
	public String deviceType;
	public String osVersion;
	public String sdkVersion;
	public String appVersion;
}
