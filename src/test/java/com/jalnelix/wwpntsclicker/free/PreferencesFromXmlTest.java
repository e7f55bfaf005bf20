/*
 * Robolectric tests of the settings screen as opened from the main screen's menu: each
 * preference's title carries its value, bad text is refused with a dialog or toast and the old
 * value kept, and returning to the main screen applies what changed.
 */
package com.jalnelix.wwpntsclicker.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PreferencesFromXmlTest {
	private SharedPreferences prefs;
	private MyActivity main;
	private Intent settingsIntent;
	private PreferencesFromXml settings;

	/** Opens the settings screen from the main screen's menu, as a user does. */
	@Before
	public void openFromTheMenu() {
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		main = Robolectric.buildActivity(MyActivity.class).setup().get();
		// Drops the help screen that a first launch opens, so the next intent is the settings one.
		shadowOf(main).getNextStartedActivity();
		shadowOf(main).clickMenuItem(R.id.settings);
		// Settings is started for a result, which gives the main screen a callback on return; the
		// last test feeds it that result by hand.
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		settingsIntent = started.intent;
		assertEquals(PreferencesFromXml.class.getName(), settingsIntent.getComponent().getClassName());
		settings = Robolectric.buildActivity(PreferencesFromXml.class, settingsIntent).setup().get();
	}

	private EditTextPreference pref(String key) {
		return (EditTextPreference) settings.findPreference(key);
	}

	private static String latestDialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void titlesAreFilledWithTheValues() {
		// Defaults: an 18 allowance, a 05:30 reset time and -0.5 on the right button.
		assertEquals(String.format("Daily pnts allowance: %.1f", 18f), pref(SettingsActivity.DAILY_PNTS_ALLOWANCE_KEY).getTitle());
		assertEquals("Auto reset time: 05:30", pref(SettingsActivity.AUTO_RESET_TIME_KEY).getTitle());
		assertEquals(String.format("Right button value: %.1f", -0.5f), pref(SettingsActivity.RIGHT_BUTTON_VALUE_KEY).getTitle());
	}

	@Test
	public void allowanceTakesHalvesAndRefusesOtherText() {
		// 3.3 is neither a whole nor a half number, so a dialog names the allowed format and the
		// text stays 18.
		pref(SettingsActivity.DAILY_PNTS_ALLOWANCE_KEY).setText("3.3");
		assertEquals(settings.getString(R.string.allowed_format_dailyPntsAllawance), latestDialogMessage());
		assertEquals("18", pref(SettingsActivity.DAILY_PNTS_ALLOWANCE_KEY).getText());
		pref(SettingsActivity.DAILY_PNTS_ALLOWANCE_KEY).setText("20.5");
		// 20.5 ends in a half and is stored, and the title follows it.
		assertEquals(20.5f, SettingsActivity.confGetDailyPntsAllowance(prefs), 0f);
		assertEquals(String.format("Daily pnts allowance: %.1f", 20.5f), pref(SettingsActivity.DAILY_PNTS_ALLOWANCE_KEY).getTitle());
	}

	@Test
	public void resetTimeIsStoredCanonicalAndBadTextRefused() {
		pref(SettingsActivity.AUTO_RESET_TIME_KEY).setText("9:5");
		// 9:5 is accepted and stored padded as 09:05, with no dialog.
		assertEquals("09:05", SettingsActivity.confGetAutoResetTimeAsStr(prefs));
		assertNull(latestDialogMessage());
		// A suffix such as pm is refused, and the stored time stays 09:05.
		pref(SettingsActivity.AUTO_RESET_TIME_KEY).setText("10:00pm");
		assertEquals(settings.getString(R.string.allowed_format_autoResetPntsTime), latestDialogMessage());
		assertEquals("09:05", SettingsActivity.confGetAutoResetTimeAsStr(prefs));
	}

	@Test
	public void freeEditionRefusesNewButtonValues() {
		// The free edition toasts that button values are for Pro only and keeps 0.5.
		pref(SettingsActivity.LEFT_BUTTON_VALUE_KEY).setText("1");
		assertEquals(settings.getString(R.string.toast_programmableButtonsForProsOnly), ShadowToast.getTextOfLatestToast());
		assertEquals("0.5", pref(SettingsActivity.LEFT_BUTTON_VALUE_KEY).getText());
		assertEquals(0.5f, SettingsActivity.confGetLeftButtonValue(prefs), 0f);
	}

	@Test
	public void newValuesApplyBackOnTheMainScreen() {
		pref(SettingsActivity.DAILY_PNTS_ALLOWANCE_KEY).setText("25");
		((CheckBoxPreference) settings.findPreference("perfKey_isPntsInStatusBar")).setChecked(false);
		// Even a cancelled result makes the main screen apply the new settings: the status-bar
		// notification goes and a reset uses the new 25.
		shadowOf(main).receiveResult(settingsIntent, Activity.RESULT_CANCELED, null);
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(nm).size());
		shadowOf(main).clickMenuItem(R.id.reset_pnts);
		assertEquals("25", MyActivityTest.count(main));
	}
}
