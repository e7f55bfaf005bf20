/*
 * Settings screen built from an XML preference resource that checks each edit as it is saved, puts
 * back the last accepted text when an edit is bad, and rewrites each preference title to show its
 * current value. onCreate first records, for every edited field, its resource title (a format
 * template) and its last accepted text, then fills in the title. onSharedPreferenceChanged checks
 * new text against those records, and the update helpers format the remembered template with the
 * value read back through SettingsActivity. Change callbacks are only registered between onResume
 * and onPause. Button values can only be set to a new value while SettingsActivity.isPaid()
 * returns true.
 */
package com.jalnelix.wwpntsclicker.free;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

public class PreferencesFromXml extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	private static final String tag = "ww pnts tracker";
	/**
	 * Title as loaded from XML, kept because setTitle replaces it and the formatted title would
	 * have no placeholder left for the next update.
	 */
	private CharSequence _dailyPntsAllawanceOriginalTitle;
	private CharSequence _autoResetTimeOriginalTitle;
	/**
	 * Last allowance text that passed validation; it is written back when a later edit fails.
	 */
	private String _dailyPntsAllawanceValidText;
	private String _autoResetTimeValidText;
	/**
	 * Shared preferences behind this screen, read by every title helper.
	 */
	private SharedPreferences _pref;
	/**
	 * Keys into _buttonsValues: for each of the three buttons, its last accepted text and its
	 * unformatted title.
	 */
	enum ButtonsValue {
		LEFT_BUTTON_VALID_TEXT,
		LEFT_BUTTON_ORIGINAL_TITLE,
		MIDDLE_BUTTON_VALID_TEXT,
		MIDDLE_BUTTON_ORIGINAL_TITLE,
		RIGHT_BUTTON_VALID_TEXT,
		RIGHT_BUTTON_ORIGINAL_TITLE
	}
	private Hashtable<ButtonsValue, String> _buttonsValues = new Hashtable<PreferencesFromXml.ButtonsValue, String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		addPreferencesFromResource(R.xml.prefrences);
		
		// Must be set before the update helpers below run, since they read values from it.
		_pref = getPreferenceScreen().getSharedPreferences();
		
		EditTextPreference dailyPntsAllawanceETP = (EditTextPreference) findPreference(SettingsActivity.DAILY_PNTS_ALLOWANCE_KEY); 
		// The original title is captured before updatePntsAllowanceTitle overwrites it with the
		// formatted one.
		_dailyPntsAllawanceOriginalTitle = dailyPntsAllawanceETP.getTitle();
		_dailyPntsAllawanceValidText = dailyPntsAllawanceETP.getText();
		updatePntsAllowanceTitle(dailyPntsAllawanceETP);
		
		EditTextPreference autoResetTimeETP = (EditTextPreference) findPreference(SettingsActivity.AUTO_RESET_TIME_KEY);
		_autoResetTimeOriginalTitle = autoResetTimeETP.getTitle();
		_autoResetTimeValidText = autoResetTimeETP.getText();
		updateAutoResetTimeTitle(autoResetTimeETP);
		
		//Initialize buttons values & titles
		EditTextPreference leftButtonETP = (EditTextPreference) findPreference(SettingsActivity.LEFT_BUTTON_VALUE_KEY);
		_buttonsValues.put(ButtonsValue.LEFT_BUTTON_ORIGINAL_TITLE, leftButtonETP.getTitle().toString());
		_buttonsValues.put(ButtonsValue.LEFT_BUTTON_VALID_TEXT, leftButtonETP.getText());
		updateLeftButtonTitle(leftButtonETP);
		
		EditTextPreference middleButtonETP = (EditTextPreference) findPreference(SettingsActivity.MIDDLE_BUTTON_VALUE_KEY);
		_buttonsValues.put(ButtonsValue.MIDDLE_BUTTON_ORIGINAL_TITLE, middleButtonETP.getTitle().toString());
		_buttonsValues.put(ButtonsValue.MIDDLE_BUTTON_VALID_TEXT, middleButtonETP.getText());
		updateMiddleButtonTitle(middleButtonETP);
		
		EditTextPreference rightButtonETP = (EditTextPreference) findPreference(SettingsActivity.RIGHT_BUTTON_VALUE_KEY);
		_buttonsValues.put(ButtonsValue.RIGHT_BUTTON_ORIGINAL_TITLE, rightButtonETP.getTitle().toString());
		_buttonsValues.put(ButtonsValue.RIGHT_BUTTON_VALID_TEXT, rightButtonETP.getText());
		updateRightButtonTitle(rightButtonETP);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	    // Callbacks arrive only while resumed; onPause removes the registration so a paused screen
	    // gets no change events.
	    getPreferenceScreen().getSharedPreferences()
	            .registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	    getPreferenceScreen().getSharedPreferences()
	    .unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// The listener fires for every key in the preferences file; keys that match none of the
		// branches are ignored.
		if(key.equals(SettingsActivity.DAILY_PNTS_ALLOWANCE_KEY)){
			
			EditTextPreference etp = (EditTextPreference) findPreference(key); 
			if(!SettingsActivity.isNumericAndUptoHalfPercision(etp.getText())){
				//Correct the format
				SettingsActivity.showDialog(this,getString(R.string.allowed_format_dailyPntsAllawance));
				// Writing the old text saves it again, so this callback runs a second time with
				// the valid value and takes the else branch.
				etp.setText(_dailyPntsAllawanceValidText);
			} else {
				_dailyPntsAllawanceValidText=etp.getText(); //Update valid text
			}
			updatePntsAllowanceTitle((EditTextPreference) findPreference(key));
		} else if(key.equals(SettingsActivity.AUTO_RESET_TIME_KEY)){
			
			EditTextPreference etp = (EditTextPreference) findPreference(key); 
			// Strict parsing rejects out-of-range values such as "24:00" or "12:60".
			if(!isTimeValid(etp.getText())){
				//Correct the format
				SettingsActivity.showDialog(this,getString(R.string.allowed_format_autoResetPntsTime));
				etp.setText(_autoResetTimeValidText);
			} else {
				// Parsing accepts short forms, so "9:5" is stored as "09:05".
				String canonicalTime = canonizeTime(etp.getText());
				// Only writes when the form differs, because each write runs this callback again.
				if(!canonicalTime.equals(etp.getText())){
					etp.setText(canonicalTime); 	
				}
				_autoResetTimeValidText=etp.getText(); //Update valid text
			}
			updateAutoResetTimeTitle((EditTextPreference) findPreference(key));
		} else if(key.equals(SettingsActivity.LEFT_BUTTON_VALUE_KEY)){
			handleButtonChangeValue(key);
			updateLeftButtonTitle((EditTextPreference) findPreference(key));
		} else if(key.equals(SettingsActivity.MIDDLE_BUTTON_VALUE_KEY)){
			handleButtonChangeValue(key);
			updateMiddleButtonTitle((EditTextPreference) findPreference(key));
		} else if(key.equals(SettingsActivity.RIGHT_BUTTON_VALUE_KEY)){
			handleButtonChangeValue(key);
			updateRightButtonTitle((EditTextPreference) findPreference(key));
		}
		
	}

	private boolean isTimeValid(String text) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		sdf.setLenient(false);
		boolean isValid = true;
		try {
			// parse(String) accepts trailing text after a valid prefix, so "12:30x" would parse;
			// the six-character length makes it invalid here, and parse still runs afterwards.
			if(text.length() > 5) isValid = false;
			sdf.parse(text);
		} catch (ParseException e) {
			isValid=false;
		}
		Log.d(tag,"Exiting isTimeValid isValid="+isValid+" text="+text);
		return isValid;
	}

	/**
	 * Uses the default lenient format and reformats as two-digit hours and minutes; returns an
	 * empty string if parsing fails. It is only reached after isTimeValid has accepted the text.
	 */
	private static String canonizeTime(String asStrRaw) {
		String returnValue="";
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		try {
			Date d = sdf.parse(asStrRaw);
			returnValue = sdf.format(d); 
		} catch (ParseException e) {
			//Couldn't parse. leave returnValue = ""
		}
		Log.d(tag,"Exiting canonizeTime returnValue="+returnValue+" asStrRaw="+asStrRaw);
		return returnValue;
	}

	private void updatePntsAllowanceTitle(EditTextPreference etp) {
		Float dailyPntsAllowance = SettingsActivity.confGetDailyPntsAllowance(_pref);
		// The remembered title holds one placeholder that receives the stored allowance as a
		// Float.
		String newTitle = String.format(_dailyPntsAllawanceOriginalTitle.toString(),  dailyPntsAllowance);
		etp.setTitle(newTitle);
	}
	
	private void updateAutoResetTimeTitle(EditTextPreference etp) {
		String autoResetTime = SettingsActivity.confGetAutoResetTimeAsStr(_pref);
		String newTitle = String.format(_autoResetTimeOriginalTitle.toString(),  autoResetTime);
		etp.setTitle(newTitle);
		
	}
	
	private void updateLeftButtonTitle(EditTextPreference etp) {
		Float leftButtonValue = SettingsActivity.confGetLeftButtonValue(_pref);
		String newTitle = String.format(_buttonsValues.get(ButtonsValue.LEFT_BUTTON_ORIGINAL_TITLE).toString(),  leftButtonValue);
		etp.setTitle(newTitle);
	}
	
	private void updateMiddleButtonTitle(EditTextPreference etp) {
		Float middleButtonValue = SettingsActivity.confGetMiddleButtonValue(_pref);
		String newTitle = String.format(_buttonsValues.get(ButtonsValue.MIDDLE_BUTTON_ORIGINAL_TITLE).toString(),  middleButtonValue);
		etp.setTitle(newTitle);
	}
	
	private void updateRightButtonTitle(EditTextPreference etp) {
		Float rightButtonValue = SettingsActivity.confGetRightButtonValue(_pref);
		String newTitle = String.format(_buttonsValues.get(ButtonsValue.RIGHT_BUTTON_ORIGINAL_TITLE).toString(),  rightButtonValue);
		etp.setTitle(newTitle);
	}
	
	
	/**
	 * Looks up the last accepted text for whichever of the three button keys changed, then either
	 * reverts or accepts the new text.
	 */
	private void handleButtonChangeValue(String key) {
		EditTextPreference etp = (EditTextPreference) findPreference(key);
		ButtonsValue buttonIndex = null;
		if(key.equals(SettingsActivity.LEFT_BUTTON_VALUE_KEY)){
			buttonIndex = ButtonsValue.LEFT_BUTTON_VALID_TEXT;
		} else if(key.equals(SettingsActivity.MIDDLE_BUTTON_VALUE_KEY)){
			buttonIndex = ButtonsValue.MIDDLE_BUTTON_VALID_TEXT;
		} else if(key.equals(SettingsActivity.RIGHT_BUTTON_VALUE_KEY)){
			buttonIndex = ButtonsValue.RIGHT_BUTTON_VALID_TEXT;
		}
		String validText = _buttonsValues.get(buttonIndex);		
		
		// For a free user any different value is reverted with a toast; the reverting write runs
		// the callback again with equal text, which then takes the else branch.
		if((!SettingsActivity.isPaid()) && !validText.equals(etp.getText())){
				//Free users may not change buttons values, restore the old one
				etp.setText(validText);
				Toast.makeText(this,getString(R.string.toast_programmableButtonsForProsOnly), Toast.LENGTH_LONG).show();
		} else {
			// Paying user or free user trying to set the old value
			
			boolean isFormatCorrect = SettingsActivity.isNumericAndUptoHalfPercision(etp.getText());
			if(isFormatCorrect){
				// Accepted text becomes the new value to restore for this button.
				_buttonsValues.put(buttonIndex, etp.getText());
			} else  {
				//Correct the format
				SettingsActivity.showDialog(this,getString(R.string.allowed_format_buttonValue));
				etp.setText(validText);
			}
		}	
	}
}
