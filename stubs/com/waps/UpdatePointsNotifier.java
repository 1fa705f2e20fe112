/*
 * Stand-in for the ad and offer-wall SDK (com.waps), which cannot be had here; not the real SDK.
 * AppConnect answers a points request through this.
 */
package com.waps;

public interface UpdatePointsNotifier {

	void getUpdatePoints(String currencyName, int pointTotal);

	void getUpdatePointsFailed(String error);
}
