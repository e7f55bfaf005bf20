// Stand-in for the ad SDK, which no registry serves. A real, empty View: there is no ad network
// here, so every request ends as a phone with no ad to show ends, in onFailedToReceiveAd.
package com.google.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;

public class AdView extends View implements Ad {
	private static final String tag = "AdView stand-in";
	private final String adUnitId;
	private AdListener adListener;

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/**
	 * Always ends in onFailedToReceiveAd with NO_FILL here; the SDK requests a real ad.
	 */
	public void loadAd(AdRequest adRequest) {
		Log.d(tag, "loadAd " + adUnitId + ": no ad network, no ad");
		if (adListener != null) {
			adListener.onFailedToReceiveAd(this, AdRequest.ErrorCode.NO_FILL);
		}
	}

	public void destroy() {
		adListener = null;
	}
}
