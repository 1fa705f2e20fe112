/*
 * Stand-in for the ad and offer-wall SDK (com.waps), which cannot be had here; not the real SDK.
 * The offer-wall screen: an empty activity that nothing opens.
 */
package com.waps;

import android.app.Activity;

public class OffersWebView extends Activity {
}
