/*
 * Tracks a running points balance on a single Android screen. Three configurable buttons change
 * the balance, and so do vertical flings when they are enabled. Each change goes onto an undo
 * stack and is animated into a flipper that alternates between two text views. onCreate loads the
 * saved balance, applies a daily auto reset when one is due and draws the screen; onStop saves the
 * balance and refreshes an ongoing notification whose icon shows the whole-number balance. Sound
 * clips are coalesced so that at most one replay waits behind the clip that is playing, and the
 * notification feature is gated by a paid flag or a trial whose result is cached per activity
 * instance.
 */
package com.jalnelix.wwpntsclicker.free;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.brarorio.utils.AdsUtil;
import com.brarorio.utils.MyAdsListener;
import com.brarorio.utils.NumericLabelUtils;
import com.google.ads.AdView;
import com.google.analytics.tracking.android.EasyTracker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.Stack;

public class MyActivity extends ActionBarActivity {

	/**
	 * Fixed id, so each notify replaces the one points notification and cancel removes it.
	 */
	private final static int STATUS_BAR_PNTS_LEFT_ID = 1;
	public static final boolean isAnalyticsEnabled = false;
	private SharedPreferences _prefs;
	private Button _leftButton;
	private Button _middleButton;
	private Button _rightButton;
	/**
	 * Last value drawn by the flipper, used to choose the up or down animation. It is null until
	 * the first setPntsLeft call fills it, and refreshDisplayPntsLeft unboxes it, so that method
	 * must not run before then.
	 */
	private Float previousPntsLeft = null;
	private float _pntsLeft;
	/**
	 * Earlier balances with the newest on top; setPntsLeft pushes when asked to and only
	 * undoChangeInPnts pops.
	 */
	private Stack<Float> _pntsUndoStack;
	private static final int SETTINGS_ACTIVITY_REQUEST_CODE = 99;
	private AdView adView;
	private Random _random = new Random();
	/**
	 * Cached result of isAuthorized, where null means not yet computed. Once set it holds for the
	 * life of this activity instance, so a trial that ends while the activity is alive is only
	 * noticed after it is recreated.
	 */
	private Boolean _isAuthorizedResult = null;
	/**
	 * Balance right after loading in onCreate and before any auto reset; onDestroy compares
	 * against it to report the net change.
	 */
	private float _onCreatePntsLeft;
	private ViewFlipper _mFlipper;
    private TextView  _mFlipperText1;
    private TextView  _mFlipperText2;
	    
    private static final String tag = "ww pnts tracker";
    
	NotificationManager _notificationManager;
    /**
     * The first flag is true while a clip plays; the second records that one more clip was
     * requested during it.
     */
    volatile Boolean _currentlyPlaying = false;
    volatile Boolean _shouldPlayAgain = false;

	private void initHeadingFont() {
		TextView txt = (TextView) findViewById(R.id.pntsLeftHeading);
	    Typeface font = Typeface.createFromAsset( getAssets(), "fonts/ArmWrestler.ttf" );
        txt.setTypeface( font );
	}

	@Override
	public void onStart() {
	    super.onStart();
		// Runs on every start and passes in the current adView together with the paid flag.
		initAdmob();
        EasyTracker.getInstance(this).activityStart(this);
	}

	private void initAdmob() {

		MyAdsListener myAdsListener = new MyAdsListener(this, R.id.imageGoProHorizontal, MyActivity.isAnalyticsEnabled);

		adView = AdsUtil.initAdmob(this, R.id.adMobContainer, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", SettingsActivity.isPaid(), adView, myAdsListener, tag);
	}
	
	private boolean _isGestureEnabled = false;
	GestureDetector _GestureDetector;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        initHeadingFont();
       
        _prefs = PreferenceManager.getDefaultSharedPreferences(this);

        _pntsUndoStack = new Stack<Float>();

        // isUndo is false so the loaded value does not become an undo entry; the call also seeds
        // previousPntsLeft, which refreshDisplayPntsLeft needs.
        setPntsLeft(SettingsActivity.confGetCurrentPnts(_prefs), false);
        _onCreatePntsLeft = _pntsLeft; 

        // The button and flipper views must exist before checkAutoResetDailyPnts or
        // refreshDisplayPntsLeft runs, since a reset draws through the flipper text views.
        initButtons();
        initLiteProImage();
        initPntsUiFlipper();
        // Runs before the auto reset check, so on a first launch a last reset date is already
        // recorded.
        checkFirstUsage();
        checkAutoResetDailyPnts(); // runs after the current pnts are loaded, since it may reset them
        // previousPntsLeft already equals _pntsLeft here, either seeded by setPntsLeft or updated
        // by a reset's own redraw, so this first draw uses the push-down pair.
        refreshDisplayPntsLeft();
        initStatusBarNotification(_pntsLeft);
        initGestures();
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        
    }

    
    /**
     * Plays one of four clips when sounds are on in settings or the override is set. While a clip
     * plays, the first new request sets _shouldPlayAgain and later ones only log, so five quick
     * taps during one clip give exactly one follow-up clip.
     */
    private void playRandomAppleSound(final boolean isIgnoreUserSoundPrefs) {
        
        if (isIgnoreUserSoundPrefs || SettingsActivity.confGetIsButtonsSound(_prefs)) {
    		
            if (_currentlyPlaying) {
            	if (_shouldPlayAgain) {
                	Log.d(tag, "playRandomAppleSound() Skipping sound effect");
            	}
            	_shouldPlayAgain = true; // play once more after the current sound completes
            } else {
            	_currentlyPlaying = true;
            	Log.d(tag, "playRandomAppleSound() About to create mediaplayer");
            	// create can return null; the else branch then clears the flag so later requests
            	// are not blocked.
            	MediaPlayer mp = MediaPlayer.create(getApplicationContext(), getRandomAppleSound());
            	if (mp != null) {
            		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            // The player is released in its own completion callback before the
                            // flag clears, so at most one player is held at a time.
                            mp.release();
                            _currentlyPlaying = false;
                            if (_shouldPlayAgain) {
                            	_shouldPlayAgain = false;
                            	// recursive call
                            	playRandomAppleSound(isIgnoreUserSoundPrefs);
                            }
                        }
                    });	
            		mp.start(); 
                } else {
                	_currentlyPlaying = false;
                }
            }
        }
    }
	
    /**
     * Shared tail of every button tap: redraw the balance, then play a sound if the user's sound
     * setting allows it.
     */
    private void buttonClicked() {
		refreshDisplayPntsLeft();
    	playRandomAppleSound(false);
    }
    
    private void redrawButtonSoundIcon(ImageView imageSoundIsEnabled, boolean isButtonsSound, boolean isToast) {
    	// not in use
    }
    
    private float _leftButtonValue;
    private float _middleButtonValue;
    private float _rightButtonValue;
    
	/**
	 * Reads the three step values from preferences and binds them to the buttons. It is called
	 * from onCreate and again when settings return, so changed values apply without a restart.
	 * Every tap subtracts its button's value, so a negative value raises the balance: with -1, a
	 * balance of 10 becomes 11.
	 */
	private void initButtons() {
		
		_leftButtonValue = SettingsActivity.confGetLeftButtonValue(_prefs);
		_middleButtonValue = SettingsActivity.confGetMiddleButtonValue(_prefs);
		_rightButtonValue = SettingsActivity.confGetRightButtonValue(_prefs);
		Log.d(tag, "_leftButtonValue=" + _leftButtonValue + " _middleButtonValue=" + _middleButtonValue + " _rightButtonValue=" + _rightButtonValue);
		
		_leftButton = (Button)findViewById(R.id.minusHalfButton);
		_leftButton.setText(NumericLabelUtils.getButtonLabel(_leftButtonValue));
		_middleButton = (Button)findViewById(R.id.minusTwoButton);
		_middleButton.setText(NumericLabelUtils.getButtonLabel(_middleButtonValue));
		_rightButton = (Button)findViewById(R.id.plusButton);
		_rightButton.setText(NumericLabelUtils.getButtonLabel(_rightButtonValue));
        
		_leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The one-argument setPntsLeft pushes the old balance, which makes each tap
				// undoable.
				setPntsLeft(_pntsLeft - _leftButtonValue );
				buttonClicked();
			}
		});

		_middleButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
		    	setPntsLeft(_pntsLeft - _middleButtonValue);
				buttonClicked();
			}
		});

		_rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
		    	setPntsLeft(_pntsLeft - _rightButtonValue);
				buttonClicked();
			}
		});

		
	}

	/**
	 * Both images open the same go-pro flow. A paid install shows already-pro images; otherwise
	 * the horizontal image starts hidden.
	 */
	private void initLiteProImage() {
		View.OnClickListener onclickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				launchGoProActivity(null);
			}
		};

		ImageView goProImage = (ImageView) findViewById(R.id.imageGoPro);
		goProImage.setOnClickListener(onclickListener);
		ImageView goProImageHorizontal = (ImageView) findViewById(R.id.imageGoProHorizontal);
		goProImageHorizontal.setOnClickListener(onclickListener);

		if (SettingsActivity.isPaid()) {
			goProImage.setImageResource(R.drawable.already_pro);
			goProImageHorizontal.setImageResource(R.drawable.already_pro_horizontal);
		} else {
			goProImage.setImageResource(R.drawable.goprovertical);
			goProImageHorizontal.setImageResource(R.drawable.goprohorizontal);
			goProImageHorizontal.setVisibility(View.GONE);
		}
	}
	
	private TextView _mCurrentFlipperText;
	private TextView _mNextFlipperText;
	
	/**
	 * The two text views take turns: one shows the current balance while the other waits for the
	 * next value, and refreshDisplayPntsLeft swaps the references after every flip.
	 */
	private void initPntsUiFlipper() {
		_mFlipper = ((ViewFlipper) this.findViewById(R.id.flipper));
		
		_mFlipperText1 = (TextView) findViewById(R.id.flipperText1);
		_mCurrentFlipperText = _mFlipperText1;
		_mFlipperText1.getAnimation();
		
		_mFlipperText2 = (TextView) findViewById(R.id.flipperText2);
		_mFlipperText2.getAnimation();
		_mNextFlipperText = _mFlipperText2;   
		
	}

	/**
	 * The detector is built even when gestures are off, because onTouchEvent checks the flag on
	 * each event and settings can turn gestures on later.
	 */
	private void initGestures() {
	    updateIsGesturesEnabled();
	    
        _GestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
	    	@Override
	    	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
	    		
		        if (Math.abs(velocityY) < 100) 
		        	return false;   // too slow to register

	    		// Screen y grows downward, so a positive delta is an upward swipe: a fling from
	    		// y=400 to y=300 gives 100, which passes both thresholds and adds one point.
	    		float delta = e1.getY() - e2.getY();

		        if (Math.abs(delta) < 50) 
		        	return false;   // too short to register

		        float newPntsLeft;
		        if (delta > 0){
	    			newPntsLeft = _pntsLeft + 1;
	    		} else {
	    			newPntsLeft = _pntsLeft - 1;
	    		}
		    	setPntsLeft(newPntsLeft);
				refreshDisplayPntsLeft();
		        playRandomAppleSound(false);
		        
				return true; // consume
	    	}
	    });
	}
	
	/**
	 * Re-read whenever settings return, so the toggle applies at once.
	 */
	private void updateIsGesturesEnabled() {
	    if (SettingsActivity.confGetIsEnableGestures(_prefs)) {
	    	_isGestureEnabled = true;
	    } else {
	    	_isGestureEnabled = false;
	    }	    	
	}


	@Override
    public boolean onTouchEvent(MotionEvent ev) {
    	// With gestures on, every touch is reported as handled even when no fling is recognized.
    	if (_isGestureEnabled) {
    		_GestureDetector.onTouchEvent(ev);
    		return true;
    	}
    	
    	return false;
    }

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        
        MenuItem goProItem = menu.findItem(R.id.go_pro);
        String newTitle;
        // Only the title depends on the paid state; tapping the item opens the same flow, which
        // for paid users only shows a toast.
        if (SettingsActivity.isPaid()) {
        	newTitle = getString(R.string.menu_option_already_pro);
        } else {
        	newTitle = getString(R.string.menu_option_go_pro);
        }
        goProItem.setTitle(newTitle);
        
        return true;
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items return true; unknown ids are logged and passed to the superclass.
        int itemId = item.getItemId();
        switch (itemId) {
	        case R.id.undo:
	            undoChangeInPnts();
	            break;
	        case R.id.settings:
	        	launchSettingsActivity();
	            break;        
	        case R.id.go_pro:
				launchGoProActivity(null);
	            break;        
	        case R.id.help:
	        	launchHelpActivity();
	            break;        	            
	        case R.id.reset_pnts:
	        	resetPnts();
	            break;        	            
	        case R.id.tell_a_friend:
	        	tellAFriend();
	            break;        	            
	        default:
	        	Log.e(tag, "Unknown menu option: " + itemId);
	            return super.onOptionsItemSelected(item);
        }
        return true;
    }
    
    private void tellAFriend() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
    	sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Weight Watchers Pnts Tracker App - check it out");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "\nI wanted to share with you the Weight Watchers Pnts Tracker App - check it out here: http://play.google.com/store/apps/details?id=com.jalnelix.wwpntsclicker.free");
        startActivity(Intent.createChooser(sendIntent, getString(R.string.menu_option_tell_a_friend)));
	}
	
	/**
	 * Sets the balance to the daily allowance as an undoable change, so undo brings back the value
	 * from before the reset. The menu and the daily auto reset both use it, and the toast text is
	 * formatted with the new balance.
	 */
	private void resetPnts() {
    	setPntsLeft(SettingsActivity.confGetDailyPntsAllowance(_prefs));
		refreshDisplayPntsLeft();
		String toastText = getString(R.string.auto_reset_happened_toast);
		toastText = String.format(toastText, _pntsLeft);
		Toast.makeText(this, toastText, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Direction comes from comparing the balance with previousPntsLeft: going from 10 to 12 picks
	 * the push-up pair, while a drop or an unchanged value picks push-down. The new text goes into
	 * the hidden view before showNext, and then the references swap so the next call again writes
	 * into the hidden one.
	 */
	private void refreshDisplayPntsLeft() {
		boolean isIncreasing;
		if (_pntsLeft > previousPntsLeft) {
			isIncreasing = true;
		} else {
			isIncreasing = false;
		}
		previousPntsLeft = _pntsLeft;

    	String pntsStr = NumericLabelUtils.getButtonLabel(_pntsLeft);
    	
    	if (isIncreasing) {
		    _mFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_up_in));
		    _mFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_up_out));
		} else {
		    _mFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_down_in));
		    _mFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_down_out));
		}
		_mNextFlipperText.setText(pntsStr);
		_mFlipper.showNext();
		TextView temp = _mCurrentFlipperText;  
		_mCurrentFlipperText = _mNextFlipperText;
		_mNextFlipperText = temp;		
	}


    @Override
    protected void onStop() {
        super.onStop();
		Log.i(tag, "onStop");
        // Refreshes the icon and saves the balance each time the screen leaves view, so both match
        // what was last shown.
        updateStatusBarIfNeeded(_pntsLeft);
        SettingsActivity.confSetCurrentPnts(_prefs, _pntsLeft);
        EasyTracker.getInstance(this).activityStop(this);
    }
    
    
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Net change since loading, counting resets and undos: loading 20 and leaving at 17.5
        // shows "Total of 2.5 pnts decreased".
        float pointDelta = _pntsLeft - _onCreatePntsLeft; 
        if (pointDelta != 0) {
	        String toastStr =  "Total of ";
	        
	        if (pointDelta < 0) {
	        	toastStr += Math.abs(pointDelta) + " pnts decreased";
	        } else {
	        	toastStr += Math.abs(pointDelta) + " pnts added";
	        }
	        
	        Toast.makeText(this, toastStr, Toast.LENGTH_SHORT).show();     
        }       
        AdsUtil.destroyAdmob(SettingsActivity.isPaid(), adView);	
    }

    /**
     * Shows the whole history, oldest first and ending with the current value, then restores the
     * top entry. With a stack of 20 and 18 and a balance of 16, the toast reads 20.0 > 18.0 > 16.0
     * and the balance becomes 18. Nothing is pushed here, so an undo cannot itself be undone, and
     * an empty stack does nothing.
     */
    private void undoChangeInPnts() {
    	if (!_pntsUndoStack.empty()) {
    		String toastStr = "Undo stack: ";
    		for (float pnts : _pntsUndoStack) {
    			toastStr += pnts + " > ";
    		}
    		toastStr += _pntsLeft;
	        
	        Toast.makeText(this, toastStr, Toast.LENGTH_LONG).show();     
	        
	        _pntsLeft = _pntsUndoStack.pop();
	        refreshDisplayPntsLeft();

    	}
    }
    
    private void setPntsLeft(float pnts) {
    	setPntsLeft(pnts, true);
    }

    /**
     * Every balance change passes through here, which is what seeds previousPntsLeft on the very
     * first call.
     */
    private void setPntsLeft(float pnts, boolean isUndo) {
    	if (isUndo) {
    		_pntsUndoStack.push(_pntsLeft);
    	}
    	_pntsLeft = pnts;

    	if (previousPntsLeft == null) {
			previousPntsLeft = _pntsLeft;
		}
    }
    
    private void launchSettingsActivity() {
    	Intent myIntent = new Intent(this, PreferencesFromXml.class);
	    // This request code lets onActivityResult tell a settings return apart from the go-pro and
	    // help screens, which use 0.
	    startActivityForResult(myIntent, SETTINGS_ACTIVITY_REQUEST_CODE );
    }
    
    private void launchGoProActivity(final String extraMessage) {
    	if (SettingsActivity.isPaid()) {
    		Toast.makeText(this, getString(R.string.alreadyProText), Toast.LENGTH_LONG).show();
    	} else {
        	Intent myIntent = new Intent(this, GoProActivity.class);
        	// extraMessage is null for menu and image taps, and a reason string when the status
        	// bar trial has run out.
        	myIntent.putExtra(GoProActivity.GOPRO_EXTRA_MESSAGE, extraMessage);

    	    startActivityForResult(myIntent, 0);
    	}
    }
    
    private void launchHelpActivity() {
    	Intent myIntent = new Intent(this, HelpActivity.class);
	    startActivityForResult(myIntent, 0);
    }
    
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Other request codes, and all result codes, are ignored.
    	if (requestCode == SETTINGS_ACTIVITY_REQUEST_CODE) {
    		updateStatusBarIfNeeded(_pntsLeft);
    		updateIsGesturesEnabled();
    		initButtons();
    	}
    }
    
    /**
     * Resets to the daily allowance when auto reset is on and either no reset was ever recorded,
     * or the configured reset moment lies after the last recorded reset and before now. For
     * example, with a reset moment of 06:00, a last reset the previous evening and the app opened
     * at 08:00, both tests pass and the balance resets.
     */
    private void checkAutoResetDailyPnts() {
    	if (SettingsActivity.confGetIsAutoResetPnts(_prefs)) {
    		// decide if within auto reset date range (some time day between lastAutoResetDate and autoResetTime)
    		Date lastAutoResetDate = SettingsActivity.confGetLastAutoResetDate(_prefs);
            boolean autoResetOccuredWithinDateRange;
    		
    		if (lastAutoResetDate == null) {
    			// no auto reset recorded yet
    			autoResetOccuredWithinDateRange = true;
    		} else {
    			Date now = new Date();
	    		Date targetResetDate = SettingsActivity.confGetAutoResetTimeAsDate(_prefs);
	    		SimpleDateFormat sdf = new SimpleDateFormat();
	    		Log.d(tag, "targetResetDate=" + sdf.format(targetResetDate) + " lastAutoResetDate=" + sdf.format(lastAutoResetDate) + " now=" + sdf.format(now));
	    		
	    		if (now.after(targetResetDate) && lastAutoResetDate.before(targetResetDate)) {
	    			autoResetOccuredWithinDateRange = true;
	    		} else {
	    			autoResetOccuredWithinDateRange = false;
				}
    		}
    		
    		if (autoResetOccuredWithinDateRange) {
    			// Recorded before the reset itself, and only on the branch that resets.
    			SettingsActivity.confSetLastAutoResetDate(_prefs);
            	resetPnts();
    		}
    	}
    }

    /**
     * Must run before any updateStatusBarIfNeeded call, because both branches of that method use
     * _notificationManager.
     */
    private void initStatusBarNotification(float pntsLeft) {
    	_notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    	updateStatusBarIfNeeded(pntsLeft);
    }

    /**
     * The && short-circuits, so the authorization check and its side effects run only while the
     * status bar option is on.
     */
    private void updateStatusBarIfNeeded(float pntsLeft) {
    	Log.d(tag, "updateStatusBarIfNeeded");
        if (SettingsActivity.confGetIsShowPntsInStatusBar(_prefs) && 
        		isAuthorizedForNotificationBar(_prefs)) {
    	    
            // Floor rather than truncation: 3.5 gives 3, but -0.5 gives -1 and the numm1 icon.
            // Values below -5 share one icon and values above 49 share another, so -7.2 floors to
            // -8 and uses numm6.
            int pntsLeftInt = (int) Math.floor(pntsLeft);
            
            int icon;
            
            if (pntsLeftInt < -5) {
            	icon = R.drawable.numm6;
            } else if (pntsLeftInt > 49) {
            	icon = R.drawable.num50;
            } else {
		
				switch (pntsLeftInt) {
					case -5:
						icon = R.drawable.numm5;
						break;
					case -4:
						icon = R.drawable.numm4;
						break;
					case -3:
						icon = R.drawable.numm3;
						break;
					case -2:
						icon = R.drawable.numm2;
						break;
					case -1:
						icon = R.drawable.numm1;
						break;
					case 0:
						icon = R.drawable.num0;
						break;
					case 1:
						icon = R.drawable.num1;
						break;
					case 2:
						icon = R.drawable.num2;
						break;
					case 3:
						icon = R.drawable.num3;
						break;
					case 4:
						icon = R.drawable.num4;
						break;
					case 5:
						icon = R.drawable.num5;
						break;
					case 6:
						icon = R.drawable.num6;
						break;
					case 7:
						icon = R.drawable.num7;
						break;
					case 8:
						icon = R.drawable.num8;
						break;
					case 9:
						icon = R.drawable.num9;
						break;
					case 10:
						icon = R.drawable.num10;
						break;
					case 11:
						icon = R.drawable.num11;
						break;
					case 12:
						icon = R.drawable.num12;
						break;
					case 13:
						icon = R.drawable.num13;
						break;
					case 14:
						icon = R.drawable.num14;
						break;
					case 15:
						icon = R.drawable.num15;
						break;
					case 16:
						icon = R.drawable.num16;
						break;
					case 17:
						icon = R.drawable.num17;
						break;                                
					case 18:
						icon = R.drawable.num18;
						break;
					case 19:
						icon = R.drawable.num19;
						break;
					case 20:
						icon = R.drawable.num20;
						break;
					case 21:
						icon = R.drawable.num21;
						break;
					case 22:
						icon = R.drawable.num22;
						break;
					case 23:
						icon = R.drawable.num23;
						break;
					case 24:
						icon = R.drawable.num24;
						break;
					case 25:
						icon = R.drawable.num25;
						break;
					case 26:
						icon = R.drawable.num26;
						break;
					case 27:
						icon = R.drawable.num27;
						break;
					case 28:
						icon = R.drawable.num28;
						break;
					case 29:
						icon = R.drawable.num29;
						break;
					case 30:
						icon = R.drawable.num30;
						break;
					case 31:
						icon = R.drawable.num31;
						break;
					case 32:
						icon = R.drawable.num32;
						break;
					case 33:
						icon = R.drawable.num33;
						break;  
					case 34:
						icon = R.drawable.num34;
						break;
					case 35:
						icon = R.drawable.num35;
						break;
					case 36:
						icon = R.drawable.num36;
						break;
					case 37:
						icon = R.drawable.num37;
						break;
					case 38:
						icon = R.drawable.num38;
						break;
					case 39:
						icon = R.drawable.num39;
						break;
					case 40:
						icon = R.drawable.num40;
						break;
					case 41:
						icon = R.drawable.num41;
						break;
					case 42:
						icon = R.drawable.num42;
						break;
					case 43:
						icon = R.drawable.num43;
						break;                                
					case 44:
						icon = R.drawable.num44;
						break;
					case 45:
						icon = R.drawable.num45;
						break;
					case 46:
						icon = R.drawable.num46;
						break;
					case 47:
						icon = R.drawable.num47;
						break;
					case 48:
						icon = R.drawable.num48;
						break;
					case 49:
						icon = R.drawable.num49;
						break;                                
					default:
						icon = R.drawable.questionmark;
				}     
            }
            
            CharSequence tickerText = getString(R.string.status_bar_notification_ticker);
            long when = System.currentTimeMillis();
            Context context = getApplicationContext();
            CharSequence contentTitle = getString(R.string.status_bar_notification_title);
            String contentText = getString(R.string.status_bar_notification_text);
            Intent notificationIntent = new Intent(this, MyActivity.class);
            // Tapping the notification opens this activity.
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
            Notification notification = new Notification.Builder(context).setSmallIcon(icon).setTicker(tickerText).setWhen(when)
            		.setContentTitle(contentTitle).setContentText(contentText).setContentIntent(contentIntent).build();
            // Keeps the notification when the user clears all notifications.
            notification.flags |= Notification.FLAG_NO_CLEAR;
            
            
            _notificationManager.notify(STATUS_BAR_PNTS_LEFT_ID, notification);
        } else {
            _notificationManager.cancel(STATUS_BAR_PNTS_LEFT_ID);
        }
    }
    
    /**
     * Has side effects: when not authorized, it opens the go-pro screen with the expiry message
     * and turns the status bar option off in preferences.
     */
    public boolean isAuthorizedForNotificationBar(SharedPreferences prefs) {
    
    	boolean result = true;
    	
    	if (!isAuthorized(prefs)) {
			result = false;
        	launchGoProActivity(getString(R.string.expire_isPntsOnStatusBar));
        	SettingsActivity.confSetIsShowPntsInStatusBar(prefs, false);
		} 
        
		return result;    	
    	
    }
    
    
    /**
     * Paid installs always pass. Otherwise the trial start is stored on the first check, and
     * access lasts EXPIRE_IN_DAYS days from it. After that, access still holds while the usage
     * counter, which checkFirstUsage bumps on every onCreate, stays below twice that day count. If
     * EXPIRE_IN_DAYS were 10, a user past the ten days with 19 openings passes and one with 20
     * does not.
     */
    private boolean isAuthorized(SharedPreferences prefs) {
    	
    	boolean result = false;
    	
    	if (_isAuthorizedResult != null) {
    		result = _isAuthorizedResult;
    	} else {
	    	_isAuthorizedResult = false; // default to not authorized 
	    	
	    	if (SettingsActivity.isPaid()) {
	    		_isAuthorizedResult = true;
	    	} else {

	    		Date whenStarted = SettingsActivity.confGetWhenStartedUsingShowPntsInStatusBar(prefs);
	    		if (whenStarted == null) {
	    			whenStarted = new Date();
	    			SettingsActivity.confSetWhenStartedUsingShowPntsInStatusBar(prefs, whenStarted);
	    		}
	    		
	    		Calendar dateCal = Calendar.getInstance();
	    		dateCal.setTime(whenStarted);
	    		dateCal.add(Calendar.DAY_OF_YEAR, SettingsActivity.EXPIRE_IN_DAYS);
	    		Date expireDate = dateCal.getTime();
	      
	    		Date now = new Date();
	    	
	    		if (now.before(expireDate)) {
	    			_isAuthorizedResult = true;
				} else {
					// expired, but a low usage count still allows it
					int usageCounter = SettingsActivity.confGetUsageCounter(prefs);
					int expireUsageCount = SettingsActivity.EXPIRE_IN_DAYS * 2; // 2 times a day for (EXPIRE_IN_DAYS) days
					if (usageCounter < expireUsageCount) {
						_isAuthorizedResult = true;
					}
				}
	    	}
	    	
	    	result = _isAuthorizedResult;	    	
	    }
    	
    	return result;
    }
    
    /**
     * Runs on each onCreate and increments the usage counter that isAuthorized reads. On the very
     * first run it also records the start date and a last auto reset date, then opens help.
     */
    public void checkFirstUsage() {
		int usageCounter = SettingsActivity.confIncreaseUsageCounter(_prefs);
		
		Date whenStarted = SettingsActivity.confGetWhenStartedUsingTheApp(_prefs);
		if (whenStarted == null) {
			whenStarted = new Date();
			SettingsActivity.confSetWhenStartedUsingTheApp(_prefs, whenStarted);

			SettingsActivity.confSetLastAutoResetDate(_prefs);
			
			launchHelpActivity();
			
		}
		
		Log.d(tag, "usageCounter=" + usageCounter + " whenStarted=" + whenStarted);
    }
    
    public int getRandomAppleSound() {
    	
    	// nextInt(4) yields 0 to 3, so idx is 2 to 5 and each of the four clips is equally likely.
    	int idx = _random.nextInt(4)+2;
    	Log.d(tag, "getRandomAppleSound() idx=" + idx);
    	
    	int returnValue;
    	switch (idx) {
    	case 2:
    		returnValue =  R.raw.apple2;
    		break;
    	case 3:
    		returnValue = R.raw.apple3;
    		break;
    	case 4:
    		returnValue =  R.raw.apple4;
    		break;
    	case 5:
    		returnValue =  R.raw.apple5;
    		break;
    	default: 
    		returnValue = R.raw.apple5;
    	}
    	
    	return returnValue;
    }


}
