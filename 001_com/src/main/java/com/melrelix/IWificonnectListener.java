package com.melrelix;

import java.util.List;

/**
 * Wi-Fi连接状态回调接口
 */
public interface IWificonnectListener
{
  /**
   * 连接状态回调
   * @param bssid  连接Wi-Fi的BSSID
   * @param ssid   连接Wi-Fi的SSID
   * @param status 连接状态
   * @param msg    描述信息
   * @param errorCode 错误码
   */
  void onConnectStatus(String bssid, String ssid, int status, String msg, int errorCode);

  /**
   * Wi-Fi列表回调
   * @param errorcode 错误码
   * @param msg       描述信息
   * @param wifis     Wi-Fi列表
   */
  void onWifiListResponse(int errorcode, String msg, List wifis);

  /**
   * 运营商网络连接回调
   */
  void OnMobileNetConnect();

  /**
   * Wi-Fi开关状态回调
   * @param enable true 打开 false关闭
   */
  void OnWiFiEnable(boolean enable);

  /**
   * Wi-Fi扫描结束
   */
  void OnScanOver();
}
