/*
 * Wraps one Baidu LocationClient that is built on the application context, so it keeps no screen
 * alive. Listeners are registered on it and an option is passed through setLocationOption, and
 * then start and stop run or halt it.
 */
package com.app.model;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位服务: 百度定位客户端的封装
 */
public class LocationService {

	private LocationClient client;

	public LocationService(Context context) {
		client = new LocationClient(context.getApplicationContext());
	}

	public void registerListener(BDAbstractLocationListener listener) {
		client.registerLocationListener(listener);
	}

	public void unregisterListener(BDAbstractLocationListener listener) {
		client.unRegisterLocationListener(listener);
	}

	/**
	 * bd09ll坐标, 需要省市地址
	 */
	public LocationClientOption getDefaultLocationClientOption() {
		// A new option on each call; nothing reaches the client until it is passed to
		// setLocationOption.
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		return option;
	}

	public void setLocationOption(LocationClientOption option) {
		client.setLocOption(option);
	}

	public void start() {
		client.start();
	}

	public void stop() {
		client.stop();
	}
}
