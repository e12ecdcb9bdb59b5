/*
 * Location listener that turns each fix into a city name. startLocation first feeds any last known
 * fixes through onLocationChanged and then registers for updates. Every fix starts its own thread
 * that reverse-geocodes the position and writes the locality into nowLocation, which
 * getNowLocation returns. Nothing is known until a lookup succeeds.
 */
package com.jalvobex.phoenixcar.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.io.IOException;
import java.util.List;

/**
 * 后台定位：由 LocationManager 取得位置，再经 Geocoder 得到所在城市名。
 */
public class MyLocationProvider implements LocationListener {

	private Context context;
	private Geocoder geocoder;
	/** 最近一次定位的城市名，未定位时为 null */
	private volatile String nowLocation;

	public MyLocationProvider(Context context) {
		this.context = context;
		this.geocoder = new Geocoder(context);
	}

	/**
	 * 开始定位：先用最近已知的位置，再请求网络和GPS（存在的）的位置更新
	 */
	public void startLocation() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		List<String> providers = manager.getAllProviders();
		// The network provider is handled before GPS, but each fix is geocoded on its own thread,
		// so that order does not decide which city is kept.
		for (String provider : new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER }) {
			// Providers that the device lacks are skipped; getAllProviders also lists disabled
			// ones.
			if (providers.contains(provider)) {
				Location last = manager.getLastKnownLocation(provider);
				if (last != null)
					onLocationChanged(last);
				// Asks for updates at most about every 60 000 ms and after about 1000 m of
				// movement. This overload delivers callbacks on the calling thread's Looper, so
				// startLocation must run on a thread that has one.
				manager.requestLocationUpdates(provider, 60 * 1000, 1000, this);
			}
		}
	}

	/**
	 * 当前所在城市名，未知时返回 null
	 */
	public String getNowLocation() {
		return nowLocation;
	}

	@Override
	public void onLocationChanged(final Location location) {
		// 反查城市名是网络操作，放到后台线程
		new Thread() {
			@Override
			public void run() {
				try {
					List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
					// An empty result leaves the previous city. getLocality can return null, and
					// then nowLocation becomes null.
					if (addresses != null && addresses.size() > 0)
						nowLocation = addresses.get(0).getLocality();
				} catch (IOException e) {
					// A failed lookup, for example with no network, is only printed and keeps the
					// previous value.
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Status and enable/disable events are ignored; updates simply stop or resume with the
	 * provider.
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
