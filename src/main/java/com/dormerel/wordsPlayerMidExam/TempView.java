/*
 * Declares an empty subclass of the SDK's OffersWebView.
 */
package com.dormerel.wordsPlayerMidExam;

import com.waps.OffersWebView;

public class TempView extends OffersWebView {


}
