package com.evtatix.inesdk.utils;

/**
 * INE服务常量: the answers of the VPN consent screen (StartVPN) that INEControler.serviceStart
 * receives, and the results the service reports through IIneServiceCallback.onResult.
 */
public class ServiceConstants {
	public static final int VPN_GRANTED = 1;
	public static final int VPN_DENIED = 2;

	public static final int RESULT_STOPPED = 100;
}
