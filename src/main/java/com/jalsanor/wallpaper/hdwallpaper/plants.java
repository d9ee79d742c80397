/*
 * Shows a screen of two header texts and eight image rows whose labels, link keys and URL prefixes
 * all come from the "advises" SharedPreferences file. Tapping an image passes that row's stored
 * key to openStorePage, which builds a view URI and sends it to an activity of targetPackage if
 * one resolves, or else opens a URL built from shareUrlPrefix. After the rows are wired, onCreate
 * parses an AdConfig from JSON stored under "error", builds an AdRule from it, and asks AdHelper
 * to load an ad only when the counters and flags allow. The share menu item reuses the same
 * preference-backed fields.
 */
package com.jalsanor.wallpaper.hdwallpaper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.List;

public class plants extends Activity {

    /**
     * Opened in onCreate; the click listeners read it again at tap time, so a key changed after
     * onCreate is seen by the next tap.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    /**
     * Each is copied from preferences in onCreate and is the empty string when its key is absent.
     * viewUriPrefix, shareUrlPrefix and targetPackage feed openStorePage, shareMimeType and
     * shareUrlPrefix feed the share action, and pkgId keys the AdHelper counters.
     */
    String savedPath, pkgId, viewUriPrefix, shareUrlPrefix, cookbooks, survival, targetPackage, shareMimeType, originator ;

    /**
     * Default for every preference read here, and the replacement for a null AdConfig field.
     */
    String empty = "";

    /**
     * Finishes the activity, like the exit button's listener; the View argument is not used.
     */
    public void exits(View view) {

        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls below, which look up views in this layout.
        setContentView(R.layout.excellence);

        Button exitButton = (Button) findViewById(R.id.quickbooks);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        prefs = getSharedPreferences("advises", Context.MODE_PRIVATE);

        // This value is written back under "specimen" a few lines down.
        savedPath= prefs.getString("beyonce",empty);
        pkgId= prefs.getString("toyota",empty);

        viewUriPrefix= prefs.getString("repetition",empty);
        shareUrlPrefix= prefs.getString("abdulghafoor",empty);

        cookbooks= prefs.getString("cookbooks",empty);
        survival= prefs.getString("survival",empty);
        targetPackage= prefs.getString("sukrit",empty);
        shareMimeType= prefs.getString("opus",empty);
        originator= prefs.getString("originator",empty);

        SharedPreferences sharedPreferences = getSharedPreferences("advises",Context.MODE_PRIVATE);
        // apply() writes in the background, so onCreate does not wait for the disk write.
        sharedPreferences.edit().putString("specimen",savedPath).apply();


        TextView tt1 = (TextView) findViewById(R.id.excited);
        tt1.setText(prefs.getString("melody",empty));
        TextView tt2 = (TextView) findViewById(R.id.jyotirmoy);
        tt2.setText(prefs.getString("attorneys",empty));

        // Each of the eight rows from here on pairs an ImageView with a TextView showing the
        // "southern" value; rows two to eight first set their own title TextView. The link key is
        // read inside onClick, at tap time, not while the row is built.
        ImageView ii1 = (ImageView) findViewById(R.id.synopsis);
        TextView t1 = (TextView) findViewById(R.id.talked);
        t1.setText(prefs.getString("southern",empty));
        ii1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStorePage(plants.this, prefs.getString("athletes",empty));
            }
        });


        TextView tt3 = (TextView) findViewById(R.id.iranian);
        tt3.setText(prefs.getString("butts",empty));
        ImageView ii2 = (ImageView) findViewById(R.id.jagath);
        TextView t2 = (TextView) findViewById(R.id.nottingham);
        t2.setText(prefs.getString("southern",empty));
        ii2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStorePage(plants.this, prefs.getString("uganda",empty));
            }
        });

        TextView tt4 = (TextView) findViewById(R.id.garnet);
        tt4.setText(prefs.getString("hansard",empty));
        ImageView ii3 = (ImageView) findViewById(R.id.akroor);
        TextView t3 = (TextView) findViewById(R.id.datasheet);
        t3.setText(prefs.getString("southern",empty));
        ii3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStorePage(plants.this, prefs.getString("majors",empty));
            }
        });

        TextView tt5 = (TextView) findViewById(R.id.dwij);
        tt5.setText(prefs.getString("peoples",empty));
        ImageView ii4 = (ImageView) findViewById(R.id.nivrutti);
        TextView t4 = (TextView) findViewById(R.id.botany);
        t4.setText(prefs.getString("southern",empty));
        ii4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStorePage(plants.this, prefs.getString("brushed",empty));
            }
        });

        TextView tt6 = (TextView) findViewById(R.id.compulsory);
        tt6.setText(prefs.getString("tick",empty));
        ImageView ii5 = (ImageView) findViewById(R.id.toast);
        TextView t5 = (TextView) findViewById(R.id.abigail);
        t5.setText(prefs.getString("southern",empty));
        ii5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStorePage(plants.this, prefs.getString("refinance",empty));
            }
        });

        TextView tt7 = (TextView) findViewById(R.id.bitmap);
        tt7.setText(prefs.getString("charuvardhana",empty));
        ImageView ii6 = (ImageView) findViewById(R.id.kinds);
        TextView t6 = (TextView) findViewById(R.id.padres);
        t6.setText(prefs.getString("southern",empty));
        ii6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStorePage(plants.this, prefs.getString("fathers",empty));
            }
        });

        TextView tt8 = (TextView) findViewById(R.id.aero);
        tt8.setText(prefs.getString("housewares",empty));
        ImageView ii7 = (ImageView) findViewById(R.id.appraiser);
        TextView t7 = (TextView) findViewById(R.id.love);
        t7.setText(prefs.getString("southern",empty));
        ii7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStorePage(plants.this, prefs.getString("community",empty));
            }
        });

        TextView tt9 = (TextView) findViewById(R.id.unified);
        tt9.setText(prefs.getString("postings",empty));
        ImageView ii8 = (ImageView) findViewById(R.id.overall);
        TextView t8 = (TextView) findViewById(R.id.captured);
        t8.setText(prefs.getString("southern",empty));
        ii8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStorePage(plants.this, prefs.getString("secrecy",empty));
            }
        });

        RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.mainLL);
        // Set in code after the layout is inflated, so it overrides any background the layout
        // gives this view.
        rootLayout.setBackgroundColor(Color.BLACK);

        Gson lGson = new Gson();
        // Gson maps the JSON object's fields onto AdConfig by field name.
        AdConfig lConfig = lGson.fromJson(prefs.getString("error", ""), AdConfig.class);
        // A null here is replaced with the empty string, so AdRule is never constructed with null.
        if (lConfig.autographs41 == null)
            lConfig.autographs41 = empty;

        // AdHelper is initialised before the counter reads and ad calls below use it.
        AdHelper.init(this);

        // The single string autographs41 supplies the limits, schedule, network and unit id read
        // from the rule below.
        AdRule rule = new AdRule(lConfig.autographs41);

        // Both counters are looked up by pkgId, so they are tracked per package id rather than per
        // screen.
        long requestCount = AdHelper.getRequestCount(this, pkgId);
        long clickCount = AdHelper.getClickCount(this, pkgId);

        // All five conditions must hold, and && short-circuits, so AdHelper.shouldShowAd runs only
        // when the earlier four pass. "discover" defaults to false, so a missing key blocks the
        // branch, and "title" must read as 0 or less.
        if (requestCount < rule.limitOne && clickCount < rule.limitThree && prefs.getLong("title", 0) < 1 && prefs.getBoolean("discover", false) && AdHelper.shouldShowAd(this, pkgId, rule.start, rule.frequency, rule.max)) {
            // setNetwork is called before loadAd, and both take their values from the same rule.
            AdHelper.setNetwork(rule.network);

            AdHelper.loadAd(rule.unitId, this, rule.preRollMillis, pkgId);
        }
    }

    /**
     * Activities are created by the framework through a public no-argument constructor.
     */
    public plants() {
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.homosexual, menu);
        // Returns the superclass result, so the menu is shown as the default behaviour decides.
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_share) {
            // The text is shareUrlPrefix followed by this app's package name; for example, prefix
            // "x?id=" gives "x?id=com.jalsanor.wallpaper.hdwallpaper".
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareUrlPrefix + getPackageName());
            // The MIME type comes from preferences, under the key "opus".
            shareIntent.setType(shareMimeType);
            startActivity(shareIntent);
            return true;
        }
        // Any other item falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPause() {
        // Only calls the superclass; no state is saved or restored here.
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Only calls the superclass; the rows and ad check are set up once in onCreate, not on
        // each resume.
        super.onResume();
    }

    // Opens the link in the target package's app if it can handle it, otherwise through the fallback URL.
    public void openStorePage(Context lContext,String key) {
        Intent lIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(viewUriPrefix + key));
        PackageManager lPackageManager = lContext.getPackageManager();
        // Flags 0 asks for every activity that can resolve this intent, across installed apps.
        List<ResolveInfo> lActivities = lPackageManager.queryIntentActivities(lIntent, 0);
        boolean lFound = false;

        // The first match in the returned order wins; break stops the scan after starting it.
        for (ResolveInfo lActivityInfo : lActivities) {
            if (lActivityInfo.activityInfo.applicationInfo
                    .packageName
                    .equals(targetPackage)) {
                // An explicit component makes the intent open only that activity, skipping any
                // chooser.
                ComponentName lComp = new ComponentName(
                        lActivityInfo.activityInfo.applicationInfo.packageName,
                        lActivityInfo.activityInfo.name);
                // NEW_TASK lets the start work when lContext is not an Activity; CLEAR_TOP and
                // RESET_TASK_IF_NEEDED bring that app's task to this activity.
                lIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                lIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                lIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                lIntent.setComponent(lComp);
                lContext.startActivity(lIntent);

                lFound = true;
                break;
            }
        }
        // Reached when no resolving activity belongs to targetPackage, including when the query
        // returns an empty list.
        if (!lFound) {
            // The fallback keeps the same key but uses shareUrlPrefix instead of viewUriPrefix,
            // with no package or flags set.
            Intent lNewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(shareUrlPrefix + key));
            lContext.startActivity(lNewIntent);
        }

    }
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Every result goes to AdHelper.handleActivityResult, whatever the request code.
        AdHelper.handleActivityResult(requestCode, resultCode, data);
    }
}
