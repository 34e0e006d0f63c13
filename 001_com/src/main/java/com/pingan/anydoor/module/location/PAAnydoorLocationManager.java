package com.pingan.anydoor.module.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.garnonia.hyperion.core.hflog.HFLogger;
import com.pingan.anydoor.PAAnydoor;

/**
 * H5 的定位：向系统 LocationManager 取最近的位置，记为 currentPostion 并告知等待的监听。
 */
public class PAAnydoorLocationManager {
	private static final String TAG = "PAAnydoorLocationManager";
	private static final PAAnydoorLocationManager INSTANCE = new PAAnydoorLocationManager();

	public PAHexinLocation currentPostion;

	private OnUpdateLocationListener mUpdateLocationListener;

	private final RequestLocationListener mRequestLocationListener = new RequestLocationListener() {
		@Override
		public void requestLocation() {
			Context context = PAAnydoor.getInstance().getContext();
			if (context == null) {
				return;
			}
			LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			Location best = null;
			try {
				for (String provider : manager.getProviders(true)) {
					Location location = manager.getLastKnownLocation(provider);
					if (location != null && (best == null || location.getTime() > best.getTime())) {
						best = location;
					}
				}
			} catch (SecurityException e) {
				HFLogger.e(TAG, e);
			}
			if (best != null) {
				currentPostion = new PAHexinLocation(best.getLongitude(), best.getLatitude(), "", "");
				if (mUpdateLocationListener != null) {
					mUpdateLocationListener.onUpdataLocation(currentPostion);
				}
			}
		}
	};

	public interface RequestLocationListener {
		void requestLocation();
	}

	public interface OnUpdateLocationListener {
		void onUpdataLocation(PAHexinLocation location);
	}

	public static PAAnydoorLocationManager getInstance() {
		return INSTANCE;
	}

	public RequestLocationListener getRequestLocationListener() {
		return mRequestLocationListener;
	}

	public void setUpdateLocationListener(OnUpdateLocationListener listener) {
		mUpdateLocationListener = listener;
	}
}
