/*
 * Shows an upgrade prompt over a blurred background, fills a caller-supplied message into the
 * prompt's text template, and sends the user to the paid app's store page when the button is
 * pressed. onCreate sets the layout and only then fills the text and wires the button, because
 * both helpers look up views in that layout. The store link first tries the market scheme and
 * falls back to the web page if no app takes it. onStart and onStop bracket the visible period for
 * analytics.
 */
package com.jalnelix.wwpntsclicker.free;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

public class GoProActivity extends Activity {
	private static final String tag = "ww pnts tracker";
	/**
	 * Intent extra key read by plantExtraMessageInText; callers put a CharSequence under it.
	 */
	public static final String GOPRO_EXTRA_MESSAGE = "goProExtraMessage"; 
	
	public static final String proMarketUrlMarket = "market://details?id=com.jalnelix.wwpntsclicker.paid";
	public static final String proMarketUrlHttp = "http://play.google.com/store/apps/details?id=com.jalnelix.wwpntsclicker.paid";
	public static final String liteMarketUrlMarket = "market://details?id=com.jalnelix.wwpntsclicker.free";
	public static final String liteMarketUrlHttp = "http://play.google.com/store/apps/details?id=com.jalnelix.wwpntsclicker.free";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//Blur whatever is behind the window
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,  
		                     WindowManager.LayoutParams.FLAG_BLUR_BEHIND);  
		  
		setContentView(R.layout.go_pro);
		
		plantExtraMessageInText();
		initButton();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Paired with activityStop in onStop so that each visible span of this screen is reported
		// as one start and one stop.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	
	private void initButton() {
		Button buttonGotoMarket = (Button) findViewById(R.id.button_goto_market);
		// Gives the button initial focus so a key or d-pad user can press it straight away.
		buttonGotoMarket.requestFocus();
		
		buttonGotoMarket.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openMarket();
			}
		});
		
	}
	

	private void plantExtraMessageInText() {
		CharSequence extraMessage = getIntent().getCharSequenceExtra(GOPRO_EXTRA_MESSAGE); 
		// A missing extra becomes empty so the format call below still gets its one argument, e.g.
		// a template "Go pro %s" yields "Go pro ".
		if(extraMessage==null) extraMessage="";
		
		TextView textViewGoPro = (TextView)findViewById(R.id.textViewGoPro);
		
		CharSequence replaceWithEntry = textViewGoPro.getText();
		
				
		// The text loaded from the layout serves as a format string with one placeholder for the
		// extra message.
		String newText = String.format(replaceWithEntry.toString(), extraMessage.toString());
		
		textViewGoPro.setText(newText);
	}

	private void openMarket() {
		String marketUrl = proMarketUrlMarket;
		
		Uri getAppURIFromMarket = Uri.parse(marketUrl);

		Intent marketIntent = new Intent(Intent.ACTION_VIEW, getAppURIFromMarket);

		try{
			// ActivityNotFoundException is a RuntimeException, so a device with no handler for the
			// market scheme ends up in the catch below.
			startActivity(marketIntent);
		} catch (RuntimeException runtimeException){
			//No market app could handle the url, fall back to the web store
			Log.d(tag,"Exception while trying to open a market url: "+ marketUrl + "  failing back to an http url: "+proMarketUrlHttp);	
			marketUrl = proMarketUrlHttp;
			getAppURIFromMarket = Uri.parse(marketUrl);
			marketIntent = new Intent(Intent.ACTION_VIEW, getAppURIFromMarket);
			// A failure on this second attempt is not caught and propagates out of the click
			// handler.
			startActivity(marketIntent);
		}

	}
}
