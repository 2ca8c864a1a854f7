/*
 * Entry activity that gates the game behind a one-time consent. onCreate reads the activity's
 * private preferences: if the consent flag is missing it switches to the consent theme, locks
 * portrait, measures the physical screen diagonal and shows a dialog whose text sizes scale with
 * that diagonal; otherwise it starts MainActivity at once. Accepting in the dialog stores the flag
 * and starts MainActivity, the read-more button opens the privacy page, and the back key closes
 * the activity. startMainActivity always finishes this activity, so it does not stay on the back
 * stack.
 */
package com.torsano.squashybob;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class LaunchActivity extends Activity {

    int screenWidth;
    int screenHeight;
    private double screenDiagonal;
    DisplayMetrics displayMetrics;
    SharedPreferences preferences;

    /**
     * Opens the URL from the string resource in whichever app handles ACTION_VIEW.
     */
    void openPrivacyPolicy() {
        String url = getString(R.string.privacyeula);
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    public void showConsentDialog(String title, String message, Context context) {

    	
    	// Sizes are in inches relative to the diagonal: on a 6-inch screen the buttons get 0.125
    	// in, the title 0.3 in and the body 0.15 in.
    	float diagonal = (float) (this.screenDiagonal/48);

        Dialog dialog = new Dialog(context, R.style.myBackgroundStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialog);
        dialog.setCancelable(true);
        
        // Set dialog title
        TextView text = (TextView) dialog.findViewById(R.id.consenttitle);
        text.setText(title);
        text.setTextSize(TypedValue.COMPLEX_UNIT_IN, (float) (this.screenDiagonal/20));

        // Set dialog text
        text = (TextView) dialog.findViewById(R.id.consenttext);
        // Lets long consent text scroll inside its TextView.
        text.setMovementMethod(ScrollingMovementMethod.getInstance());
        text.setText(message);
        text.setTextSize(TypedValue.COMPLEX_UNIT_IN, (float) (this.screenDiagonal/40));

        Button btn = (Button) dialog.findViewById(R.id.accept);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_IN, diagonal);
        // Pressed feedback is drawn by swapping backgrounds: down shows the pressed image, and up
        // or a move off the button restores the normal one. Returning false leaves the event to
        // the button's own handling.
        btn.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    // Release counts as accept only inside the button's own bounds, 0 to width and
                    // 0 to height inclusive, so dragging off before lifting cancels.
                    if (event.getX() >= 0 && event.getX() <= btn.getWidth() && event.getY() >= 0 && event.getY() <= btn.getHeight()) {

                        btn.setBackgroundResource(R.drawable.okbutton);
                        dialog.dismiss();
                        preferences = getPreferences(0);
                        // commit writes the flag synchronously before MainActivity starts; the key
                        // must match the one onCreate reads, spelling included.
                        preferences.edit().putBoolean("ConsentAquired2", true).commit();
                        startMainActivity();
                        v.performClick();
                        return false;

                    }
                    btn.setBackgroundResource(R.drawable.okbutton);
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    btn.setBackgroundResource(R.drawable.okbuttonpressed); // show the pressed state while touched
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (event.getX() < 0 || event.getX() > btn.getWidth() || event.getY() < 0 || event.getY() > btn.getHeight()) {
                        btn.setBackgroundResource(R.drawable.okbutton);
                    }
                }
                return false;
            }

        });

        Button btn2 = (Button) dialog.findViewById(R.id.readmore);
        btn2.setTextSize(TypedValue.COMPLEX_UNIT_IN, diagonal);
        btn2.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    if (event.getX() >= 0 && event.getX() <= btn2.getWidth() && event.getY() >= 0 && event.getY() <= btn2.getHeight()) {
                        btn2.setBackgroundResource(R.drawable.readbutton);
                        openPrivacyPolicy();
                        v.performClick();
                        return false;

                    }
                    btn2.setBackgroundResource(R.drawable.readbutton);
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    btn2.setBackgroundResource(R.drawable.readbuttonpressed); // show the pressed state while touched
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (event.getX() < 0 || event.getX() > btn2.getWidth() || event.getY() < 0 || event.getY() > btn2.getHeight()) {
                        btn2.setBackgroundResource(R.drawable.readbutton);
                    }
                }
                return false;
            }

        });
        // Returning true consumes every key in the dialog, so back never reaches the default
        // cancel; it finishes the activity instead.
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    finish();
                    dialog.dismiss();
                }
                return true;
            }
        });

        dialog.show();

    }

    public void hideSystemUi() {
        // From API 19 sticky immersive mode hides the navigation bar until a swipe; older versions
        // only hide it.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        
    }

    void startMainActivity() {
        
        startActivity(new Intent(this, MainActivity.class));
        // Zero animations make the switch to MainActivity instant.
        overridePendingTransition(0, 0);
        finish();

    }
    
    public void onCreate(Bundle savedInstanceState) {
        
       // Mode 0 is MODE_PRIVATE, preferences private to this activity, the same store the dialog
       // writes the flag to.
       preferences = getPreferences(0);

        if (Build.VERSION.SDK_INT >= 28) {
            // On API 28 and later the window is never laid out into a display cutout.
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
        }

        if (!preferences.getBoolean("ConsentAquired2", false)) {
            
            setTheme(R.style.consentTheme);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            double sideRatio = 0.6493506493506493;

            // determine the rectangle of the screen
            displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            screenWidth = displayMetrics.widthPixels;
            screenHeight = displayMetrics.heightPixels;
            float dialogWidth = (float) Math.min(screenWidth, screenHeight * sideRatio);
            float dialogHeight = (float) Math.min(screenHeight, screenWidth / sideRatio);
            Math.round(dialogWidth);
            Math.round(dialogHeight);

            // A density of 1.0 corresponds to 160 dpi. A 1080 by 1920 screen at density 3 has dpi
            // 480, so 2.25 by 4 inches and a diagonal of about 4.59 inches.
            double dpi = (double) (displayMetrics.density*160f);
            this.screenDiagonal = Math.sqrt(Math.pow(displayMetrics.widthPixels/dpi,2)+Math.pow(displayMetrics.heightPixels/dpi,2));
            // An empty full-screen layout becomes the activity content behind the dialog.
            RelativeLayout rl = new RelativeLayout(this);
            rl.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            
            showConsentDialog(getString(R.string.consentTitle), getString(R.string.consentText), this);
            
            setContentView(rl);

        } else {
            // finish only schedules closing, so hideSystemUi and super.onCreate below still run on
            // this path.
            startMainActivity();
        }

        // After setTheme: once the decor view exists, a new theme no longer reaches the window.
        hideSystemUi();

        // super.onCreate comes after setTheme, so the consent theme is set before the base class
        // creates anything.
        super.onCreate(savedInstanceState);

    }
    
    protected void onDestroy() {
        
        // Drops references to the metrics and preferences once the activity is destroyed.
        super.onDestroy();
        if (displayMetrics != null) {
            displayMetrics = null;
        }
        if (preferences != null) {
            preferences = null;
        }
        
    }

}
