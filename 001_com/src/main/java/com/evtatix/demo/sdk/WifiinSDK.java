package com.evtatix.demo.sdk;

import android.content.Context;

import com.evtatix.demo.download.AssetCopier;
import com.evtatix.demo.entity.Ap;
import com.evtatix.demo.entity.ServerHotPointData;
import com.evtatix.jni.JNI;
import com.evtatix.demo.tools.Log;
import com.evtatix.demo.tools.WiFiinPreferences;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

public class WifiinSDK {

	private String tag = "WifiinSDK";
	private static String sdkName = "WiFiinSDK-2.5.38-release.jar";
	private String jarPath = null;

	private static volatile WifiinSDK wifiinSDK = null;

	private SdkInterface SDK = null;

	private WifiinSDK(Context context) {
		this.init(context);
	}

	public static WifiinSDK getInstance(Context context) {
		if (wifiinSDK == null) {
			synchronized (WifiinSDK.class) {
				if (wifiinSDK == null) {
					wifiinSDK = new WifiinSDK(context);
				}
			}
		}
		return wifiinSDK;
	}

	private void init(Context context) {

		try {
			JNI.getInstance().verified(context);
			Log.i(tag, "start load SO file");

		} catch (UnsatisfiedLinkError e) {
			Log.e(tag, "===jni init fail==1=");
			e.printStackTrace();
			return;
		} catch (ExceptionInInitializerError e) {
			Log.e(tag, "===jni init fail==2=");
			e.printStackTrace();
			return;
		}
		try {
			Log.i("init", "===================1====================");
			String sdkname = WiFiinPreferences.getPreferenceString(context,
					"sdkName");
			Log.i(tag, "sdkName=" + sdkname);
			if (sdkname != null && sdkname.length() > 0) {
				jarPath = context.getDir("download", Context.MODE_PRIVATE).getAbsolutePath()
						+ File.separator + sdkname;
				if (!new File(jarPath).exists()) {
					Log.i(tag, "目标sdk不存在加载默认jar");
					this.init2(context);
				} else {

					Log.i("init", "==================2====================");
					String path = context.getDir("libs", Context.MODE_PRIVATE).getAbsolutePath();
					
					Log.i("init", "===================3===================");
					DexClassLoader local_dexclassloader = new DexClassLoader(
							jarPath, path, null, context.getClassLoader());
					Log.i("init", "====================4===================");
					Class<?> local_class = local_dexclassloader
							.loadClass("com.evtatix.demo.connect.SDK");
					Log.i("init", "====================5===================");
					Method mt = local_class.getMethod("getInstance",
							Context.class);
					Log.i("init", "====================6===================");
					SDK = (SdkInterface) mt.invoke(null, context);
				}
			} else {
				Log.i(tag, "sdkName为空，加载默认jar");
				this.init2(context);
			}
		} catch (Exception e) {
			Log.i(tag, "init 执行发生异常");
			e.printStackTrace();
			this.init2(context);
		}
	}

	private void init2(Context context) {

		Log.i(tag, "init2 开始执行");
		String name = sdkName;
		String sdfile = context.getDir("download", Context.MODE_PRIVATE).getAbsolutePath();
		// 将内置的sdk jar放到download目录下
		AssetCopier.copyAsset(context, name, sdfile);
		String defaultJarPath = sdfile + File.separator + name;
		Log.i(tag, "jarPath=" + defaultJarPath);
		String path = context.getDir("libs", Context.MODE_PRIVATE).getAbsolutePath();

		DexClassLoader local_dexclassloader = new DexClassLoader(defaultJarPath, path,
				null, context.getClassLoader());
		Log.i("init", "====================8===================");
		Class<?> local_class = null;
		try {
			local_class = local_dexclassloader
					.loadClass("com.evtatix.demo.connect.SDK");
			Log.i("init", "====================9===================");
			Method mt = local_class.getMethod("getInstance", Context.class);
			Log.i("init", "====================10===================");
			SDK = (SdkInterface) mt.invoke(null, context);
			Log.i("init", "====================11===================");

		} catch (Exception e) {
			Log.i(tag, "init2 执行发生异常");
			e.printStackTrace();
		}
	}

	

	/**
	 * SDK主要方法，用来访问一个普通WIfi热点。
	 * @param ssid 所访问热点ssid
	 * @param password 所访问热点密码
	 * @param securityType 所访问热点加密类型。如WPA,WEP
	 * @param mac 所访问热点mac地址
	 * @param beaconAddress 所访问热点功能名称
	 * @param listener 连接过程回调，可通过此回调获取连接失败的错误码及信息。
	 */
	public void connect(String ssid, String password, String securityType,
			String mac, String beaconAddress, IWifiinWifiCallback listener) {
		try {
			if (SDK != null) {
				// SDK.connect takes (authInfo, ssid, nation, province, city); the hotspot's auth
				// info is beaconAddress, and no place is known here.
				SDK.connect(beaconAddress, ssid, null, null, null, listener);
			} else {
				if (listener != null) {
					listener.onConnectError(2049,
							"sdk 加载失败");
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * SDK核心方法，用来访问一个WIfiin商家Wifi热点，提供给商家使用。
	 * @param ssid 所访问热点ssid
	 * @param apid 所访问热点商家id
	 * @param psk 所访问热点密码
	 * @param mac 所访问热点mac地址
	 * @param securityType 所访问热点加密类型。如WPA,WEP
	 * @param beaconAddress 所访问热点功能名称
	 * @param connectListener 连接过程回调，可通过此回调获取连接失败的错误码及信息。
	 */
	public void connectBusinessWiFi(String ssid, int apid, String psk,
			String mac, String securityType, String beaconAddress,
			IWifiinWifiCallback connectListener) {
		try {
			if (SDK != null) {
				// SDK.connectBusinessWiFi takes (authInfo, apid, ssid, nation, province, city).
				SDK.connectBusinessWiFi(beaconAddress, apid, ssid, null, null, null, connectListener);
			} else {
				if (connectListener != null) {
					connectListener.onConnectError(2049,
							"sdk 加载失败");
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 进行绑定操作，通过回调返回绑定将结果。
	 * @param userName 绑定账号
	 * @param password 绑定账户密码
	 * @param bindListener 回调
	 */
	public void memberBind(String userName, String password,
			IWifiinMemberBindCallback bindListener) {
		try {
			if (SDK != null) {
				SDK.memberBind(userName, password, bindListener);
			} else {
				if (bindListener != null) {
					bindListener.onFail(2049,
							"sdk 加载失败");
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * SDK核心方法，用来访问个人Wifi热点。
	 * @param ssid 所访问热点ssid
	 * @param psk 所访问热点密码
	 * @param securityType 所访问热点加密类型。如WPA,WEP
	 * @param mac 所访问热点mac地址
	 * @param apid 所访问热点商家id
	 * @param beaconAddress 所访问热点功能名称
	 * @param userName 绑定账号
	 * @param isSave 是否保存用户自己输入ssid及密码
	 * @param connectListener 连接过程回调，可通过此回调获取连接失败的错误码及信息。
	 */
	public void connectPersonalWIFi(String ssid, String psk,
			String securityType, String mac, int apid, String beaconAddress,
			String userName, boolean isSave, IWifiinWifiCallback connectListener) {
		try {
			if (SDK != null) {
				SDK.connectPersonalWIFi(ssid, psk, securityType, mac, apid,
						beaconAddress, userName, isSave, connectListener);
			} else {
				if (connectListener != null) {
					connectListener.onConnectError(2049,
							"sdk 加载失败");
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isBind(String userName) {
		boolean res = false;
		try {
			if (SDK != null) {
				res = SDK.isBind(userName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	
	public void release() {
		try {
			
			SDK.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 
	 * SDK核心方法，同步方式访问商家Wifi热点 
	 * @param ssid 所访问热点ssid
	 * @param apid 所访问热点商家id
	 * @param psk 所访问热点密码
	 * @param mac 所访问热点mac地址
	 * @param securityType 所访问热点加密类型。如WPA,WEP
	 * @param beaconAddress 所访问热点功能名称
	 * @param connectListener 连接过程回调，可通过此回调获取连接失败的错误码及信息。
	 */
	public void syncConnectBusinessWiFi(String ssid, int apid, String psk,
			String mac, String securityType, String beaconAddress,
			IWifiinWifiCallback connectListener) {
		try {
			if (SDK != null) {
				SDK.syncConnectBusinessWiFi(beaconAddress, apid, ssid, null, null, null, connectListener);
			} else {
				if (connectListener != null) {
					connectListener.onConnectError(2049,
							"sdk 加载失败");
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 断开当前网络热点并清除网络配置信息。
	 */
	public void disConnect() {
		try {
			if (SDK != null) {
				SDK.disConnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getCurentSSID() {
		String ssid = "";
		try {
			if (SDK != null) {
				ssid = SDK.getCurentSSID();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ssid;
	}

	public boolean isConnected() {
		boolean b = false;
		try {
			if (SDK != null) {
				b = SDK.isConnected();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}
	
	/**
	 * 根据GPS经纬度信息，到服务器获取附近热点，数据通过回调返回给用户。
	 * @param context
	 * @param aps 当前扫描到的所有AP
	 * @param longitude 经度
	 * @param latitude 纬度
	 * @param getHotCallBack 回调
	 */
	public void getNearHotFromServer(Context context, List<Ap> aps,
			double longitude, double latitude, GetNearHotCallBack getHotCallBack) {
		try {
			if (SDK != null) {
				// SDK.getNearHotFromServer takes the latitude first.
				SDK.getNearHotFromServer(context, aps, latitude, longitude, getHotCallBack);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 根据GPS经纬度信息，到本地wifi地图数据查找附近wifi
	 * @param context 
	 * @param longitude 经度
	 * @param latitude  纬度
	 * @return 获取wifi地图数据，成功返回{@link ServerHotPointData}，失败返回null，
	 */
    public ServerHotPointData getNearHotMap(Context context,double longitude,double latitude,int range){
    	ServerHotPointData map = null;
    	try {
			// SDK.getNearHotMap takes the latitude first.
			map = SDK.getNearHotMap(context, latitude, longitude, range);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
    }
    /**
     * 上报当前所连热点的位置(SDK.upLoadApInfo): the place is saved, and sent while a hotspot is connected.
     * @param geoSupplier 位置服务提供方
     */
    public void upLoadApInfo(String nation,String province,String city,String district,String street,String streetNumber,String latitude,String longitude,int geoSupplier) {
    	try {
			if (SDK != null) {
				SDK.upLoadApInfo(nation, province, city, district, street, streetNumber, latitude, longitude, geoSupplier);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
}
