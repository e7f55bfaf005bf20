/*
 * Shows the help layout and reports each start and stop of the screen to the shared EasyTracker
 * instance, one activityStart and one activityStop per visit.
 */
package com.jalnelix.wwpntsclicker.free;

import android.app.Activity;
import android.os.Bundle;

import com.google.analytics.tracking.android.EasyTracker;

/**
 * Help screen, opened from the menu and on the first launch: tells how the buttons, gestures,
 * undo, reset, settings and status-bar count work.
 */
public class HelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Matched by activityStop in onStop, so each visible spell is counted once.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
