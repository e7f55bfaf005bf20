/*
 * Robolectric tests of the Go Pro screen: how its text is built from the extra message, and which
 * store link its button opens, falling back to the web address when nothing takes the market one.
 */
package com.jalnelix.wwpntsclicker.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GoProActivityTest {

	/**
	 * Builds the screen through create, start and resume with the given extra, which may be null.
	 */
	private GoProActivity open(String extraMessage) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoProActivity.class);
		intent.putExtra(GoProActivity.GOPRO_EXTRA_MESSAGE, extraMessage);
		return Robolectric.buildActivity(GoProActivity.class, intent).setup().get();
	}

	private static String text(GoProActivity activity) {
		return ((TextView) activity.findViewById(R.id.textViewGoPro)).getText().toString();
	}

	@Test
	public void opensFromTheMainScreenWithTheExtraMessageFilledIn() {
		MyActivity main = Robolectric.buildActivity(MyActivity.class).setup().get();
		// The main screen opens help on a first launch, so that intent is taken off the queue
		// before the click.
		shadowOf(main).getNextStartedActivity();
		main.findViewById(R.id.imageGoPro).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		String text = text(Robolectric.buildActivity(GoProActivity.class, intent).setup().get());
		// The shown text is the extra message, a newline, then the body; the main screen's extra
		// leaves the prefix empty, so the text begins with the newline.
		assertTrue(text, text.startsWith("\n") && text.contains("100%"));
		text = text(open("Trial over."));
		assertTrue(text, text.startsWith("Trial over.\n"));
	}

	@Test
	public void buttonOpensTheMarketUrl() {
		GoProActivity activity = open(null);
		activity.findViewById(R.id.button_goto_market).performClick();
		// Without activity checks Robolectric records a started intent unresolved, so the market
		// link is the one seen.
		assertEquals(Uri.parse(GoProActivity.proMarketUrlMarket), shadowOf(activity).getNextStartedActivity().getData());
	}

	@Test
	public void buttonFallsBackToHttpWhenNothingHandlesMarket() {
		Intent http = new Intent(Intent.ACTION_VIEW, Uri.parse(GoProActivity.proMarketUrlHttp));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "browser.Main";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(http, browser);
		// With activity checks on, a start that no activity resolves throws; only the http intent
		// is registered, so the market start fails and the button must retry with the web link.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		GoProActivity activity = open(null);
		activity.findViewById(R.id.button_goto_market).performClick();
		assertEquals(http.getData(), shadowOf(activity).getNextStartedActivity().getData());
	}
}
