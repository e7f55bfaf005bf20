/*
 * Robolectric tests of the main counter screen, run against the default shared preferences that
 * SettingsActivity's helpers read and write. Each test builds the activity, drives it by clicks,
 * menu ids, touch events or lifecycle steps, then reads the flipper's count, the latest toast, the
 * started intents or the posted notification. Tests of a later launch seed the preferences first,
 * since at start the activity decides whether this is a first launch, whether an auto reset is due
 * and whether the trial has lapsed.
 */
package com.jalnelix.wwpntsclicker.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.brarorio.utils.AdsUtil;
import com.google.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyActivityTest {
	/**
	 * One day in milliseconds, 86,400,000, used to back-date stored dates.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;
	private Application app;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Robolectric gives each test an empty preference store, so every test starts as a first
		// launch unless it seeds one.
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
	}

	private ActivityController<MyActivity> start() {
		return Robolectric.buildActivity(MyActivity.class).setup();
	}

	/** Stores a start date and a last reset, so the launch is not the first one. */
	private void notFirstLaunch() {
		SettingsActivity.confSetWhenStartedUsingTheApp(prefs, new Date());
		SettingsActivity.confSetLastAutoResetDate(prefs);
	}

	/** The count that the flipper shows. */
	static String count(MyActivity activity) {
		// The current child of the flipper is the TextView with the count; halves are shown with
		// ½, as in 17½.
		return ((TextView) ((ViewFlipper) activity.findViewById(R.id.flipper)).getCurrentView()).getText().toString();
	}

	private static void click(MyActivity activity, int id) {
		activity.findViewById(id).performClick();
	}

	private static void menu(MyActivity activity, int id) {
		shadowOf(activity).clickMenuItem(id);
	}

	private Notification notification() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> all = shadowOf(nm).getAllNotifications();
		// Null when nothing is posted; only the first notification is checked.
		return all.isEmpty() ? null : all.get(0);
	}

	private String iconName() {
		// The icon's resource name, such as num18; fails with a NullPointerException when no
		// notification is posted.
		return app.getResources().getResourceEntryName(notification().getSmallIcon().getResId());
	}

	@Test
	public void mainScreenShowsHeadingCountButtonsAndGoPro() {
		MyActivity activity = start().get();
		TextView heading = (TextView) activity.findViewById(R.id.pntsLeftHeading);
		assertEquals("Pnts left", heading.getText().toString());
		assertNotEquals(((TextView) activity.findViewById(R.id.flipperText1)).getTypeface(), heading.getTypeface());
		// 18 is the default daily allowance, the count a first launch starts from.
		assertEquals("18", count(activity));
		assertEquals("½", ((TextView) activity.findViewById(R.id.minusHalfButton)).getText().toString());
		assertEquals("2", ((TextView) activity.findViewById(R.id.minusTwoButton)).getText().toString());
		// The right button is labelled -½ and holds -0.5; button values are subtracted, so it
		// raises the count by a half.
		assertEquals("-½", ((TextView) activity.findViewById(R.id.plusButton)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.imageGoPro).getVisibility());
	}

	/** Lets each sound load and keeps the players that the activity creates. */
	private static List<MediaPlayer> recordPlayers() {
		final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Every data source gets a 100 ms duration and no prepare delay, so the players can load;
		// ShadowMediaPlayer refuses a source it has no info for.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		return players;
	}

	@Test
	public void buttonsTakeTheirValuesAndPlayAnAppleSound() {
		List<MediaPlayer> players = recordPlayers();
		MyActivity activity = start().get();
		click(activity, R.id.minusHalfButton);
		// 18 - 0.5 gives 17½, and this first click made exactly one player, already playing.
		assertEquals("17½", count(activity));
		assertEquals(1, players.size());
		assertTrue(players.get(0).isPlaying());
		click(activity, R.id.minusTwoButton);
		assertEquals("15½", count(activity));
		click(activity, R.id.plusButton);
		// 15.5 - (-0.5) = 16.
		assertEquals("16", count(activity));
	}

	@Test
	public void noSoundWhenSoundsAreOff() {
		List<MediaPlayer> players = recordPlayers();
		SettingsActivity.confSetIsButtonsSound(prefs, false);
		MyActivity activity = start().get();
		click(activity, R.id.minusHalfButton);
		assertEquals("17½", count(activity));
		assertTrue(players.isEmpty());
	}

	private static void fling(MyActivity activity, float fromY, float toY) {
		// A down, a move and an up 20 ms apart at a fixed x, so only the vertical travel and speed
		// matter.
		long t = SystemClock.uptimeMillis();
		activity.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		activity.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
		activity.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	@Test
	public void flingUpAddsAndFlingDownTakesAPnt() {
		MyActivity activity = start().get();
		// An upward fling (y from 600 to 300) adds one, 18 to 19; two downward ones then give 17.
		fling(activity, 600, 300);
		assertEquals("19", count(activity));
		fling(activity, 300, 600);
		fling(activity, 300, 600);
		assertEquals("17", count(activity));
	}

	@Test
	public void flingsAreIgnoredWhenTooShortOrGesturesAreOff() {
		MyActivity activity = start().get();
		// A 30-pixel travel is too short to count as a fling, so the count stays 18.
		fling(activity, 300, 330);
		assertEquals("18", count(activity));
		SettingsActivity.confSetIsEnableGestures(prefs, false);
		// The gesture switch is stored before a new activity is built, so that activity starts
		// with gestures off.
		activity = start().get();
		fling(activity, 600, 300);
		assertEquals("18", count(activity));
	}

	@Test
	public void undoGoesBackOneChangeAtATime() {
		MyActivity activity = start().get();
		click(activity, R.id.minusHalfButton);
		click(activity, R.id.minusTwoButton);
		menu(activity, R.id.undo);
		assertEquals("17½", count(activity));
		// After one undo the count is 17½, yet the toast still lists all three values, 15.5
		// included.
		assertEquals("Undo stack: 18.0 > 17.5 > 15.5", ShadowToast.getTextOfLatestToast());
		menu(activity, R.id.undo);
		menu(activity, R.id.undo);
		// The second undo returns to 18; the third finds nothing older and leaves 18 as it is.
		assertEquals("18", count(activity));
	}

	@Test
	public void resetSetsTheDailyAllowanceAndCanBeUndone() {
		MyActivity activity = start().get();
		click(activity, R.id.minusTwoButton);
		menu(activity, R.id.reset_pnts);
		assertEquals("18", count(activity));
		// Reset sets the count to the daily allowance, 18, after 18 - 2 left 16.
		assertEquals(String.format("Pnts were reset to %.1f", 18f), ShadowToast.getTextOfLatestToast());
		menu(activity, R.id.undo);
		// Reset is itself an undoable change, so undo brings back 16.
		assertEquals("16", count(activity));
	}

	private SharedPreferences.Editor lastResetTwoDaysAgo() {
		// The date is written in the default-locale SimpleDateFormat pattern, the text this test
		// relies on the app to parse; two days back is well before any reset time.
		return prefs.edit().putString("perfKey_lastAutoResetDate", new SimpleDateFormat().format(new Date(System.currentTimeMillis() - 2 * DAY)));
	}

	@Test
	public void autoResetHappensOnceAfterTheResetTime() {
		notFirstLaunch();
		// Reset time 00:00 with the last reset two days ago makes a reset due, so the stored 3
		// becomes 18 at start.
		lastResetTwoDaysAgo().putString(SettingsActivity.AUTO_RESET_TIME_KEY, "00:00").commit();
		SettingsActivity.confSetCurrentPnts(prefs, 3);
		ActivityController<MyActivity> controller = start();
		assertEquals("18", count(controller.get()));
		click(controller.get(), R.id.minusTwoButton);
		controller.pause().stop().destroy();
		// The reset at the first start recorded itself, so after 18 - 2 is stored the next start
		// finds no reset due and shows 16.
		assertEquals("16", count(start().get()));
	}

	@Test
	public void noAutoResetWhenSwitchedOffOrNotYetDue() {
		notFirstLaunch();
		SettingsActivity.confSetCurrentPnts(prefs, 3);
		// The last reset was stored just now, so no reset time has passed since and 3 stays.
		assertEquals("3", count(start().get()));
		// Even with the last reset two days back, switching auto reset off keeps 3.
		lastResetTwoDaysAgo().putBoolean("perfKey_isAutoResetPnts", false).commit();
		assertEquals("3", count(start().get()));
	}

	@Test
	public void countIsKeptOverStopAndTheTotalToastedOnDestroy() {
		ActivityController<MyActivity> controller = start();
		click(controller.get(), R.id.minusHalfButton);
		controller.pause().stop();
		assertEquals(17.5f, SettingsActivity.confGetCurrentPnts(prefs), 0f);
		controller.destroy();
		// Destroy toasts how far the count fell in this run: 18 - 17.5 = 0.5.
		assertEquals("Total of 0.5 pnts decreased", ShadowToast.getTextOfLatestToast());
		assertEquals("17½", count(start().get()));
	}

	@Test
	public void noTotalToastWhenTheCountIsUnchangedButTheAdIsStillDestroyed() {
		ActivityController<MyActivity> controller = start();
		ViewGroup container = (ViewGroup) controller.get().findViewById(R.id.adMobContainer);
		controller.pause().stop().destroy();
		// The count never changed, so destroy shows no toast at all.
		assertNull(ShadowToast.getTextOfLatestToast());
		// The container held the ad view, and destroy removed it.
		assertEquals(0, container.getChildCount());
	}

	@Test
	public void statusBarShowsTheIconForTheCount() {
		ActivityController<MyActivity> controller = start();
		assertEquals("num18", iconName());
		// FLAG_NO_CLEAR keeps the user from clearing the count off the status bar.
		assertTrue((notification().flags & Notification.FLAG_NO_CLEAR) != 0);
		for (int i = 0; i < 8; i++) {
			click(controller.get(), R.id.minusTwoButton);
		}
		click(controller.get(), R.id.minusHalfButton);
		controller.pause().stop();
		// 18 - 8 × 2 - 0.5 = 1.5; the icon, updated by the stop, shows num1, the whole part.
		assertEquals("num1", iconName());
		// Restart and resume bring back the same activity, with 1.5 still in place.
		controller.restart().resume();
		for (int i = 0; i < 4; i++) {
			click(controller.get(), R.id.minusTwoButton);
		}
		controller.pause().stop();
		// 1.5 - 4 × 2 = -6.5 shows numm6: a negative count takes an m and its whole part, cut
		// toward zero.
		assertEquals("numm6", iconName());
	}

	private void trialStartedDaysAgo(int days, int launches) {
		notFirstLaunch();
		// Back-dates the day the status-bar trial began and sets the stored launch count.
		SettingsActivity.confSetWhenStartedUsingShowPntsInStatusBar(prefs, new Date(System.currentTimeMillis() - days * DAY));
		prefs.edit().putInt("perfKey_appUsageCounter", launches).commit();
	}

	@Test
	public void lapsedTrialOpensGoProAndTurnsTheStatusBarOff() {
		trialStartedDaysAgo(15, 27);
		MyActivity activity = start().get();
		// No help here, as the launch is not a first one, so the first started screen is Go Pro.
		Intent goPro = shadowOf(activity).getNextStartedActivity();
		assertEquals(GoProActivity.class.getName(), goPro.getComponent().getClassName());
		assertEquals(app.getString(R.string.expire_isPntsOnStatusBar), goPro.getStringExtra(GoProActivity.GOPRO_EXTRA_MESSAGE));
		// The lapsed trial switches the status-bar setting off and no notification is posted.
		assertFalse(SettingsActivity.confGetIsShowPntsInStatusBar(prefs));
		assertNull(notification());
	}

	@Test
	public void trialHoldsWithinFourteenDaysOrTwentyEightLaunches() {
		// 13 days holds though 100 launches are stored, so the icon still shows.
		trialStartedDaysAgo(13, 100);
		start();
		assertEquals("num18", iconName());
		// 30 days with only 26 launches stored also holds, while 15 days with 27 lapsed above.
		trialStartedDaysAgo(30, 26);
		start();
		assertTrue(SettingsActivity.confGetIsShowPntsInStatusBar(prefs));
	}

	@Test
	public void tellAFriendSendsAChooser() {
		MyActivity activity = start().get();
		// Drops the help screen that a first launch opens.
		shadowOf(activity).getNextStartedActivity();
		menu(activity, R.id.tell_a_friend);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertNotNull(send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("com.jalnelix.wwpntsclicker.free"));
	}

	@Test
	public void optionsMenuHasSixItemsAndTheFreeGoProTitle() {
		MyActivity activity = start().get();
		// A fresh menu, so the size counts only what onCreateOptionsMenu adds.
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		assertEquals(6, menu.size());
		assertEquals(app.getString(R.string.menu_option_go_pro), menu.findItem(R.id.go_pro).getTitle().toString());
	}

	@Test
	public void helpOpensOnFirstLaunchAndFromTheMenu() {
		MyActivity activity = start().get();
		assertEquals(HelpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity = start().get();
		// The first start left its mark in the preferences, so a second start opens nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());
		menu(activity, R.id.help);
		Intent help = shadowOf(activity).getNextStartedActivity();
		assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
		HelpActivity helpActivity = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
		assertEquals(app.getString(R.string.help_text), ((TextView) helpActivity.findViewById(R.id.textViewHelp)).getText().toString());
	}

	@Test
	public void adGoesIntoItsContainerAndNoAdShowsTheGoProImage() {
		MyActivity activity = start().get();
		ViewGroup container = (ViewGroup) activity.findViewById(R.id.adMobContainer);
		assertEquals(1, container.getChildCount());
		AdView adView = (AdView) container.getChildAt(0);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.imageGoProHorizontal).getVisibility());
		AdsUtil.destroyAdmob(SettingsActivity.isPaid(), adView);
		assertEquals(0, container.getChildCount());
	}
}
