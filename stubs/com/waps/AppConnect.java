/*
 * Stand-in for the ad and offer-wall SDK (com.waps), which cannot be had here; not the real SDK.
 * Points start at 0, the unpaid answer, and only a test's own setPoints call changes them;
 * getConfig reads the system property of the same name; showOffers opens nothing.
 */
package com.waps;

import android.content.Context;

public class AppConnect {

	private static AppConnect instance;
	private int points = 0;

	public static synchronized AppConnect getInstance(Context context) {
		if (instance == null) {
			instance = new AppConnect();
		}
		return instance;
	}

	//在线参数：取同名的系统属性，未设置时为null
	public String getConfig(String key) {
		return System.getProperty(key);
	}

	public synchronized void getPoints(UpdatePointsNotifier notifier) {
		notifier.getUpdatePoints("积分", points);
	}

	public synchronized void spendPoints(int amount, UpdatePointsNotifier notifier) {
		if (amount > points) {
			notifier.getUpdatePointsFailed("积分不足");
			return;
		}
		points -= amount;
		notifier.getUpdatePoints("积分", points);
	}

	//积分墙：这里没有真实的积分墙，不打开任何页面
	public void showOffers(Context context) {
	}

	//只供测试调用
	public synchronized void setPoints(int points) {
		this.points = points;
	}
}
