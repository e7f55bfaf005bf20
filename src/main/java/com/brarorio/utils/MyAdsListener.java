/*
 * Handles AdMob banner callbacks for one activity. A failed load reveals a fallback view found by
 * id. Failed, received and present-screen callbacks are sent to Google Analytics as events when
 * reporting is enabled at construction. Dismiss and leave-application callbacks do nothing.
 */
package com.brarorio.utils;

import android.app.Activity;
import android.view.View;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public class MyAdsListener implements AdListener {

	private Activity context;
	private int RIdImageGoProHorizontal;
	private boolean isReportToAnalytics;
	
	public MyAdsListener(Activity context, int RIdImageGoProHorizontal, boolean isReportToAnalytics){
		this.context = context;
		this.RIdImageGoProHorizontal = RIdImageGoProHorizontal;
		this.isReportToAnalytics = isReportToAnalytics;
	}
	
	@Override
	public void onDismissScreen(Ad ad) {
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
		// Throws if the id is not found in the activity's layout.
		context.findViewById(RIdImageGoProHorizontal).setVisibility(View.VISIBLE);

		reportOpenAddToAnalytics("onFailedToReceiveAd");
	}

	@Override
	public void onLeaveApplication(Ad ad) {
	}

	@Override
	public void onPresentScreen(Ad ad) {
		reportOpenAddToAnalytics("onPresentScreen");
	}

	@Override
	public void onReceiveAd(Ad ad) {
		reportOpenAddToAnalytics("onReceiveAd");
	}
	
	private void reportOpenAddToAnalytics(String adAction){
		if (isReportToAnalytics){
			EasyTracker easyTracker = EasyTracker.getInstance(context);
			// The event is category "ui_action", action "admob", labelled with the callback name,
			// and has no value.
			easyTracker.send(MapBuilder
					.createEvent("ui_action", // Event category (required)
							"admob", // Event action (required)
							adAction, // Event label
							null).build() // Event value
					);
		}
	}


}
