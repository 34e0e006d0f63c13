package com.evtatix.demo.connect.zhongchuanglian;

import android.content.Context;

import com.evtatix.demo.connect.HttpClientHelper;
import com.evtatix.demo.connect.PortalProvider;
import com.evtatix.demo.sdkEntity.ClientAccount;
import com.evtatix.demo.tools.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZhongChuangLianAuth implements PortalProvider{

	private String tag = "ZhongChuangLian";
	
	
	@Override
	public int getProviderId() {
		return 0;
	}

	@Override
	public int logout(Context ctx) {
		int statusCode;
		HttpClientHelper hcHelper = new HttpClientHelper();
		String result = hcHelper.sendGet("http://10.8.0.1/logout.html", hcHelper.cookieStore, true, 0);
		if(result != null && result.contains("10.8.0.1")){
			statusCode = 1006;
		}else{
			statusCode = 2052;
		}
		
		return statusCode;
	}

	@Override
	public Map<Integer, String> login(Context ctx, String loginUrl, List<ClientAccount> accounts) {
		HttpClientHelper hcHelper = new HttpClientHelper();
		for(ClientAccount account:accounts){
			hcHelper.sendGet("http://10.8.0.1/login?username="+account.getAccount()+"&password="+account.getPassword(), hcHelper.cookieStore, true, 0);	
			
			if(new com.evtatix.demo.sdknet.HttpClientHelper().checkInternetAccess()>0){
				Map<Integer, String> result = new HashMap<Integer, String>();
				Log.i(tag, "认证后验证网络成功");
				result.put(1005, "连接成功");
				return result;
			}
		}
		
		Map<Integer, String> result = new HashMap<Integer, String>();
		result.put(2022, "认证失败，请重试");
		return result;
	}
}
