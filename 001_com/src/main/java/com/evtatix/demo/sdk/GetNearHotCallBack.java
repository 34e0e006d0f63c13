package com.evtatix.demo.sdk;

import com.evtatix.demo.entity.Ap;

import java.util.List;

public interface GetNearHotCallBack {
    /**
     * 访问服务器数据成功时，调用
     * @param ap
     */
    void getNearHotSuccess(List<Ap> ap);
    
    /**
     * 访问服务器失败时，调用
     * @param code 错误码 
     * @param msg	错误信息
     */
    void getNearHotError(int code, String msg);

}
