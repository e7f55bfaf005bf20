/*
 * Serves as the app's settings screen and as a static store for its preferences. The activity only
 * loads the settings layout, logs, and reports start and stop to analytics. The static conf*
 * methods read and write a SharedPreferences object passed in by the caller, and fall back to the
 * defaults below when a key is unset. Numeric settings are kept as strings and are only accepted
 * when they are multiples of 0.5. Dates are written and read with the same default-pattern
 * SimpleDateFormat. Every setter writes with commit().
 */
package com.jalnelix.wwpntsclicker.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.analytics.tracking.android.EasyTracker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SettingsActivity extends Activity {
    
    // Defaults
    private static final int DEFAULT_DAILY_PNTS_ALLOWANCE     = 18;
    /**
     * Each button default is a multiple of 0.5, as is the daily allowance of 18, so the defaults
     * always pass isNumericAndUptoHalfPercision when they are used as fallbacks.
     */
    private static final double DEFAULT_LEFT_BUTTON_VALUE     = 0.5;
    private static final double DEFAULT_MIDDLE_BUTTON_VALUE  = 2.0;
    private static final double DEFAULT_RIGHT_BUTTON_VALUE    = -0.5;
    /**
     * Must stay in HH:mm form, because dateTodayFromStrHHmm parses it with that exact pattern.
     */
    private static final String DEFAULT_AUTO_RESET_TIME       = "05:30";  
    
    // Keys
    private static String APP_USAGE_COUNTER              = "perfKey_appUsageCounter";
    private static String WHEN_STARTED_USING_THE_APP     = "perfKey_whenStartedUsingTheApp";
    /**
     * Stored as a float, unlike the allowance and button values, which are stored as strings and
     * read with getString.
     */
    private static String CURRENT_PNTS_COUNT_KEY         = "perfKey_currentPntsLeft";
    /**
     * getString throws ClassCastException if anything other than a string is ever stored under
     * this key, or under the button value keys.
     */
    public static String DAILY_PNTS_ALLOWANCE_KEY        = "perfKey_dailyPntsAllawance";
    private static boolean DEFAULT_IS_AUTO_RESET_PNTS    = true;
    private static final String IS_AUTO_RESET_KEY        = "perfKey_isAutoResetPnts";
    static final String AUTO_RESET_TIME_KEY              = "perfKey_autoResetPntsTime";
    private static String LAST_AUTO_RESET_DATE           = "perfKey_lastAutoResetDate";
    private static String IS_SHOW_PNTS_IN_STATUS_BAR     = "perfKey_isPntsInStatusBar";
    private static boolean DEFAULT_IS_SHOW_PNTS_IN_STATUS_BAR= true;
    private static String WHEN_STARTED_USING_SHOW_PNTS_IN_STATUS_BAR= "perfKey_whenStartedUsingShowPntsInStatusBar";    
    public static int EXPIRE_IN_DAYS                     = 14;
    public static String LEFT_BUTTON_VALUE_KEY           = "perfKey_leftButtonVal";
    public static String MIDDLE_BUTTON_VALUE_KEY         = "perfKey_middleButtonVal";
    public static String RIGHT_BUTTON_VALUE_KEY          = "perfKey_rightButtonVal";
    private static String IS_ENABLE_GESTURES             = "perfKey_isEnableGestures";    
    private static boolean DEFAULT_IS_ENABLE_GESTURES    = true;
    private static String IS_BUTTONS_SOUND               = "perfKey_isEnabledButtonsSound";
    private static boolean DEFAULT_IS_BUTTONS_SOUND      = true;
    
    // Common
    public static final String tag = "ww pnts tracker";  
    
    // Dialog
    
    static final int TIME_DIALOG_ID = 0;
    
    
@Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
   	Log.d(tag, "onCreate");
    // Inflate your view
    setContentView(R.layout.settings);
    }
	
	   @Override
	    public void onStart() {
	    	super.onStart();
	    	// Paired with activityStop in onStop, so analytics sees each visible period of this
	    	// screen.
	    	EasyTracker.getInstance(this).activityStart(this);
	    }
	    
	    @Override
	    public void onStop() {
	    	super.onStop();
	    	EasyTracker.getInstance(this).activityStop(this);
	    }

	@Override
	protected void onPause() {
		super.onPause();
	   	Log.d(tag, "onPause");		
	}
	/**
	 * Any activity can call this static helper to show a message. The OK button cancels the
	 * dialog, and because it is cancelable, back also dismisses it.
	 */
	public static void showDialog(Context context, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message);
		builder.setCancelable(true);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();     
	}
	
	// Conf
	// Daily pnt allowance	
    public static float confGetDailyPntsAllowance(SharedPreferences prefs) {
    	// For example, a stored "2.3" becomes 23 after scaling by ten, which is not a multiple of
    	// 5. It is rejected and replaced by "18", giving 18.0f. Non-numeric text falls back the
    	// same way.
    	String s = prefs.getString(DAILY_PNTS_ALLOWANCE_KEY, String.valueOf(DEFAULT_DAILY_PNTS_ALLOWANCE));
    	if(!isNumericAndUptoHalfPercision(s))
    		s = String.valueOf(DEFAULT_DAILY_PNTS_ALLOWANCE);
        return Float.valueOf(s);
    }

	// Left button value
    public static float confGetLeftButtonValue(SharedPreferences prefs) {
    	String s = prefs.getString(LEFT_BUTTON_VALUE_KEY, String.valueOf(DEFAULT_LEFT_BUTTON_VALUE));
    	if(!isNumericAndUptoHalfPercision(s))
    		s = String.valueOf(DEFAULT_LEFT_BUTTON_VALUE);
        return Float.valueOf(s);
    }
	// Middle button value
    public static float confGetMiddleButtonValue(SharedPreferences prefs) {
    	String s = prefs.getString(MIDDLE_BUTTON_VALUE_KEY, String.valueOf(DEFAULT_MIDDLE_BUTTON_VALUE));
    	if(!isNumericAndUptoHalfPercision(s))
    		s = String.valueOf(DEFAULT_MIDDLE_BUTTON_VALUE);
        return Float.valueOf(s);
    }
	
	// Right button value
    public static float confGetRightButtonValue(SharedPreferences prefs) {
    	String s = prefs.getString(RIGHT_BUTTON_VALUE_KEY, String.valueOf(DEFAULT_RIGHT_BUTTON_VALUE));
    	if(!isNumericAndUptoHalfPercision(s))
    		s = String.valueOf(DEFAULT_RIGHT_BUTTON_VALUE);
        return Float.valueOf(s);
    }

    
    // Is auto Reset
    public static boolean confGetIsAutoResetPnts(SharedPreferences prefs) {
        return prefs.getBoolean(IS_AUTO_RESET_KEY, DEFAULT_IS_AUTO_RESET_PNTS);
    }
    
    
	// Auto reset time
    public static String confGetAutoResetTimeAsStr(SharedPreferences prefs) {

    	
    	String s = prefs.getString(AUTO_RESET_TIME_KEY, DEFAULT_AUTO_RESET_TIME);
    	// The stored text is not checked here, so a malformed time only shows up later, when
    	// confGetAutoResetTimeAsDate returns null.
    	Log.d(tag, "Exiting confGetAutoResetTime: " + s);
    
        return s;
   }
    public static Date confGetAutoResetTimeAsDate(SharedPreferences prefs) {

    	
    	// Returns today's date at the stored hour and minute, or null when the stored string does
    	// not parse as HH:mm. Callers must handle null.
    	String strAsHHmm = confGetAutoResetTimeAsStr(prefs);
    	Date returnValue;
    	returnValue = dateTodayFromStrHHmm(strAsHHmm);
    
        return returnValue;
   }    
    

    
   	// last auto reset pnts date
   		public static void confSetLastAutoResetDate(SharedPreferences prefs) {
   		       	Log.i(tag, "setLastAutoResetDate");
   			     // The no-arg formatter uses the default locale's pattern. The getters parse with
   			     // the same kind of formatter, so a later locale change can make the read fail and
   			     // return null.
   			     SimpleDateFormat sdf = new SimpleDateFormat();
   			    
   				
   				SharedPreferences.Editor editor = prefs.edit();
   				editor.putString(LAST_AUTO_RESET_DATE, sdf.format(new Date()));
   				editor.commit();
   				
   		}
   		public static Date confGetLastAutoResetDate(SharedPreferences prefs) {
   			Date returnValue = null;
   		
   			// A null value means no auto reset has ever been recorded.
   			String str = prefs.getString(LAST_AUTO_RESET_DATE, null);
   			if(str==null)
   				returnValue = null;
   			else
   			{
   				SimpleDateFormat sdf = new SimpleDateFormat();
   			    
   				try {

   					// On a ParseException the exception is swallowed and null is returned, exactly
   					// as when the key is missing.
   					returnValue = sdf.parse(str);
   				}
   				catch(ParseException e)
   			    {
   			    }
   				
   			}
   			return returnValue; 
   		}

      // Current pnts left
    public static float confGetCurrentPnts(SharedPreferences prefs) {
        // The int default 18 widens to 18.0f, so a fresh install starts with the full default
        // allowance.
        return prefs.getFloat(CURRENT_PNTS_COUNT_KEY, DEFAULT_DAILY_PNTS_ALLOWANCE);
    }
    public static void confSetCurrentPnts(SharedPreferences prefs,float pntsLeft) {
		       	Log.i(tag, "setCurrentPnts");
			
				SharedPreferences.Editor editor = prefs.edit();
				editor.putFloat(CURRENT_PNTS_COUNT_KEY, pntsLeft);
				editor.commit();
	}

    // Is show pnts in status bar
    public static boolean confGetIsShowPntsInStatusBar(SharedPreferences prefs) {
    	boolean returnVal =  prefs.getBoolean(IS_SHOW_PNTS_IN_STATUS_BAR, DEFAULT_IS_SHOW_PNTS_IN_STATUS_BAR);
     	Log.d(tag, IS_SHOW_PNTS_IN_STATUS_BAR + "=" + returnVal);
        return returnVal;
    }
    public static void confSetIsShowPntsInStatusBar(SharedPreferences prefs,boolean isShowPntsInStatusBar) {
					
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean(IS_SHOW_PNTS_IN_STATUS_BAR, isShowPntsInStatusBar);
				editor.commit();
	}

    // Is WHEN_STARTED_USING SHOW pnts in status bar
    public static Date confGetWhenStartedUsingShowPntsInStatusBar(SharedPreferences prefs) {
    	Date returnVal = null;;
    	
		// Null means the start of status bar display was never recorded.
		String stringWhenShowPntsStarted =  prefs.getString(WHEN_STARTED_USING_SHOW_PNTS_IN_STATUS_BAR,null);
		if(stringWhenShowPntsStarted != null)
		{
			SimpleDateFormat sdf = new SimpleDateFormat();
			try{
				// A string that does not parse leaves returnVal null.
				returnVal = sdf.parse(stringWhenShowPntsStarted);
			}
			catch(ParseException e){
			
			}
			
		}
     	
        return returnVal;
    }
    public static void confSetWhenStartedUsingShowPntsInStatusBar(SharedPreferences prefs,Date when) {
					
				SimpleDateFormat sdf = new SimpleDateFormat();
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString(WHEN_STARTED_USING_SHOW_PNTS_IN_STATUS_BAR, sdf.format(when));
				editor.commit();
	}

    // Is ENABLE GESTURES 
    public static boolean confGetIsEnableGestures(SharedPreferences prefs) {
    	boolean returnVal =  prefs.getBoolean(IS_ENABLE_GESTURES, DEFAULT_IS_ENABLE_GESTURES);
     	Log.d(tag, IS_ENABLE_GESTURES + "=" + returnVal);
        return returnVal;
    }
    public static void confSetIsEnableGestures(SharedPreferences prefs,boolean isEnableGestures) {
					
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean(IS_ENABLE_GESTURES, isEnableGestures);
				editor.commit();
	}

    // Are Buttons Sound Enabled
    public static boolean confGetIsButtonsSound(SharedPreferences prefs) {
    	boolean returnVal =  prefs.getBoolean(IS_BUTTONS_SOUND, DEFAULT_IS_BUTTONS_SOUND);
     	Log.d(tag, IS_BUTTONS_SOUND + "=" + returnVal);
        return returnVal;
    }
    public static void confSetIsButtonsSound(SharedPreferences prefs,boolean isButtonsSound) {
					
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean(IS_BUTTONS_SOUND, isButtonsSound);
				editor.commit();
	}
    
    
   // When started using the app and usage counter
    public static Date confGetWhenStartedUsingTheApp(SharedPreferences prefs) {
    	Date returnVal = null;;
    	
		// Null means the first use was never recorded. It is stored by
		// confSetWhenStartedUsingTheApp with the same default-pattern formatter.
		String stringWhenStartedUsingTheApp=  prefs.getString(WHEN_STARTED_USING_THE_APP, null);
		if(stringWhenStartedUsingTheApp != null)
		{
			SimpleDateFormat sdf = new SimpleDateFormat();
			try{
				returnVal = sdf.parse(stringWhenStartedUsingTheApp);
			}
			catch(ParseException e){
			
			}	
		}
     	
        return returnVal;
    } 
    
    public static int confGetUsageCounter(SharedPreferences prefs) {
      	// An unset counter reads as 0.
      	int counter = prefs.getInt(APP_USAGE_COUNTER, 0);
       	return counter;
       } 
       
    public static int confIncreaseUsageCounter(SharedPreferences prefs) {

      	// Reads, increments, then commits, and returns the new value. For example, a stored 4
      	// becomes 5, and the very first call returns 1.
      	int counter = confGetUsageCounter(prefs);
       	counter++;		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(APP_USAGE_COUNTER, counter);
		editor.commit();
    	
    	return counter;
     }

   public static void confSetWhenStartedUsingTheApp(SharedPreferences prefs,Date when) {

		SimpleDateFormat sdf = new SimpleDateFormat();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(WHEN_STARTED_USING_THE_APP, sdf.format(when));
		editor.commit(); 
   }   
   

   
   
   
   // Formatters
   private static String getTimeAs24hString(int hour,int minute )
   {
	   SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

	   // The deprecated constructor with year 0, month 0, day 0 means 31 December 1899. Only the
	   // time fields matter to the HH:mm pattern, so (7, 5) gives "07:05".
	   String formattedHour = sdf.format(new Date(0, 0, 0,hour, minute));
	   return formattedHour;
   }
   
   // IsPaid
   
   public static boolean isPaid()
   {
	   boolean returnValue = false;
	   
	   // The paid flavor is detected from this class's package name, case-insensitively. For
	   // com.jalnelix.wwpntsclicker.free the name contains no "paid", so the result is false.
	   Package pack = SettingsActivity.class.getPackage();
	   String packageName = pack.getName();
	   returnValue = packageName.toLowerCase().contains("paid"); 
	   
	   return returnValue;
   } 
   
   
   // Private
   private static Date dateTodayFromStrHHmm(String strAsHHmm){
   // translate time into today's Date
	   Date returnValue = null;
	   
       SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
       Date temp;
   	    
   		try {
   			// Parsing alone yields a date on 1 January 1970 at the given time, so only its hour
   			// and minute are copied onto the current moment.
   			temp = sdf.parse(strAsHHmm);
   			 // Seconds and milliseconds come from now. Calling this at 14:12:40 with "05:30" gives
   			 // today at 05:30:40.
   			 returnValue  = new Date();
   			returnValue.setHours(temp.getHours());
   			returnValue.setMinutes(temp.getMinutes());	
   		}
   		catch(ParseException e)
   	    {
   	    }
   		
   		return returnValue;
   }
   
   private static String StrHHmmFromDate(Date date){
	   // translate Date into HH:mm string
		   String returnValue;
		   
	       SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
	   	  	       
	   	// This is the inverse of dateTodayFromStrHHmm, formatting only the hour in 24-hour form
	   	// and the minute.
	   	returnValue = sdf.format(date);
	   		
	   		return returnValue;
	   }
   
   /**
    * Null returns false. Otherwise any text that Double.parseDouble accepts counts, including
    * "NaN", "Infinity" and exponent forms such as "1e1".
    */
   public static boolean isNumeric(String str)
   {
   	boolean result = false;
   	
   	if(str != null)
   	{
   	    try
   	    {
   	        Double.parseDouble(str);
   	        result = true;
   	    }
   	    catch(NumberFormatException e)
   	    {
   	        result = false;
   	    }
   	}
       return result;
   }
  
   public static boolean isNumericAndUptoHalfPercision(String str)
   {
   	boolean result = false;
   	
   	if(isNumeric(str))
   	{
   		// Scaling by ten turns "is a multiple of 0.5" into "is a whole multiple of 5". "2.5" gives
   		// 25 and passes. "0.25" gives 2.5 and fails the round check. "1.2" gives 12 and fails the
   		// modulo check. "-0.5" gives -5 and passes. NaN and infinities fail the round comparison.
   		double number = Double.parseDouble(str)*10;
   		if(number == Math.round(number))
   			if(number%5 == 0)
   				result = true;
   	}
   	return result;
   }
   
   
}
