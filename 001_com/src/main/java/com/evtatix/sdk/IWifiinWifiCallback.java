package com.evtatix.sdk;

/**
 * @descreption 手机和热点之间网络连接和断开
 */
public interface IWifiinWifiCallback {
    /**
     * 连接成功
     */
    public void onConnectSuccess();

    /**
     * 断开连接成功
     */
    public void onDisconnectSuccess();

    /**
     * 正在连接
     * 
     * @param Error
     *            状态吗码
     * @param e
     *            ERROR说明
     */
    public void onConnectProgress(int Error, String e);

    /**
     * 当前没有热点 开启扫描
     */

    public void wifiFound();

    /**
     * 给出当前提示
     */
    public void wifiLose();

    /**
     * 连接出现异常
     * 
     * @param code
     *            状态码
     * @param info
     *            状态码的说明
     */
    public void onConnectError(int code, String info);

    /**
     * 断开连接时 出错出现的提示
     * 
     * @param info
     *            状态码描述
     */
    public void onDisconnectError(String info);
    
    public void onUpdateTime(long time);
    
    public void heartbeat(int code);

}
