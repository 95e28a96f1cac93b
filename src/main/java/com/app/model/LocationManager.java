/*
 * Starts a LocationService with its default options and routes each location fix to a caller's
 * DataCallback and into RuntimeData. start stores the callback and lazily creates the service,
 * reusing it across calls, and stop unregisters the listener and halts the service.
 */
package com.app.model;

import android.content.Context;

import com.baidu.location.BDLocation;

import app.user.api.DataCallback;
import app.util.LogUtil;
import com.baidu.location.BDAbstractLocationListener;

public class LocationManager {

	public BDAbstractLocationListener myListener = null;
	private Context context = null;
	private DataCallback<double[]> dataCallback = null;
	private LocationService locationService;

	public LocationManager(Context context) {
		this.context = context;
	}

	private BDAbstractLocationListener mListener = new BDAbstractLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			LogUtil.debug("onReceiveLocation", "location=" + location.getCity()+"getDistrict=="+
					location.getDistrict()+"loctype=="+location.getLocType());
			// Fills index 0 with latitude and 1 with longitude, and the city array with province
			// then city.
			double[] locations = new double[2];
			String[] citys = new String[2];
			locations[0] = location.getLatitude();
			locations[1] = location.getLongitude();
			citys[0] = location.getProvince();
			citys[1] = location.getCity();
			// The callback runs before RuntimeData is updated, so reading RuntimeData inside it
			// still gives the previous location.
			dataCallback.dataCallback(locations);
			RuntimeData.getInstance().updateLocation(locations);
			RuntimeData.getInstance().updateCityProvince(citys);
		}
		
	};

	
	public void start(DataCallback<double[]> dataCallback) {
		this.dataCallback = dataCallback;
		try {
			if (locationService == null) {
				locationService = new LocationService(context);
			}
			locationService.registerListener(mListener);
			locationService.setLocationOption(locationService
					.getDefaultLocationClientOption());
			locationService.start();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void start(DataCallback<double[]> dataCallback, int type) {
		this.dataCallback = dataCallback;
		try {
			if (locationService == null) {
				locationService = new LocationService(context);
			}
			locationService.registerListener(mListener);
			locationService.setLocationOption(locationService
					.getDefaultLocationClientOption());
			locationService.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void stop() {
		// Nothing to stop if start never created the service.
		if (locationService == null) {
			return;
		}
		locationService.unregisterListener(mListener); // 注销掉监听
		locationService.stop(); // 停止定位服务
	}
}
