/*
 * Adds an AdMob smart banner to a LinearLayout container in free builds, and detaches and destroys
 * it later. initAdmob returns the view it was given unchanged, so the caller stores the returned
 * reference, passes it back on later calls so that only one banner is created, and hands it to
 * destroyAdmob.
 */
package com.brarorio.utils;

import android.app.Activity;
import android.util.Log;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class AdsUtil {
	public static AdView initAdmob(Activity context, int RidAdMobContainer, String caAppPubId, boolean isPaid,
					AdView adView, AdListener myAddsListener, String loggerTag) {
		long startTime = System.currentTimeMillis();
		// A non-null view means a banner was already created and loaded, so nothing is added
		// again.
		boolean hadAlraedyInitAdmob = adView != null;
		if (!isPaid && !hadAlraedyInitAdmob) {
			adView = new AdView(context, AdSize.SMART_BANNER, caAppPubId);

			adView.setAdListener(myAddsListener);
			// The container id must resolve to a LinearLayout in this activity.
			LinearLayout layout = (LinearLayout) context.findViewById(RidAdMobContainer);
			layout.addView(adView);
			AdRequest req = new AdRequest();
			// The emulator and the two listed devices get test ads.
			req.addTestDevice(AdRequest.TEST_EMULATOR);
			req.addTestDevice("4DC91D1B19D30C90B7DDB15A86863259");
			req.addTestDevice("3E8470BCA7AD1071B749530438B7D7AB");
			adView.loadAd(req);
			long endTime = System.currentTimeMillis();

			Log.d(loggerTag, "initAdmob() duration: " + (endTime  - startTime)
					+ " millis");			
		}
		// Null if paid and no view was passed in.
		return adView;
	}

	public static void destroyAdmob(boolean isPaid, AdView adView) {
		if (!isPaid) {
			if (adView != null) {
				ViewParent parent = adView.getParent();
				if (parent != null) {
					// Cast is valid because initAdmob placed the view in a LinearLayout.
					LinearLayout layout = (LinearLayout) parent;
					layout.removeView(adView);
				}
				adView.destroy();
			}
		}
	}
}
