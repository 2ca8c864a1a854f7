package com.torsano.squashybob;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Point;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;

/**
 * The single activity of the game. It stacks the GL game view, the banner ad and the splash in one
 * RelativeLayout, receives the Play Games connection callbacks, and forwards accelerometer events
 * and touches to the handler currently held by GameHolder.
 */
public class MainActivity extends Activity implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, SensorEventListener {

	// Layout fields

	private boolean leaderboardShowing;
	private boolean achievementsShowing;

	/** Indicates that an ad is being displayed */
	private boolean adShowing;

	/** Banner at the top of the screen */
	AdView bannerAd;

	/** The Interstitial ad that occasionally pops up */
	private InterstitialAd interstitialAd;
	
	RelativeLayout rootLayout;
	GLSurfaceView glView;
	private GameRenderer game;
	private SensorManager sensorManager;
	private Sensor accelerometer;

	private int screenWidth;
	private int screenHeight;
	
	/* Width-to-height ratio of the game area.
	 * Used to set the proper position and size of all on-screen elements. */
	float aspectRatio = 0.64935064F;
	
	/* Height and width of the game screen, with the correct aspect ratio.
	 * In pixels of course */
	int gameWidth, gameHeight;
	
	/** diagonal length of the entire screen in inches */
	private double screenDiagonal;
	
	RelativeLayout.LayoutParams bannerLayoutParams;
	AdRequest adRequest;
	private int bannerSize;

	/** Used to hold the image of the Splash Screen */
	View splashView;
	/** The loader used to wait to remove the splash screen */
	StateLoadTask loadTask;
	/** Used with the loader to hide the splash screen */
	Runnable hideSplashRunnable;
	/** Shows an interstitial when ready */
	Runnable showAdRunnable;

	/** Restored instance state bundle, if it exists */
	private Bundle savedBundle;
	
	// Leaderboard fields
	
	/** API client used to communicate with Google Play Games services */
	public GoogleApiClient apiClient;

	/** Tracks whether there's an ongoing sign-in attempt */
	private boolean signInInProgress = false;
	
	/** Whether sign in was aborted by the user or the client was
	 * disconnected. If false, sign-in is retried when the activity starts
	 * again. */
	private boolean signInAborted;
	
	/** Set to true when the player requests sign in. Set to false on response,
	 * regardless if the user canceled or signed in. */
	boolean signInRequested = false;
	
	/** Set once loading has finished; the accelerometer is only registered
	 * after that. */
	boolean sensorEnabled = false;
	
	/** Game currently paused or not */
	boolean paused;
	
	KeyguardManager keyguardManager;
	
	/** Whether the activity is currently in the background */
	private boolean inBackground = false;
	
	/** Whether onStart() has already run once. */
	private boolean started;

	/** Result of the Google Play Services availability check. */
	private int playServicesStatus;
	
	private AlertDialog errorDialog;
	private AlertDialog.Builder errorDialogBuilder;
	
	SharedPreferences prefs;
	private boolean signInEnabled = true;
	
	// In-game tutorial objects and display fields
	
	/* The dimensions of each tutorial text string, including padding */
	int tiltTextHeight;
	int enemiesTextHeight;
	int obstaclesTextHeight;
	int coinCandyTextHeight;
	int nextButtonHeight;
	int skipButtonHeight;
	
	/** Views just for the tutorial */
	TextView tiltDeviceText;
	TextView enemiesText;
	TextView obstaclesText;
	TextView coinCandyText;
	TextView nextTutText;
	TextView skipTutText;
	
	/** RelativeLayout that contains the Views for the tutorial */
	RelativeLayout tutorialLayout;
	
	/** Used to store bitmap for "Tap to continue" and "Tap to play" texts */
	Bitmap tapTextBitmap;
	int tapTextWidth;
	int tapTextHeight;
	
	public MainActivity() {
		
		new Handler();
	}
	
	/** Gets the width and height of the entire screen, including navigation
	 * and status bar space.
	 * @return int array - 0 element is width, 1 is height */
	private int[] getScreenSize() {
		
		// getRealSize, from API 17, includes the status and navigation bars. Older versions only
		// have getMetrics, whose size can exclude them. The fields are set here as well as
		// returned.
		if(Build.VERSION.SDK_INT >= 17) {
			Point point = new Point();
			this.getWindowManager().getDefaultDisplay().getRealSize(point);
			screenWidth = point.x;
			screenHeight = point.y;
		}
		
		else {
			DisplayMetrics met = new DisplayMetrics();    
			this.getWindowManager().getDefaultDisplay().getMetrics(met);
			screenWidth = met.widthPixels;
			screenHeight = met.heightPixels;
		}
		
		DisplayMetrics met = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(met);
		
		int[] toReturn = {screenWidth, screenHeight};
		return toReturn;
	}
	
	/** Returns the diagonal length of the screen in inches and the screen
	 * width in dp */
	private double[] getScreenDimensions() {
		
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // density * 160 gives pixels per inch. For example, 1080x1920 at density 3.0 is 480 px/in,
        // so 2.25 and 4 inches give a diagonal of 4.59, which rounds to 5, and a width of 360 dp.
        // Rounding means a 6.5 inch screen counts as 7 in chooseBannerSize.
        double x = Math.pow(screenWidth/(double)(dm.density * 160),2);
        double y = Math.pow(screenHeight/(double)(dm.density * 160),2);
        double diagonal = Math.sqrt(x + y);
        
        return new double[]{Math.round(diagonal), screenWidth / dm.density};
	}
	
	/*
	 * Restarts the time and back press count used to decide when the next
	 * interstitial is shown.
	 */
	private void resetPromptTimer() {
		
		startTime = System.currentTimeMillis();
		promptCountdown = 3;
	}
	
	/** Builds an API client to access Play Games features. */
	private void buildApiClient() {
		
		apiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(Games.f)
				.addScope(Games.d)
				.build();
	}
	
	long startTime;
	/** Number of exits from the main menu left before the rate prompt shows */
	private int rateCountdown = 3;
	int promptCountdown = 3;
	
	/** Chooses the appropriate banner size for admob, based on physical screen
	 * and pixel size.
	 * @param screenDiagonal The diagonal length of the entire screen in inches
	 * @param screenWidthDP Width of the entire screen in dp units
	 */
	private void chooseBannerSize(double screenDiagonal, float screenWidthDP) {
		
		// The codes 0, 1 and 2 map to BANNER, FULL_BANNER and LEADERBOARD in updateBannerSize.
		// Only screens of 7 inches or more get a wider banner. For example, a 600 dp wide tablet
		// is under 728 but at least 468, so it gets 1. This must run before initAds.
		if(screenDiagonal >= 7) {
				
			if(screenWidthDP >= AdSize.LEADERBOARD.getWidth())
				bannerSize = 2;
			
			else if(screenWidthDP >= AdSize.FULL_BANNER.getWidth())
				bannerSize = 1;
			
			else
				bannerSize = 0;
		}
		else
			bannerSize = 0;
	}
	
	/** Formats a tutorial text view */
	private void styleText(TextView view, int stringID) {

		view.setText(stringID);
		view.setTextColor(Color.WHITE);
		// Sizes are in inches: diagonal / 35 below 9 inches, otherwise / 40. A 5 inch screen gives
		// 0.143 in, a 10 inch screen 0.25 in.
		view.setTextSize(TypedValue.COMPLEX_UNIT_IN,
				(float)(screenDiagonal / (screenDiagonal < 9 ? 35.0 : 40.0)));
		view.setIncludeFontPadding(false);
		view.setShadowLayer(5, 2, 2, Color.BLACK);
		// createFromAsset throws if this font is missing from assets. renderTextBitmap loads the
		// same file.
		view.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/Jura-DemiBold.ttf"));
	}
	
	/** Gets the height of a given text at a specific width.
	 * @param context App context
	 * @param text The CharSequence to measure
	 * @param textSize Size of text in pixels
	 * @param deviceWidth On-screen width of the game display area in physical
	 * 				      pixels
	 * @param horizontalPadding Padding to either side of the text view in
	 * 				      pixels
	 */
	public int measureTextHeight(Context context, CharSequence text,
			int textSize, int deviceWidth, int horizontalPadding) {
		
		TextView dummyTV = new TextView(context);
		dummyTV.setPadding(horizontalPadding, 0, horizontalPadding, 0);
		dummyTV.setText(text, TextView.BufferType.SPANNABLE);
		dummyTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		
		// AT_MOST lets the text wrap at deviceWidth minus the padding. UNSPECIFIED height returns
		// the full wrapped height.
		int widthSpec = MeasureSpec.makeMeasureSpec(deviceWidth, 
                MeasureSpec.AT_MOST);
		int heightSpec = MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED);
		
		dummyTV.measure(widthSpec, heightSpec);
		return dummyTV.getMeasuredHeight();
	}

	/** Sends achievement progress to Google Play Games */
	void submitLeaderboardScore(String achievement, int steps) {

		Games.h.b(apiClient, achievement, steps);
	}
	
	/** Initializes all ads used in the app and loads the first ad into
	 * memory.
	 * @param version 1 uses the live ad unit IDs, anything else uses the
	 * 				  test IDs. */
	public void initAds(final int version) {
		
		MobileAds.initialize(this, getString(R.string.appid));
		
		// Create the AdView and get its ad ID from the string values in app
		// resources
		bannerAd = new AdView(this);
		// The size must be set before loadAd, and it can only be set once per AdView.
		updateBannerSize();
        // Any version other than 1 uses the fixed test unit IDs.
        bannerAd.setAdUnitId(version == 1 ?
        		getString(R.string.admobBanner) : "ca-app-pub-3940256099942544/6300978111");
        
        Bundle extras = new Bundle();
        // "npa" = "1" asks AdMob for non-personalized ads. The same request is reused for the
        // banner and every interstitial load.
        extras.putString("npa", "1");
        
        // Create an ad request
        adRequest = new AdRequest.Builder()
        	.addNetworkExtrasBundle(AdMobAdapter.class, extras)
        	.addKeyword("games")
        	.addKeyword("falldown")
        	.addKeyword("fall down")
        	.addKeyword("endless")
        	.addKeyword("casual games")
        	.build();
        
        // Start loading the ad in the background
        bannerAd.loadAd(adRequest);
        
		bannerAd.setAdListener(new AdListener() {
			
			@Override
			public void onAdFailedToLoad(int errorCode) {}
			
			@Override
			public void onAdLeftApplication() {}
			
			@Override
			public void onAdLoaded() {}
			
			@Override
			public void onAdOpened() {}
			
			@Override
			public void onAdClosed() {}
		});
        
		// Create the interstitial and set the adListener to a new
		// AdListener
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(version == 1 ?
				getString(R.string.admobInterstitial) : "ca-app-pub-3940256099942544/1033173712");
		interstitialAd.loadAd(adRequest);
		interstitialAd.setAdListener(new AdListener() {

			@Override
			public void onAdLeftApplication() {}

			@Override
			public void onAdFailedToLoad(int errorCode) {}

			@Override
			public void onAdLoaded() {}

			@Override
			public void onAdClosed() {
				
				adShowing = false;
				
				interstitialAd.loadAd(adRequest);
			}

			@Override
			public void onAdOpened() {
				
				// While this is true, onStop skips updateSignInState.
				adShowing = true;
			}
		});
	}

	/** Whether the calling thread is the UI (main) thread...or not! ;D */
	public boolean isOnMainThread() {
		
		return Build.VERSION.SDK_INT >= 23 ?
				(Looper.getMainLooper().getThread() ==
						Thread.currentThread()) : 
						(Thread.currentThread() ==
								Looper.getMainLooper().getThread()); 
	}
	
	void clearSplashView() {
		
		// A null splashView marks the splash as gone. onBackPressed stops ignoring back, onStop
		// starts saving game data, and the removal code in hideSplashRunnable and onResume runs
		// only once.
		splashView = null;
	}
	
	/** Registers accelerometer with its SensorEventListener. */
	public void registerSensor() {
		sensorManager.registerListener(this, accelerometer,
				SensorManager.SENSOR_DELAY_GAME);
	}
	
	/** Hides the system bars. */
	public void hideSystemUi() {
		
		// From API 19, sticky immersive mode hides the bars again after a swipe. Older versions
		// only hide the navigation bar, which comes back on the first touch.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		} else {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}
	}

	/** Removes the tutorial layout and releases its views. */
	public void removeTutorial() {
		
		// Remove tutorial layout
		rootLayout.removeView(tutorialLayout);
		// The page texts after the first sit on rootLayout itself.
		rootLayout.removeView(enemiesText);
		rootLayout.removeView(obstaclesText);
		rootLayout.removeView(coinCandyText);
		
		// After this, layoutTutorial and createTapBitmap need createTutorialViews to run again
		// first.
		tutorialLayout = null;
		coinCandyText = null;
		obstaclesText = null;
		tiltDeviceText = null;
		enemiesText = null;
	}

	/** Applies the chosen banner size to the bannerAd. */
	public void updateBannerSize() {
		
		// Any value other than 0 to 2 leaves the ad size unset.
		switch(bannerSize) {
		
		case 0:
			bannerAd.setAdSize(AdSize.BANNER);
			break;
		case 1:
			bannerAd.setAdSize(AdSize.FULL_BANNER);
			break;
		case 2:
			bannerAd.setAdSize(AdSize.LEADERBOARD);
			break;
		}
	}
	
	/** Keeps the layout out of a device's display cutout.
	 * Method is called in onCreate */
	public void allowDisplayCutout() {
		
		if(Build.VERSION.SDK_INT >= 28) {
			// This applies only from API 28, and it is set in onCreate before the content is
			// shown.
			getWindow().getAttributes().layoutInDisplayCutoutMode = 
					WindowManager.LayoutParams.
							LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
		}
	}
	
	/** Loads app preferences necessary for Google Play Games operation. */
	public void loadPreferences() {
		
		prefs=getPreferences(MODE_PRIVATE);
		// Defaults on first run: sign-in enabled and not aborted.
		signInEnabled=prefs.getBoolean("ckkqJcdeqhf^Ct{gYhmlJg",true);
		signInAborted=prefs.getBoolean("ckkqRmh`m^Pov",false);
	}
	
	/** Formats and lays out the tutorial.
	 * @param tiltPosition Bottom of the tilt text in pixels
	 * @param enemyPosition Bottom of the enemies text in pixels
	 * @param obstaclePosition Bottom of the obstacles text in pixels
	 * @param coinPosition Bottom of the coin text in pixels
	 * @param nextPosition Padding top of nextTutText in pixels
	 * @param endPosition Padding top of skipTutText in pixels
	 * @param horizontalPadding Padding to either side of the texts in pixels*/
	public void layoutTutorial(int tiltPosition, int enemyPosition,
			int obstaclePosition, int coinPosition,
			int nextPosition, int endPosition, int horizontalPadding) {
		
		/* Format the on-screen text views */
		styleText(tiltDeviceText, R.string.tiltDeviceText);
		styleText(enemiesText, R.string.enemiesText);
		styleText(obstaclesText, R.string.obstaclesText);
		styleText(coinCandyText, R.string.coinCandyText);
		styleText(nextTutText, R.string.nextTutScreen);
		styleText(skipTutText, R.string.skipTut);
		
		/* Define parameters for the text views and tutorial layout */
		int m=LayoutParams.MATCH_PARENT;
		// One params object is shared by all six views. Its gameWidth width wraps the text to the
		// game area, not to the full screen.
		RelativeLayout.LayoutParams textParams = 
				new RelativeLayout.LayoutParams(gameWidth,m);
		textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		tutorialLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams tutParams = new RelativeLayout.
				LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);
		tutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		// Set parameters for tutorial text views
		enemiesText.setLayoutParams(textParams);
		tiltDeviceText.setLayoutParams(textParams);
		obstaclesText.setLayoutParams(textParams);
		coinCandyText.setLayoutParams(textParams);
		nextTutText.setLayoutParams(textParams);
		skipTutText.setLayoutParams(textParams);
		
		// Center the tutorial text horizontally
		tiltDeviceText.setGravity(Gravity.CENTER_HORIZONTAL);
		enemiesText.setGravity(Gravity.CENTER_HORIZONTAL);
		obstaclesText.setGravity(Gravity.CENTER_HORIZONTAL);
		coinCandyText.setGravity(Gravity.CENTER_HORIZONTAL);
		nextTutText.setGravity(Gravity.CENTER_HORIZONTAL);
		skipTutText.setGravity(Gravity.CENTER_HORIZONTAL);
		
		tutorialLayout.setLayoutParams(tutParams);
		
		// Get multi-line text heights, for when paddingTop is set
		tiltTextHeight = measureTextHeight(this,
				tiltDeviceText.getText().toString(),
				(int)tiltDeviceText.getTextSize(), gameWidth, horizontalPadding);
		
		enemiesTextHeight = measureTextHeight(this,
				enemiesText.getText().toString(),
				(int)enemiesText.getTextSize(), gameWidth, horizontalPadding);
		
		obstaclesTextHeight = measureTextHeight(this,
				obstaclesText.getText().toString(),
				(int)obstaclesText.getTextSize(), gameWidth, horizontalPadding);
		
		coinCandyTextHeight = measureTextHeight(this,
				coinCandyText.getText().toString(),
				(int)coinCandyText.getTextSize(), gameWidth, horizontalPadding);
		
		// Get height of single-line text views
		nextButtonHeight = measureTextHeight(this,
				nextTutText.getText().toString(),
				(int)nextTutText.getTextSize(), gameWidth, horizontalPadding);
		
		skipButtonHeight = measureTextHeight(this,
				skipTutText.getText().toString(),
				(int)skipTutText.getTextSize(), gameWidth, horizontalPadding);
		
		// Set padding for the text views specified
		tiltDeviceText.setPadding(0, tiltPosition - tiltTextHeight, 0, 0);
		enemiesText.setPadding(0, enemyPosition - enemiesTextHeight , 0, 0);
		obstaclesText.setPadding(0, obstaclePosition - obstaclesTextHeight, 0, 0);
		coinCandyText.setPadding(horizontalPadding, coinPosition - coinCandyTextHeight,
				horizontalPadding, 0);
		// For these two views the position is used directly as the top padding, not as a bottom
		// edge.
		nextTutText.setPadding(horizontalPadding, nextPosition, horizontalPadding, 0);
		skipTutText.setPadding(horizontalPadding, endPosition, horizontalPadding, 0);
		
		// Add text views to the tutorial layout
		tutorialLayout.addView(tiltDeviceText);
		tutorialLayout.addView(nextTutText);
		tutorialLayout.addView(skipTutText);
	}
	
	/** Shows an interstitial once enough time has passed or enough requests
	 * were made since the last one. */
	public void requestInterstitial() {
		
		// Shows once 240000 ms (4 minutes) have passed since startTime, or on the third call since
		// the last reset. The ad is shown via runOnUiThread because it must be shown from the main
		// thread.
		promptCountdown--;

		if(System.currentTimeMillis() > startTime + 240000 ||
				promptCountdown <= 0)
			runOnUiThread(showAdRunnable);
	}
	
	/** Displays the tutorial layout on top of the GLView and banner ad. */
	public void showTutorial() {
		
		rootLayout.addView(tutorialLayout);
	}

	/** Shows and resumes the banner ad */
	void resumeBannerAd() {
		
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {

				bannerAd.setVisibility(View.VISIBLE);
				bannerAd.resume();
			}
		});
	}
	
	/** Hides and pauses the banner ad */
	void pauseBannerAd() {
		
		// The banner is hidden and paused on the main thread; calls from other threads, such as
		// the GL thread, are posted to it.
		if(!isOnMainThread()) {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					
					bannerAd.setVisibility(View.GONE);
					bannerAd.pause();
				}
			});
		}
		else {
			bannerAd.setVisibility(View.GONE);
			bannerAd.pause();
		}
	}

	/** Used to submit the player's current score to the leaderboard */
	void submitCurrentScore() {

		Games.i.a(this.apiClient,
				"YOUR_LEADERBOARD_ID", game.getScore());
	}

	/** Submits a pending score to the leaderboard and resets it to 0.
	 */
	public void submitPendingScore() {
		
		// The flag and the score are cleared after submitting, so a pending score is sent only
		// once.
		GameState home = game.gameContext.obstacles;
		
		if(home.flag.isEnabled()) {
			
			Games.i.a(apiClient,
					"YOUR_LEADERBOARD_ID", home.bestScore);
			
			home.flag.setEnabled(false);
			home.bestScore = 0;
		}
	}
	
	/** Used to draw text onto a Bitmap and then return the Bitmap. More
	 * convenient for repetitive text drawing! ;) */
	public Bitmap renderTextBitmap(String text, float textSize, int color) {
		
		Paint textPaint = new Paint();
		textPaint.setTextSize(textSize);
		textPaint.setColor(color);
		textPaint.setTextAlign(Align.LEFT);
		textPaint.setShadowLayer(5f, 2f, 2f, Color.BLACK);
		textPaint.setAntiAlias(true);
		textPaint.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/Jura-DemiBold.ttf"));
		
		// If ascent is -37.1 and descent 9.8, the baseline is 37.1 and the height is (int)(46.9 +
		// 0.5) = 47.
		float baseline = -textPaint.ascent(); // ascent() is negative
		int width = (int) (textPaint.measureText(text) + 0.5f); // round
		int height = (int) (baseline + textPaint.descent() + 0.5f);
		// Empty text measures 0 px wide, and createBitmap rejects a zero width.
		Bitmap image = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		
		Canvas canvas = new Canvas(image);
		canvas.drawText(text, 0, baseline, textPaint);
		return image;
	}
	
	/** Reports an achievement to Google Play Games */
	void reportAchievement(String achievement) {
		
		Games.h.c(apiClient,
				achievement);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		
		// Returning from the leaderboard screen
		if (requestCode == 1) {
			
			// Request codes 1, 2 and 9001 match those used in showLeaderboards, showAchievements
			// and onConnectionFailed. Resetting pendingMode stops onConnected from reopening the
			// screen.
			game.pendingMode = 0;
			game.saveCounterLimits = false;
			
			leaderboardShowing = false;
			
			// Marking the sign-in as aborted stops onStart from reconnecting automatically.
			if (resultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED) {
				
				apiClient.f();
				signInAborted = true;
				game.updateSignInState();
			}
		}
		
		// Returning from the achievements screen
		else if (requestCode == 2) {
			
			game.pendingMode = 0;
			game.saveCounterLimits = false;
			
			achievementsShowing = false;
			
			if (resultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED) {
				
				apiClient.f();
				signInAborted = true;
				game.updateSignInState();
			}
		}
		
		// Handle response from sign-in intent
		else if(requestCode == 9001) {
			
			// Overrides value set by GoogleApiClient.OnConnectionFailedListener
			signInInProgress = signInRequested = false;

			if (resultCode == RESULT_OK) {
				// A successful sign in!
				apiClient.d();
			}
			
			else {
				
				// Only the first cancel shows the message and turns sign-in off. Both flags are
				// saved in onStop, so automatic sign-in stays off on later launches until
				// onConnected turns it back on.
				if(resultCode == RESULT_CANCELED) {
					
					if(signInEnabled) {
						
						b.a.b.a.a.a_2.c(this,
								requestCode, resultCode, R.string.signin_aborted);
						
						signInEnabled = false;
						signInAborted = true;
					}
				}
				
				else if (resultCode != 10004) {
					
					b.a.b.a.a.a_2.c(this,
							requestCode, resultCode, R.string.signin_other);
				}
				
				// A failed or canceled sign-in drops any pending screen request.
				game.pendingMode = 0;
				game.saveCounterLimits = false;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/** Dismisses the error dialog.
	 * @param view The view that was clicked */
	public void dismissDialog(View view) {
		
		errorDialog.dismiss();
	}
	
	/** Start sign in. */
	public void startSignIn() {
		
		// Check if user disabled sign in or not
		if(signInEnabled)
			// Start the sign in
			apiClient.d();
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}

	/**
	 * Back closes the open sub-screen first. From the main menu it exits the app, possibly after
	 * the rate prompt. In game it pauses or flags the pause menu.
	 */
	@Override
	public void onBackPressed() {
		
		// Disable back key while splash screen is still showing
		if(splashView != null)
			return;
		
		if(GameHolder.getInstance().getHandler() == game.shopScreen) {
			game.closeShop();
		}
		
		else if (GameHolder.getInstance().getHandler() == game.upgradeScreen) {
			game.closeApplyMode();
		}
		
		else if(GameHolder.getInstance().getHandler() == game.skinScreen) {
			game.closeHelp();
		}
			
		else if(GameHolder.getInstance().getHandler() == game.overlayScreen) {
			game.gameMode = 0;
			game.closeOverlay();
		}
		
		else if(GameHolder.getInstance().getHandler() == game.optionsScreen) {
			game.closeLevels();
		}
		
		else if(GameHolder.getInstance().getHandler() == game.menuScreen) {
			// rateCountdown drops on each exit from the menu and is saved in onStop. Starting from
			// 3, three exits bring it to 0 and the fourth back press shows the prompt.
			if(rateCountdown <= 0 && ratePromptEnabled) {
				
				if(rateDialogBuilder == null)
					rateDialogBuilder =
						new AlertDialog.Builder(MainActivity.this);
				
				rateDialogBuilder.setTitle(getString(R.string.rateTitle));
				
				// The dialog cannot be dismissed without a choice. Each button dismisses it and
				// then completes the exit that the back press started.
				rateDialogBuilder.setCancelable(false);
				
				rateDialogBuilder.
						setMessage(R.string.rateMainText);
				
				rateDialogBuilder.setIcon(R.drawable.alertdialogicon);
				
				OnClickListener yesNow = new DialogInterface.
						OnClickListener() {
							
							@Override
				public void onClick(DialogInterface dialog, int which) {
								
								// Open the store page
								try {
								startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(getString(R.string.playStoreAddress))));
								}
								
								// Direct to website if phone doesn't have PlayStore
								catch(ActivityNotFoundException ne) {
									
									startActivity(new Intent(Intent.ACTION_VIEW,
			                                    Uri.parse(getString(R.string.playStoreWebAddress))));
								}
								
								// Never prompt user again
								ratePromptEnabled = false;
								rateDialog.dismiss();
								
								// Exit app if registered back press
								if(!rateDialog.isShowing())
									MainActivity.super.onBackPressed();
								
							}
						};
						
				OnClickListener laterNow = new DialogInterface.
						OnClickListener() {
							
							@Override
				public void onClick(DialogInterface dialog, int which) {
								
								// "Later" restarts the count, so the prompt returns after three
								// more exits.
								rateCountdown = 3;
								rateDialog.dismiss();
								
								// Exit app if registered back press
								if(!rateDialog.isShowing())
									MainActivity.super.onBackPressed();
							}
						};
						
				OnClickListener neverNow = new DialogInterface.
						OnClickListener() {
							
							@Override
				public void onClick(DialogInterface dialog, int which) {
								
								// Never prompt user again
								ratePromptEnabled = false;
								rateDialog.dismiss();
								
								// Exit app if registered back press
								if(!rateDialog.isShowing())
									MainActivity.super.onBackPressed();
							}
						};
				
				rateDialogBuilder.setPositiveButton(
						getString(R.string.rateNow), yesNow);
				
				rateDialogBuilder.setNeutralButton(
						getString(R.string.rateRemindLater), laterNow);
				
				rateDialogBuilder.setNegativeButton(
						getString(R.string.rateNo), neverNow);
				
				// The dialog is created once and reused on later prompts.
				if(rateDialog == null)
					rateDialog = rateDialogBuilder.create();
				
				rateDialog.show();
			}
			
			// Exit the app when the rate prompt isn't due
			else {
				
				if(rateCountdown > 0)
					rateCountdown--;
				
				super.onBackPressed();
			}
		}
		
		else if(!game.onMusicDone || game.gameContext.clouds.shown) {
			game.onMusicDone = true;
			game.pauseGame();
		}
		
		else {
			game.cameraController.touchState = 0;
			game.gameContext.clouds.shown = true;
			return;
		}
		
		return;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Lock device into portrait mode
		this.setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// Keep the layout out of the display cutout, if supported
		allowDisplayCutout();

		// Starts the 4-minute interstitial timer at launch.
		startTime = System.currentTimeMillis();
		
		// StateLoadTask reads prefs, so this must run before the task starts.
		loadPreferences();
		
		// Setup SensorManager
	    sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
	    accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		
		// Set parameters for Play Services leaderboard
		buildApiClient();
		
		// Get height and width of the entire screen
		int[] request = getScreenSize();
		// These sizes must be set before getScreenDimensions, which reads the fields, and before
		// GameSurfaceView hands them to GameRenderer.
		screenWidth=request[0];
		screenHeight=request[1];
		
		// Get detected screen dimensions; select ad banner size based on
		// these values
		double[] screenDimensions = getScreenDimensions();
		screenDiagonal = screenDimensions[0];
		chooseBannerSize(screenDimensions[0], (float)screenDimensions[1]);
		
		// Init the ads with the live ad unit IDs
		initAds(1);
		
		// Create main layout
		rootLayout = new RelativeLayout(this);
		
		// Create GLView
		glView= new GameSurfaceView(this.getApplication());
		
		bannerLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		bannerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		bannerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		if(savedInstanceState != null) {
			// Restore value of members from saved state
			savedBundle= new Bundle(savedInstanceState);
			leaderboardShowing = savedInstanceState.getBoolean("LeaderShowing");
			this.
				game.pendingMode = savedInstanceState.getInt("GooglePlayGamesStatus");
		}
		
		// Initialize the splash screen view
		splashView = getLayoutInflater().inflate(
				R.layout.splash, null);

		splashView.setLayoutParams(
				new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, 
						LayoutParams.MATCH_PARENT));
		
		// Consume all touches while the splash screen is showing
		splashView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return true;
			}
		});
		
		// Children added later draw on top: the game view first, then the banner, then the splash.
		rootLayout.addView(glView);

		// Stop the device from sleeping during gameplay
		glView.setKeepScreenOn(true);
		
		// A transparent background lets the game show through until an ad loads.
		bannerAd.setBackgroundColor(0);
		
		// Add the AdView to the view hierarchy. The view will have
		// no size until the ad is loaded.
		rootLayout.addView(bannerAd, bannerLayoutParams);
        
		// Add the splash screen View object
		rootLayout.addView(splashView);
		
		setContentView(rootLayout);

		// Load the saved state in the background
		loadTask = new StateLoadTask(savedBundle);
		loadTask.execute();
		
		showAdRunnable = new Runnable() {
			
			@Override
			public void run() {
				
				// If no ad is ready, a load is started and the timer and countdown are left alone.
				// The countdown stays at 0 or below, so the next requestInterstitial tries again.
				if(interstitialAd.isLoaded()) {
					interstitialAd.show();
					
					resetPromptTimer();
				} else {
					interstitialAd.loadAd(adRequest);
				}
			}
		};
		
		hideSplashRunnable = new Runnable() {

			@Override
			public void run() {
				
				// Either this or onResume may remove the splash first. The null check keeps the
				// removal to a single time.
				if(splashView != null) {
					
					rootLayout.removeView(splashView);
					clearSplashView();
					
					// Give the root layout the focus
					rootLayout.setFocusable(true);
					rootLayout.setFocusableInTouchMode(true);
					rootLayout.requestFocus();
				}
				
			}
		};
				
		// Run the code in the method's superclass
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		
		// The game's reference to this activity is cleared before the game is released.
		game.mainActivity = null;
		game.dispose();
		game.release();
		
		// Before we dispose of the banner ad, remove it from the view that is
		// displayed
		if(bannerAd != null) {
			rootLayout.removeView(bannerAd);
			bannerAd.destroy();
			bannerAd = null;
		}
		
		if(interstitialAd != null) {
			interstitialAd = null;
		}
		
		glView.onPause();
		
		// Stop the drawing thread from calling any more callbacks
		if(glView != null) {
			glView.onPause();
			glView = null;
		}
		
		if(rootLayout != null) {
			rootLayout = null;
		}
		
		// Discard the game instance and callbacks
		if(game != null) {
			game = null;
		}
		
		System.gc();
		
		// Run the code in the method's superclass
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		
		super.onPause();
		// inBackground keeps onPostExecute from starting sign-in. Rendering stops running
		// continuously, and the music position is kept in splashState so onResume can seek back to
		// it.
		inBackground = true;
		
		paused = true;
		
		pauseBannerAd();
		
		glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		
		sensorManager.unregisterListener(this);
		
		// Remember where the music stopped and pause it
		if(game.gameContext.soundPlayer != null && game.gameContext.soundPlayer.isPlaying()) {
			
			game.launchMode = game.gameContext.getCoinCount();
			game.pauseMusic();
		}
		
		// onResume sets this back to false.
		game.saveCounterLimits = true;
	}

	@Override
	protected void onRestart() {

		super.onRestart();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {

		hideSystemUi();
		
		paused = false;
		
		if(!game.onMusicDone) {
			if(game.gameMode != 2 && game.gameMode != 8)
				resumeBannerAd();
		}
		
		else
			resumeBannerAd();

		game.saveCounterLimits = false;
		
		// Don't resume music or rendering while the lock screen is showing
		if(!(keyguardManager = ((KeyguardManager)
				getSystemService(Context.KEYGUARD_SERVICE)))
				.inKeyguardRestrictedInputMode() &&
				game.pendingMode == 0) {
			
			if(game.loaded &&
					game.gameContext.soundPlayer != null && !game.onMusicDone &&
					!game.saveCounterLimits && !game.gameContext.soundPlayer.isPlaying()) {
				
				game.saveCounterLimits = false;
				
				// Restart the music track
				game.gameContext.resumeMusic();
				
				// Start music again where it left off in.
				game.gameContext.seekMusic(game.launchMode);
			}
			
			glView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		}
		
		// If loading finished while the activity was paused, the splash is removed here.
		if(game.loaded && splashView != null) {
			
			rootLayout.removeView(splashView);
			clearSplashView();
		}
		
		// The accelerometer is registered only after loading has finished, and it is unregistered
		// again in onPause.
		if(sensorEnabled)
			registerSensor();

		// Google Play Services
		playServicesStatus=GooglePlayServicesUtil.
							isGooglePlayServicesAvailable(this);
		
		// Play Services are checked on every resume. A recoverable error shows the system dialog,
		// and canceling it finishes the activity. Any other error shows a dialog whose only button
		// exits.
		if (playServicesStatus == ConnectionResult.SUCCESS) {
			game.playServicesAvailable = true;
		}
		
		else if(GooglePlayServicesUtil.
				isUserRecoverableError(playServicesStatus)) {
			
			game.playServicesAvailable = false;
			
			Dialog dialog=GooglePlayServicesUtil.getErrorDialog(
					playServicesStatus, this,
					42);
			
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {

					finish();
				}
			});
			
			dialog.show();
		}
		
		else {
			
			if(errorDialogBuilder == null)
			errorDialogBuilder = new AlertDialog.Builder(MainActivity.this);
			
			errorDialogBuilder.setTitle("Play Services Error");
			
			errorDialogBuilder.setCancelable(false);
			
			errorDialogBuilder.
					setMessage("Cannot continue. There is an an unknown problem with "
							+ "Google Play Services on this device.");
			
			errorDialogBuilder.setIcon(R.drawable.alertdialogicon);
			
			OnClickListener terminateApp = new DialogInterface.
					OnClickListener() {
						
						@Override
			public void onClick(DialogInterface dialog, int which) {
							
							finish();
						}
					};
			
			errorDialogBuilder.setNeutralButton(
					"Exit", terminateApp);

			if(errorDialog == null)
			errorDialog = errorDialogBuilder.create();
			
			errorDialog.show();
		}
		
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
		super.onSaveInstanceState(outState);
		outState.putBoolean("LeaderShowing", leaderboardShowing);
		outState.putInt("GooglePlayGamesStatus", game.pendingMode);

		// saveState runs only once the game has loaded.
		if(game.loaded)
			game.saveState(outState);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		
		// GameHolder must hold a handler whenever the sensor is registered.
		GameHolder.getInstance().getHandler().onSensorChanged(event);
	}

	@Override
	protected void onStart() {

		super.onStart();
		inBackground = false;

		// The first start is skipped because onPostExecute starts sign-in after loading. Later
		// starts reconnect unless sign-in was aborted.
		if(started) {
			if (!signInAborted)
				apiClient.d();
		}

		else {
			started = true;
		}
	}

	@Override
	protected void onStop() {
		
		// These keys must match those read in loadPreferences and onPostExecute.
		prefs = getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean("Zg{mjCoZjff^", game.hintsEnabled);
		edit.putBoolean("TmyhiCoZjff^", game.savePlayerState);
		edit.putInt("SY{mifDh}hu_t", rateCountdown);
		edit.putBoolean("Z`uvX_u^U_Ciz", ratePromptEnabled);
		
		// Save whether sign in is enabled on start up
		edit.putBoolean("ckkqJcdeqhf^Ct{gYhmlJg",signInEnabled);
		edit.putBoolean("ckkqRmh`m^Pov",signInAborted);
		
		edit.putBoolean("Z`uvZsu", game.initialized);
	
		// Only save state if splash screen is finished
		if(splashView == null) {
			
			if(!adShowing)
				game.updateSignInState();
			
			// Save collected powerups
			edit.putInt("UmsakpP_Xos]j`z]jOuufk]jt",
					game.gameContext.coins.activeCount);
			
			// The count is written first. The powerup names follow under the key plus their index,
			// which is the same scheme onPostExecute reads; i and p are always equal.
			if(game.gameContext.coins.activeCount > 0) {
				
				for(int i = 0, p = 0; i < game.gameContext.coins.activeCount;
						i++, p++) {
					
					String toSave = game.gameContext.coins.pendingPowerups[i].getKey();
					
					edit.putString("Wg}dxSqM jfFkr{" + p, toSave);
				}
			}
			
			// Save current volume level
			edit.putFloat("ckkqI_ta",
					game.getVolume());
			
			game.saveEnemyCounts(edit);
			game.saveCounterValues(edit);
			game.saveLevelValues(edit);
			game.saveIndicatorCounts(edit);
			game.saveIndicatorLimits(edit);
			game.saveAchievementFlags(edit);
			game.saveGridCounters(edit);
			game.savePlayerValues(edit);
			game.saveScreenValues(edit);
			
			apiClient.f();
			
			game.gameContext.obstacles.savePreferences(edit);
		}
		
		// commit() writes synchronously, before the activity stops.
		edit.commit();
		super.onStop();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		
		// Music and rendering resume under the same conditions as onResume once focus returns, for
		// example after the lock screen.
		if(hasFocus && game.pendingMode == 0) {
			
			if(game.loaded &&
					game.gameContext.soundPlayer != null && !game.onMusicDone &&
					!game.saveCounterLimits && !game.gameContext.soundPlayer.isPlaying()) {
				
				game.saveCounterLimits = false;
				
				// Restart the music track
				game.gameContext.resumeMusic();
				
				// Start music again where it left off in.
				game.gameContext.seekMusic(game.launchMode);
			}
			
			glView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		}
		
		super.onWindowFocusChanged(hasFocus);
	}
	
	void finishTutorial() {
		
		// tapTextBitmap stays null until createTapBitmap runs again. It must not be drawn after
		// this.
		tapTextBitmap.recycle();
		tapTextBitmap = null;
	}
	
	/** Creates the Bitmap used for the "Tap To Continue" and "Tap to Play"
	 * texts */
	public void createTapBitmap() {
		
		// This reads tiltDeviceText's size, so styleText must already have run on it through
		// layoutTutorial.
		tiltDeviceText.getTextSize();
		
		tapTextBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		tapTextBitmap = renderTextBitmap(getString(R.string.tapToPlayText),
				tiltDeviceText.getTextSize(), Color.WHITE);
		
		tapTextWidth = tapTextBitmap.getWidth();
		tapTextHeight = tapTextBitmap.getHeight();
	}

	/** Creates the TextView objects used to give the player instructions for
	 * the tutorial. */
	public void createTutorialViews() {
		
		tiltDeviceText = new TextView(this);
		enemiesText = new TextView(this);
		obstaclesText = new TextView(this);
		coinCandyText = new TextView(this);
		nextTutText = new TextView(this);
		skipTutText = new TextView(this);
	}
	
	@Override
	public void onConnectionSuspended(int cause) {} 
	
	/** Removes the splash screen on the UI thread. */
	public void hideSplash() {
		
		System.currentTimeMillis();

		runOnUiThread(hideSplashRunnable);
	}
	
	/** 
	 * Called when the player is signed in successfully. Starts the
	 * leaderboard or achievements screen if one was pending.
	 */
	@Override
	public void onConnected(Bundle connectionHint) {
		
		// pendingMode 3 and 1 open the achievements or leaderboard screen that was requested
		// before signing in.
		if(game.pendingMode == 3)
			showAchievements();
		
		else if(game.pendingMode == 1)
			showLeaderboards();
		
		else
			game.pendingMode = 0;
		
		game.reportAllAchievements();
		
		// Submit best score to cloud if there's a pending one
		submitPendingScore();
		
		game.updateSignInState();
		
		// A successful connection turns automatic sign-in back on.
		signInAborted = false;
		signInEnabled = true;
	}
	
	/** Shows the achievements screen. */
	void showAchievements() {
		
		if (achievementsIntent == null) {
			
			achievementsIntent = Games.h
					.a(apiClient);
		}
		// This guard stops a second launch until onActivityResult clears the flag. The intent is
		// built once and reused.
		if (!achievementsShowing) {
			
			achievementsIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivityForResult(achievementsIntent,
					2);
			achievementsShowing = true;
		}
	}
	
	@Override
	public void onConnectionFailed(ConnectionResult result) {

	    // A sign-in attempt is already being resolved
	    if (signInInProgress) {
	      return;
	    }

	    if (!signInRequested && !signInEnabled) {
	      return;
	    }
	    
	    signInRequested = false;

	    // Launch the sign-in flow if possible
	    signInInProgress = true;
	    
	    if (!b.a.b.a.a.a_2.b(this, apiClient, result,
	        9001, getString(R.string.signin_other))) {
	      // Clearing the flag on a false return keeps the next failure from being ignored.
	      // Otherwise it is cleared in onActivityResult for code 9001.
	      signInInProgress = false;
	    }
	}

	/** Displays the leaderboard showing which players are ranked highest by
	 * score. */
	void showLeaderboards() {
		
		if (apiClient.m()) {
			
			if (leaderboardIntent == null) {
				
				leaderboardIntent = Games.i
						.b(apiClient,
								"YOUR_LEADERBOARD_ID");
			}
			if (!leaderboardShowing) {
				
				leaderboardIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivityForResult(leaderboardIntent,
						1);
				leaderboardShowing = true;
			}
		}
	}
	
	/**
	 * Background load of state after opening, with splash screen on top
	 */
	class StateLoadTask extends AsyncTask<Void, Void, Void> {
		
		/**
		 * Restores saved progress after launch while the splash covers the screen. onPostExecute
		 * runs on the UI thread after setup has returned.
		 */
		Bundle savedState;

		public StateLoadTask(Bundle savedState) {

			this.savedState = savedState;
		}

		@Override
		protected void onCancelled(Void result) {

		}

		/**
		 * Runs on a worker thread, so game.setup also runs off the UI thread. prefs must already
		 * be loaded, which loadPreferences in onCreate ensures.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			
			float musicVolume = prefs.getFloat("ckkqI_ta", 0);

			// Startup trigger
			game.initialized = prefs.getBoolean("Z`uvZsu", true);
			
			// Wait until this task is notified
			synchronized(this) {

				// Nothing past this point runs until notify() is called on this task instance. The
				// glView size read next is only meaningful once the view has been laid out. An
				// interrupt is only printed, and sizing goes ahead.
				try {wait();} catch (InterruptedException e) {e.printStackTrace();}
			}
			
			// Size of the game area with the correct aspect ratio
			gameWidth = Math.round(Math.min(glView.getWidth(),
					glView.getHeight() * aspectRatio));
			// With a 1080x1920 view, gameWidth = min(1080, 1920 * 0.6494 = 1246.8) = 1080 and
			// gameHeight = min(1920, 1080 / 0.6494 = 1663.2) = 1663. The game area is letterboxed
			// to keep aspectRatio.
			gameHeight = Math.round(Math.min(glView.getHeight(),
					glView.getWidth() / aspectRatio));
			
			game.setup(gameWidth, gameHeight, musicVolume);
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);
			
			// Only the flag is set here. The listener is registered where registerSensor is
			// called, such as onResume.
			sensorEnabled = true;

			// Restore app preferences
			game.hintsEnabled=prefs.getBoolean(
					"Zg{mjCoZjff^",true);
			game.savePlayerState=prefs.getBoolean(
					"TmyhiCoZjff^",true);
			
			rateCountdown = prefs.getInt(
					"SY{mifDh}hu_t",3);
					
			ratePromptEnabled=prefs.getBoolean(
					"Z`uvX_u^U_Ciz",
							true);

			GameLevel world = game.gameContext.coins;
			
			// When nothing is stored, the current count is kept. A positive count puts the level
			// into phase 1 before prepareLevel runs.
			world.activeCount=prefs.getInt(
					"UmsakpP_Xos]j`z]jOuufk]jt",game.gameContext.coins.activeCount);
			
			if(world.activeCount > 0)
				world.phase = 1;
			
			game.prepareLevel();
			
			// Entries are read under the same key-plus-index scheme onStop writes. Empty values
			// are skipped. valueOf throws for a name that is not a Powerup constant.
			// pendingPowerups must hold at least activeCount entries.
			for(int i = 0; i < game.gameContext.coins.activeCount; i++) {
				String next= prefs.getString("Wg}dxSqM jfFkr{"+i,"");
				if(!next.equals("")) {
					world.pendingPowerups[i] = GameLevel.Powerup.valueOf(next);
				}
			}
			
			// Each load is followed by its matching apply where one exists, so applied values
			// always come from the freshly loaded data.
			game.loadIndicatorValues(prefs);
			game.updatePlayerLayers();
			game.loadCounterValues(prefs);
			game.updateHudB();
			game.loadLevelValues(prefs);
			game.loadCounterLimits(prefs);
			game.updateIndicators();
			game.loadPowerUpMaxima(prefs);
			game.updateHudA();
			game.loadAchievementFlags(prefs);
			game.loadCounterSettings(prefs);
			game.refreshPoses();
			game.loadPlayerValues(prefs);
			game.loadScreenValues(prefs);
			
			game.gameContext.obstacles.loadPreferences(prefs);

			// Restore a pending leaderboard or achievements screen
			if(savedState != null) {
				
				game.restoreState(savedState);
				
				if(game.pendingMode == 1) {
					glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
				}
				
				else if(game.pendingMode == 3) {
					glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
				}
			}
			
			// When the activity is already in the background, sign-in is left to onStart.
			if(!inBackground)
				startSignIn();
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	/**
	 * The constructor assigns the outer game field. The EGL version must be set before
	 * setRenderer.
	 */
	class GameSurfaceView extends GLSurfaceView {
		
		@SuppressLint("NewApi")
		public GameSurfaceView(Context context) {
			super(context);
			
			game = new GameRenderer(this, screenWidth, screenHeight,
					context, MainActivity.this);
			
			setEGLContextClientVersion(2);
			setRenderer(game);
			setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			
			return super.onKeyDown(keyCode, event);
		}
		
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouchEvent(MotionEvent e) {
			
			GameHolder.getInstance().getHandler().handleTouch(e);
			
			// Every touch is consumed and passed to the current handler.
			return true;
		}
	}
	
	private Intent leaderboardIntent;
	private Intent achievementsIntent;

	AlertDialog rateDialog;
	AlertDialog.Builder rateDialogBuilder;

	/**
	 * Set to false for good by "rate now" or "never", and saved in onStop.
	 */
	private boolean ratePromptEnabled=true;

	public GoogleApiClient getApiClient() {

		return apiClient;
	}

}
