/*
 * Shows a full-screen, centred white text from the "contacted" extra for "agnes" milliseconds. It
 * then returns RESULT_OK with an extra whose name is the "litres" preference. On creation it
 * copies the "rented" value into "specimen", which adesh.onResume treats as an eligible return.
 * With no extras, or a duration of zero or less, no timer runs and the screen stays until the user
 * leaves it.
 */
package com.jalsanor.wallpaper.hdwallpaper;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class optic extends Activity {
    SharedPreferences prefs;
    Bundle extras;
    long durationMillis;
    String message;
    String resultKey;
    CountDownTimer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get the extras first
        extras = getIntent().getExtras();
        if(extras == null)
        {
            durationMillis = 0;
            message="";
        }
        else
        {
            durationMillis = extras.getLong("agnes");
            message = extras.getString("contacted");
        }

        prefs = getSharedPreferences("advises", 0);
        resultKey = prefs.getString("litres", "");
        // Written at creation, before any result is returned, so the entry is already set when the
        // caller resumes.
        prefs.edit().putString("specimen", prefs.getString("rented", "")).apply();

        // Window features must be requested before setContentView, which runs further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //will hide the title
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); //enable full screen

        RelativeLayout layout = new RelativeLayout(this);
        TextView txtView = new TextView(this);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        layout.setLayoutParams(params1);
        txtView.setText(message);
        txtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        txtView.setTextColor(Color.WHITE);

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        params2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        layout.addView(txtView, params2);

        setContentView(layout);


        // Initialize timer
        if(durationMillis > 0) {
            // The tick interval equals the whole duration, so onTick does no work and onFinish
            // fires once. For example, 3000 gives a single finish after three seconds.
            timer = new CountDownTimer(durationMillis, durationMillis) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    Intent returnIntent = new Intent();
                    // The key comes from preferences and the value is empty. Only the presence of
                    // the named extra carries information.
                    returnIntent.putExtra(resultKey,"");
                    setResult(Activity.RESULT_OK,returnIntent);
                    finish();
                }
            }.start();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onFinish from calling setResult and finish after the activity is
        // destroyed, for example when the user leaves early.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
