package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Baidu location SDK's client (the SDK isn't served), a location device over
 * Android's LocationManager: while started it hands the newest fix the system has (network, and GPS
 * when the option opens it outside Battery_Saving) to the listeners on the main thread, at once and
 * then every scan span; null when the system has no fix. With the address option the fix carries
 * the address Android's Geocoder gives for it. Coordinates are passed on as the system gives them.
 */
public class LocationClient {

	private final Context context;
	private final LocationManager locationManager;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private volatile boolean started;

	/** Asks for a fix each scan span while started. */
	private final Runnable periodic = new Runnable() {
		@Override
		public void run() {
			requestLocation();
			if (option.scanSpan >= 1000) {
				main.postDelayed(this, option.scanSpan);
			}
		}
	};

	/** Keeps the system's fix fresh while started; fixes are read back from it. */
	private final LocationListener updates = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		this.context = context;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		for (String provider : providers()) {
			try {
				locationManager.requestLocationUpdates(provider, Math.max(option.scanSpan, 1000), 0, updates,
						Looper.getMainLooper());
			} catch (RuntimeException e) {
				// no such provider, or no location permission: its fixes stay out
			}
		}
		main.post(periodic);
	}

	public void stop() {
		started = false;
		main.removeCallbacks(periodic);
		locationManager.removeUpdates(updates);
	}

	public boolean isStarted() {
		return started;
	}

	/** One fix for the listeners, unless the client is stopped. */
	public void requestLocation() {
		if (!started) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final BDLocation fix = locate();
				main.post(new Runnable() {
					@Override
					public void run() {
						if (started) {
							for (BDLocationListener listener : listeners) {
								listener.onReceiveLocation(fix);
							}
						}
					}
				});
			}
		}, "location-stand-in").start();
	}

	private List<String> providers() {
		List<String> providers = new ArrayList<String>();
		if (option.openGps && option.mode != LocationClientOption.LocationMode.Battery_Saving) {
			providers.add(LocationManager.GPS_PROVIDER);
		}
		providers.add(LocationManager.NETWORK_PROVIDER);
		return providers;
	}

	private BDLocation locate() {
		Location newest = null;
		for (String provider : providers()) {
			try {
				Location location = locationManager.getLastKnownLocation(provider);
				if (location != null && (newest == null || location.getTime() > newest.getTime())) {
					newest = location;
				}
			} catch (RuntimeException e) {
				// no such provider, or no location permission
			}
		}
		if (newest == null) {
			return null;
		}
		BDLocation fix = new BDLocation();
		fix.latitude = newest.getLatitude();
		fix.longitude = newest.getLongitude();
		fix.radius = newest.getAccuracy();
		if (option.needAddress) {
			try {
				List<Address> found = new Geocoder(context).getFromLocation(fix.latitude, fix.longitude, 1);
				if (found != null && !found.isEmpty()) {
					Address address = found.get(0);
					fix.province = address.getAdminArea();
					fix.city = address.getLocality();
					fix.district = address.getSubLocality();
					fix.street = address.getThoroughfare();
					fix.streetNumber = address.getSubThoroughfare();
				}
			} catch (Exception e) {
				// no geocoder reachable: the fix goes without its address
			}
		}
		return fix;
	}
}
