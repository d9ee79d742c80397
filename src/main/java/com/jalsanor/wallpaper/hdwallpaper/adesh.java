/*
 * Runs a screen with two labelled buttons and a close button, taking its texts, counters and an
 * AdConfig (JSON under "error") from the "advises" preferences. onCreate picks between a rating
 * prompt and plain text, then may preload interstitial ads through AdHelper, gated by AdRule
 * limits. On every resume after the first, onResume reads the shared "specimen" entry to decide
 * whether to reload an ad or to finish. "specimen" is reset to suitsValue in onCreate, onResume
 * and onDestroy. It is set to seriousValue by the launch listener and to the "rented" value by
 * optic. The button listeners open a store page, a browser URL or plants, or show an ad when
 * leaving.
 */
package com.jalsanor.wallpaper.hdwallpaper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;

import java.util.List;

public class adesh extends Activity {
    /**
     * Loaded once in onCreate from the preference key that matches each name prefix. Afterwards
     * only titleCount and staysCount are raised in memory.
     */
    long vidyasagarCount;
    long pulastyaCount;
    long titleCount;
    long graffitiCount;
    long staysCount;
    long oscommerceCount;
    long stickersCount;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    AdConfig settings;


    /**
     * Read from "sukrit". openStorePage hands its intent directly only to an activity from this
     * package.
     */
    String targetPackage;
    String fallbackUriPrefix;
    String detailsUriPrefix;
    String activexPrefix;

    String lotteryDefault;
    String suitsValue;
    String hallmarkValue;
    String sixthValue;
    String rentedValue;
    String adjournedValue;
    String seriousValue;
    String abatementValue;
    String finishesValue;
    String welcomingValue;
    String ibizaValue;
    String postValue;
    String expediaValue;
    String anarghyaValue;
    String brandValue;
    String optimismValue;
    String brijeshValue;
    String flownValue;
    String survivalValue;
    String mrigeshValue;
    /**
     * Added to the browser intent in LaunchClickListener. It comes from "lottery", with the
     * "daitya" string as default.
     */
    int intentFlags;

    Button launchButton;
    Button exitButton;
    private InterstitialAd interstitialAd;
    /**
     * Counts onResume calls since onCreate. The resume that follows creation makes it 1 and is
     * skipped by onResume.
     */
    long resumeCount = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        resumeCount = 0;
        settings = new AdConfig();
        prefs = getSharedPreferences("advises", 0);



        suitsValue = prefs.getString("suits", "");
        hallmarkValue = prefs.getString("hallmark", "");
        sixthValue = prefs.getString("sixth", "");
        rentedValue = prefs.getString("rented", "");
        adjournedValue = prefs.getString("adjourned", "");
        seriousValue = prefs.getString("serious", "");
        abatementValue = prefs.getString("abatement", "");
        finishesValue = prefs.getString("finishes", "");
        welcomingValue = prefs.getString("welcoming", "");
        ibizaValue="";
        targetPackage = prefs.getString("sukrit", "");
        postValue = prefs.getString("post", "");
        expediaValue = prefs.getString("expedia", "");
        anarghyaValue = prefs.getString("anarghya", "");
        brandValue = prefs.getString("brand", "");
        optimismValue = prefs.getString("optimism", "");
        brijeshValue = prefs.getString("brijesh", "");
        flownValue = prefs.getString("flown", "");
        detailsUriPrefix = prefs.getString("repetition", "");
        fallbackUriPrefix = prefs.getString("abdulghafoor", "");
        activexPrefix = prefs.getString("cookbooks", "");
        survivalValue = prefs.getString("survival", "");
        lotteryDefault = prefs.getString("daitya", "");
        mrigeshValue = prefs.getString("mrigesh", "");
        // At least one of the two strings must hold a decimal int. Otherwise Integer.parseInt
        // throws NumberFormatException and onCreate stops here.
        intentFlags = Integer.parseInt(prefs.getString("lottery", lotteryDefault));

        // Sets "specimen" to the baseline suitsValue, so the first later resume is judged against
        // the starting state.
        getSharedPreferences("advises", 0).edit().putString("specimen", suitsValue).apply();
        String json = prefs.getString("error", "");
        AdConfig config = new Gson().fromJson(json, AdConfig.class);

        // These counters come from preferences only. The activity writes back "stays" and "title"
        // alone.
        vidyasagarCount = prefs.getLong("vidyasagar", 0);
        graffitiCount = prefs.getLong("graffiti", 0);
        stickersCount = prefs.getLong("stickers", 0);
        pulastyaCount = prefs.getLong("pulastya", 0);
        oscommerceCount = prefs.getLong("oscommerce", 0);
        titleCount=prefs.getLong("title",0);
        staysCount =prefs.getLong("stays",0);

        setContentView(R.layout.shoppe);

        launchButton = (Button) findViewById(R.id.clay);
        launchButton.setText(prefs.getString("jasamit", ""));

        exitButton = (Button) findViewById(R.id.surrey);
        exitButton.setText(prefs.getString("pannalal", ""));

        // The listeners are inner classes. They hold this activity and also read its fields
        // directly.
        launchButton.setOnClickListener(new LaunchClickListener(this));
        exitButton.setOnClickListener(new ExitOrOpenListener(this));

        Button closeButton = (Button) findViewById(R.id.sans);
        RatingBar ratingBar = (RatingBar) findViewById(R.id.seating);
        // The rating bar starts hidden and is shown only inside the rating branch below.
        ratingBar.setVisibility(View.GONE);
        closeButton.setOnClickListener(new CloseClickListener(this));

        // A missing rule becomes "", which gives AdRule all-zero limits. The "count < limit"
        // checks then fail for any non-negative count.
        if (config.autographs31 == null) config.autographs31 = "";
        AdHelper.init(adesh.this);
        // This rule, from autographs31, drives the hallmarkValue ad. Later blocks use
        // autographs32.
        AdRule ruleParser = new AdRule(config.autographs31);

        long count;
        boolean interstitialAdJustLoaded;
        interstitialAdJustLoaded = false;

        // Nested gates: both AdHelper counts must stay under the rule's limits, "title" must still
        // be 0 and "discover" must be true. Only then is AdHelper.shouldShowAd tried.
        count= AdHelper.getRequestCount(adesh.this, hallmarkValue);

        if(count<ruleParser.limitOne)
        {
            count= AdHelper.getClickCount(adesh.this, (hallmarkValue));
            if(count<ruleParser.limitThree)
            {
                // "title" is re-read from preferences here rather than taken from titleCount, so a
                // write made earlier counts even before the field is updated.
                count=prefs.getLong("title",0);
                if(count < 1)
                {
                    if(prefs.getBoolean("discover", false))
                    {
                       if (AdHelper.shouldShowAd(adesh.this,hallmarkValue ,ruleParser.start, ruleParser.frequency, ruleParser.max))
                       {
                            // Set only when AdHelper.shouldShowAd returns true. It later suppresses
                            // the rating branch and triggers the setNetwork/loadAd calls.
                            interstitialAdJustLoaded = true;
                       }
                    }
                }
            }
        }

        count= AdHelper.getRequestCount(adesh.this, abatementValue);

        // The rating branch needs a zero abatement count, no shouldShowAd success above, "title"
        // still 0 and fewer than 5 prior counts in "stays".
        if(count==0 && interstitialAdJustLoaded==false && titleCount<1 && staysCount<5){
            TextView promoText = (TextView) findViewById(R.id.felix);
            // In the rating branch the text comes from "lennon". Otherwise it comes from "census".
            promoText.setText(prefs.getString("lennon", ""));
            ratingBar = (RatingBar) findViewById(R.id.seating);
            ratingBar.setVisibility(View.VISIBLE);

            // Re-parsed, so config and ruleParser now refer to the autographs32 rule for the rest
            // of onCreate.
            json = prefs.getString("error", "");
            config = new Gson().fromJson(json, AdConfig.class);
            if (config.autographs32 == null) config.autographs32 = "";
            ruleParser = new AdRule(config.autographs32);

            boolean showRating = false;
            // Either condition turns showRating on. The first also needs vidyasagar+graffiti above
            // config.justified and splitter equal to the "mrigesh" value.
            if((!prefs.getBoolean("discover", false) || AdHelper.getRequestCount(adesh.this, abatementValue)==0)
                    && (vidyasagarCount + graffitiCount)>config.justified && config.splitter.equals(mrigeshValue))
            {
                showRating =true;
            }

            // Example: stickers 10 plus pulastya 6 gives 16, which is above 15, and vidyasagar
            // plus graffiti gives 2, above 1, so showRating becomes true.
            if (stickersCount+pulastyaCount>15 && vidyasagarCount+graffitiCount>1)
            {
                showRating =true;
            }

            if(showRating == true)
            {
                exitButton = (Button) findViewById(R.id.surrey);
                exitButton.setVisibility(View.GONE);
                launchButton = (Button) findViewById(R.id.clay);
                // With the exit button gone, the launch button loses its right alignment and is
                // centred in its parent.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)launchButton.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                launchButton.setLayoutParams(layoutParams);
                editor = prefs.edit();
                // "stays" rises in preferences and in memory. After five showings staysCount
                // reaches 5 and the rating branch, here and in LaunchClickListener, stops opening.
                editor.putLong("stays",prefs.getLong("stays",0)+1);
                editor.apply();
                prefs = getSharedPreferences("advises", 0);
                staysCount=staysCount+1;
            }
        }
        else {
            TextView promoText = (TextView) findViewById(R.id.felix);
            promoText.setText(prefs.getString("census", ""));
        }

        TextView promoTextA = (TextView) findViewById(R.id.briefing);
        promoTextA.setText(prefs.getString("bloc", ""));
        promoTextA = (TextView) findViewById(R.id.lakshmigopal);
        promoTextA.setText(prefs.getString("math", ""));

        if (interstitialAdJustLoaded == true)
        {
            // Reached only when the rating branch was skipped, so ruleParser still holds the
            // autographs31 rule and its network, unit id and pre-roll.
            AdHelper.setNetwork(ruleParser.network);
            AdHelper.loadAd(ruleParser.unitId, adesh.this, ruleParser.preRollMillis,hallmarkValue);
        }

        // config may be the first or the re-parsed object, so the null guard is applied again
        // before autographs32 is parsed.
        if (config.autographs32 == null) config.autographs32 = "";
        AdRule ruleParserA = new AdRule(config.autographs32);

        // Same gates as above for sixthValue under the autographs32 rule. Here
        // AdHelper.loadAdWithKey is called without a shouldShowAd check.
        count= AdHelper.getRequestCount(adesh.this, sixthValue);

        if(count<ruleParserA.limitOne)
        {
            count= AdHelper.getClickCount(adesh.this, (sixthValue));
            if(count<ruleParserA.limitThree)
            {
                count=prefs.getLong("title",0);
                if(count < 1)
                {
                    if(prefs.getBoolean("discover", false)) {

                        AdHelper.setNetwork(ruleParserA.network);
                        AdHelper.loadAdWithKey(ruleParserA.unitId, adesh.this, sixthValue);
                    }
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Leaves "specimen" at the baseline when the screen is destroyed.
        getSharedPreferences("advises", 0).edit().putString("specimen", suitsValue).apply();
        super.onDestroy();
    }

    @Override
     protected void onResume() {
        super.onResume();

        resumeCount = resumeCount + 1;

        // Skips the resume that directly follows onCreate. From the second resume on, returning
        // from another screen is evaluated.
        if(resumeCount > 1) {

            boolean distributionEligible;
            distributionEligible = false;

            if(resumeCount > 1) {

                // "specimen" records where the user went. rentedValue (written by optic) or
                // suitsValue passes. adjournedValue passes only when AdHelper.adKey equals
                // hallmarkValue. Anything else leaves the flag false.
                if (getSharedPreferences("advises", 0).getString("specimen", "").equals(rentedValue)) {
                    distributionEligible = true;
                }
                else
                {
                    if (getSharedPreferences("advises", 0).getString("specimen", "").equals(adjournedValue)) {
                        if (AdHelper.adKey.equals(hallmarkValue)) {
                            distributionEligible = true;
                        }
                        else
                        {
                            if (AdHelper.adKey.equals(sixthValue)) {
                                // Any other adKey under adjournedValue also leaves the flag false.
                                // Only a hallmarkValue key sets it.
                                distributionEligible = false;
                            }
                        }
                    }
                    else
                    {
                        if (getSharedPreferences("advises", 0).getString("specimen", "").equals(suitsValue)) {
                            distributionEligible = true;
                        }
                    }
                }
            }

            // Same gates as in onCreate under autographs32. When AdHelper.isAdReady is true,
            // nothing runs if AdHelper.secondaryClickKey already equals sixthValue; otherwise
            // AdHelper.destroyAds runs first.
            if(distributionEligible == true) {
                long count;
                String json = prefs.getString("error", "");
                AdConfig config = new Gson().fromJson(json, AdConfig.class);
                if (config.autographs32 == null) config.autographs32 = "";
                AdRule ruleParser = new AdRule(config.autographs32);

                count = AdHelper.getRequestCount(adesh.this, (sixthValue));
                if (count < ruleParser.limitOne) {
                    count = AdHelper.getClickCount(adesh.this, (sixthValue));
                    if (count < ruleParser.limitThree) {
                        count = prefs.getLong("title", 0);
                        if (count < 1) {
                            if (prefs.getBoolean("discover", false)) {
                                // A ready ad already keyed to sixthValue is kept. A ready ad with
                                // another key is destroyed and replaced.
                                if (AdHelper.isAdReady(adesh.this)) {
                                    if (!AdHelper.secondaryClickKey.equals(sixthValue))
                                    {
                                        AdHelper.destroyAds(adesh.this);
                                        AdHelper.setNetwork(ruleParser.network);
                                        AdHelper.loadAdWithKey(ruleParser.unitId, adesh.this, sixthValue);
                                    }
                                }
                                else {

                                    AdHelper.setNetwork(ruleParser.network);
                                    AdHelper.loadAdWithKey(ruleParser.unitId, adesh.this, sixthValue);
                                }
                            }
                        }
                    }
                }
            }

            // An ineligible return resets "specimen" and closes the screen. An eligible one only
            // resets it, so each later return must set "specimen" again to pass.
            if (distributionEligible == false) {
                getSharedPreferences("advises", 0).edit().putString("specimen", suitsValue).apply(); finish();
            }
            else
            {
                getSharedPreferences("advises", 0).edit().putString("specimen", suitsValue).apply();

            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every activity result, such as the one optic returns, to AdHelper.
        AdHelper.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds detailsUriPrefix plus packageName and lists the activities that handle it. The first
     * one from targetPackage is started explicitly in a new, reset task. If none match, it views
     * fallbackUriPrefix plus packageName instead. Either startActivity call can throw
     * ActivityNotFoundException, which LaunchClickListener catches.
     */
    public void openStorePage(Context context,  String packageName) {

        boolean found = false;
        Uri appStoreUri;
        appStoreUri = Uri.parse(detailsUriPrefix + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW,
                appStoreUri);

        PackageManager pm = context.getPackageManager();

        List<ResolveInfo> otherApps = pm.queryIntentActivities(intent, 0);
        for(ResolveInfo resolveInfo : otherApps) {

            if(! resolveInfo.activityInfo.applicationInfo.packageName.equals(targetPackage))
            {
                continue;
            }

            ActivityInfo otherActivity = resolveInfo.activityInfo;

            ComponentName componentName = new ComponentName(
                    otherActivity.applicationInfo.packageName,
                    otherActivity.name
            );

            // The flags go on the same intent whose component is set next, so only the matched
            // activity receives it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            intent.setComponent(componentName);
            context.startActivity(intent);
            found = true;
            break;
        }

        if(found == false)
        {
            Intent launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUriPrefix + packageName));
            context.startActivity(launchIntent);
        }
    }

    class LaunchClickListener implements View.OnClickListener {

        // Parsed once, when the listener is created
        AdConfig config = new Gson().fromJson(prefs.getString("error", ""), AdConfig.class);
        final adesh activity;

        LaunchClickListener(adesh activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(final View view) {

            long count = AdHelper.getRequestCount(activity,abatementValue);
            // The same zero-abatement, "title" and "stays" gate as onCreate's rating branch, so a
            // tap while the prompt can show goes to this app's store page.
            if(count==0 && activity.titleCount<1 && activity.staysCount<5){

                try {
                    openStorePage(activity, activity.getPackageName());
                    // "title" grows only after openStorePage returns without throwing. Once it
                    // reaches 1, this path and every "title < 1" gate are closed.
                    activity.editor = activity.prefs.edit();
                    activity.editor.putLong("title",activity.prefs.getLong("title",0) + 1);
                    activity.editor.apply();
                    // The outer prefs field is re-fetched. activity and the outer instance are the
                    // same object here.
                    prefs = getSharedPreferences("advises", 0);
                    activity.titleCount=activity.titleCount+1;

                } catch (ActivityNotFoundException e) {
                    activity.finish();
                }
            } else if (((activity.vidyasagarCount + activity.graffitiCount) % 2 == 0 && config.regulator.toLowerCase().equals(finishesValue))||config.regulator.toLowerCase().equals(welcomingValue)) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(activexPrefix + activity.prefs.getString("activex", "")));
                browserIntent.addFlags(intentFlags);

                try {
                    // "specimen" becomes seriousValue before leaving. On return, onResume finishes
                    // the screen unless seriousValue equals one of the strings it accepts.
                    getSharedPreferences("advises", 0).edit().putString("specimen", seriousValue).apply();
                    activity.startActivity(browserIntent);
                } catch (ActivityNotFoundException e) {
                    activity.finish();
                }
            } else {
                // "specimen" is left as it is, normally suitsValue, so the return from plants
                // counts as eligible in onResume.
                Intent intent = new Intent(activity, plants.class);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Closes the screen unless AdHelper.shouldShowAd succeeds for sixthValue under the autographs32
     * gates and AdHelper.isAdReady is true; in that case AdHelper.showAd runs instead.
     */
    class ExitOrOpenListener implements View.OnClickListener {
        final adesh activity;

        ExitOrOpenListener(adesh activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(final View view) {

            String json = prefs.getString("error", "");
            AdConfig config = new Gson().fromJson(json, AdConfig.class);
            if (config.autographs32 == null) config.autographs32 = "";
            // Built on each tap from the current "error" JSON, so config changes apply without
            // recreating the screen.
            AdRule ruleParser = new AdRule(config.autographs32);

            long count;
            boolean interstitialAdJustLoaded = false;

            count = AdHelper.getRequestCount(activity, sixthValue);
            if (count < ruleParser.limitOne) {
                count = AdHelper.getClickCount(activity, sixthValue);
                if (count < ruleParser.limitThree) {
                    count = prefs.getLong("title", 0);
                    if (count < 1) {
                        if (prefs.getBoolean("discover", false)) {

                            if (AdHelper.shouldShowAd(activity, sixthValue, ruleParser.start, ruleParser.frequency, ruleParser.max)) {

                                interstitialAdJustLoaded = true;
                            }
                        }
                    }
                }
            }


            if (interstitialAdJustLoaded == true) {
                if (AdHelper.isAdReady(activity)) {
                    // The activity stays open while the ad shows. Every other outcome finishes it.
                    AdHelper.showAd(activity, ruleParser.preRollMillis, sixthValue);
                } else {
                    activity.finish();
                }
            } else {
                activity.finish();
            }
        }

    }

    class CloseClickListener implements View.OnClickListener {
        final adesh activity;

        CloseClickListener(adesh activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(final View view) {

            // Finishes with no ad checks.
            activity.finish();
        }
    }
}
