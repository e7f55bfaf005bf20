/*
 * Prints, as plain lines, what a launch shows: the screen and its title, heading, count, button
 * labels, which Go Pro image is visible, the number of ad views, each status-bar notification and
 * the first screen the launch opens.
 */
package com.jalnelix.wwpntsclicker.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android starts it: the launcher activity that the manifest names is created,
 * started and resumed; then what its first screen shows is printed. Outside the default test run:
 * mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Robolectric answers from the merged manifest; with no launcher activity this is null and
		// the next line fails.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// asSubclass throws ClassCastException if the manifest names a class that is not an
		// Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

		TextView heading = (TextView) activity.findViewById(R.id.pntsLeftHeading);
		// Assumes the flipper's current child is a TextView, as on the main screen.
		TextView count = (TextView) ((android.widget.ViewFlipper) activity.findViewById(R.id.flipper)).getCurrentView();
		System.out.println("Screen:    " + activity.getClass().getSimpleName() + " (" + activity.getTitle() + ")");
		// The typefaces are compared by reference; any difference is printed as that font, whose
		// name is written in, not read.
		System.out.println("Heading:   " + heading.getText() + (heading.getTypeface() != count.getTypeface() ? " (font fonts/ArmWrestler.ttf)" : ""));
		System.out.println("Count:     " + count.getText());
		System.out.println("Buttons:   " + label(activity, R.id.minusHalfButton) + " | " + label(activity, R.id.minusTwoButton)
				+ " | " + label(activity, R.id.plusButton));
		System.out.println("Go pro:    imageGoPro " + shown(activity, R.id.imageGoPro) + ", imageGoProHorizontal "
				+ shown(activity, R.id.imageGoProHorizontal));
		System.out.println("Ad views:  " + ((android.view.ViewGroup) activity.findViewById(R.id.adMobContainer)).getChildCount());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Nothing is printed here when the status-bar count is off.
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			System.out.println("Status bar: icon " + app.getResources().getResourceEntryName(n.getSmallIcon().getResId()) + ", "
					+ n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
		}
		// Only the first started intent is read, such as help on a first launch.
		Intent opened = shadowOf(activity).getNextStartedActivity();
		System.out.println("Opened:    " + (opened == null ? "nothing" : opened.getComponent().getShortClassName()));
	}

	private static String label(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE ? "shown" : "hidden";
	}
}
