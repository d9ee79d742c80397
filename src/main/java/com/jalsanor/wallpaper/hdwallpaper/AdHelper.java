/*
 * Loads and shows full-screen interstitial ads through AdMob, Facebook Audience Network or Unity
 * Ads. It picks the SDK by comparing the lowercased name from setNetwork with three network names
 * read from the "advises" SharedPreferences file. All state is static and shared across
 * activities, so init and setNetwork must run before any load, and each load records the calling
 * activity as the host that later show calls must match. loadAd shows its ad as soon as it loads,
 * while loadAdWithKey only preloads one that isAdReady checks and showAd displays. Both show paths
 * can first open optic for a result, and they keep per-day request and click counters in the same
 * file.
 */
package com.jalsanor.wallpaper.hdwallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.sql.Date;

public class AdHelper {

    /**
     * Lowercased by setNetwork and matched with equals against the three stored names; while it is
     * null, every method that compares it throws inside its try block, except destroyAds, which
     * returns early.
     */
    private static String network;
    /**
     * Ad objects come in two sets: the primary pair is built by loadAd and shown on load, the
     * secondary pair by loadAdWithKey and shown by showAd.
     */
    private static com.facebook.ads.InterstitialAd secondaryFacebook;
    private static InterstitialAd primaryAdMob;
    private static com.facebook.ads.InterstitialAd primaryFacebook;
    private static AdRequest adRequest;
    /**
     * Activity from the latest load call; showAd and isAdReady compare its class name with the
     * caller's, and the Unity and optic paths start from it.
     */
    private static Activity hostActivity;
    private static Context hostContext;
    public static InterstitialAd secondaryAdMob;
    private static Activity currentActivity;
    /**
     * Raised by every load call, even one whose network matches nothing, and reset only by the
     * first init; isAdReady answers false while it is zero.
     */
    private static int loadCount;
    /**
     * Chooses which set showPendingAd shows: showLoaded sets it true for the primary set, showAd
     * sets it false for the secondary set.
     */
    private static boolean fromResult;
    public static String lastKey;
    private static SharedPreferences prefs;
    /**
     * Set only by showAd, so toasts that use it before the first showAd get a null context.
     */
    private static Context appContext;
    /**
     * Parsed once in init; the same value starts optic and is matched again in
     * handleActivityResult, so both must see the same number.
     */
    private static int requestCode;
    private static String admobNetwork;
    private static String unityNetwork;
    private static String facebookNetwork;
    /**
     * Unity ids split from the "#" unit string, one pair per load method, so a secondary load does
     * not overwrite the placement the primary show uses.
     */
    public static String unityPlacementId = "";
    public static String unityGameId = "";
    public static String unityGameIdSecond = "";
    public static String unityPlacementIdSecond = "";
    public static String primaryClickKey;
    public static String secondaryClickKey;
    public static String adKey;
    /**
     * Both assigned only in init; before that, dateSeparator is null and any counter key built
     * with replace throws a NullPointerException.
     */
    private static String dateSeparator;
    private static String empty;
    private static String errorSuffix;

    /**
     * Lowercases the name, so a stored network name matches only if it is stored in lower case; a
     * null argument throws here.
     */
    static public void setNetwork(String adNetwork) {
        network = adNetwork.toLowerCase();
    }

    /**
     * Runs its body only while facebookNetwork is null; a missing preference still yields a
     * non-null default, so the body runs once per process.
     */
    static public void init(Activity activity) {

        if (facebookNetwork == null) {
            prefs = activity.getSharedPreferences("advises", Context.MODE_PRIVATE);
            loadCount = 0;
            empty = "";

            // Text appended to logged and toasted error codes.
            errorSuffix = prefs.getString("post", empty);

            String key = prefs.getString("pesos", empty);

            facebookNetwork = prefs.getString("selvakumaran", empty);
            admobNetwork = prefs.getString("godfather", empty);
            unityNetwork = prefs.getString("osha", empty);

            // Falls back to the "pesos" value when "obese" is absent; if the result is not a
            // decimal integer, parseInt throws out of init after facebookNetwork is already set,
            // so a later init skips this block and dateSeparator stays null.
            requestCode = Integer.parseInt(prefs.getString("obese", key));
            dateSeparator = "-";
        }
    }

    // Counters are stored per day, keyed by the date without separators.
    static public long getRequestCount(Activity activity, String key) {
        // java.sql.Date prints as yyyy-mm-dd, so removing the dashes gives yyyymmdd and a new key
        // each day; earlier days' entries stay in the file and are simply no longer read.
        String today = new Date(System.currentTimeMillis()).toString();
        // Reads the "garfield" request counters that showAd and showLoaded raise.
        String continuum = "garfield" + today.replace(dateSeparator, empty) + key;
        prefs = activity.getSharedPreferences("advises", Context.MODE_PRIVATE);
        return Long.valueOf(prefs.getLong(continuum, 0));
    }

    static public long getClickCount(Activity activity, String key) {
        String today = new Date(System.currentTimeMillis()).toString();
        // Reads the "corridors" click counters that the SDK click and finish callbacks raise.
        String continuum = "corridors" + today.replace(dateSeparator, empty) + key;
        prefs = activity.getSharedPreferences("advises", Context.MODE_PRIVATE);
        return Long.valueOf(prefs.getLong(continuum, 0));
    }

    // Counts a call and returns true once past start, every frequency calls, while below max.
    static public Boolean shouldShowAd(Activity activity, String key, Long start, Long frequency, Long max) {
        prefs = activity.getSharedPreferences("advises", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String base = "convicted";
        String countKey = base + key;

        // Stored total of calls for this key, plus this one; it never resets because the key
        // carries no date.
        long count = Long.valueOf(prefs.getLong(countKey, 0)) + 1;

        editor.putLong(countKey, count);
        editor.apply();

        prefs = activity.getSharedPreferences("advises", Context.MODE_PRIVATE);

        // Cap count read from "asian" plus key; nothing in AdHelper writes this key, so the cap
        // holds whatever value another writer stored there.
        long shownCount = prefs.getLong("asian" + key, 0);

        long index = count - start - 1;

        // With start 2 and frequency 3, counts 3, 6 and 9 give indexes 0, 3 and 6 and return true,
        // while counts 1 and 2 fail the first test before the modulo is checked.
        if ((count > start) && (index % frequency) == 0 && shownCount < max) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Primary load: the ad is shown as soon as the SDK reports it loaded, and preRollMillis is
     * unboxed there, so a null value throws inside the callback.
     */
    static public void loadAd(String unitId, final Activity activity, final Long preRollMillis, final String key) {

        prefs = activity.getSharedPreferences("advises", Context.MODE_PRIVATE);

        try {
            hostActivity = activity;
            hostContext = activity;
            // Key under which clicks on this ad are counted.
            primaryClickKey = key;
            lastKey = key;

            loadCount++;

            if (network.equals(admobNetwork)) {

                primaryAdMob = new InterstitialAd(activity);

                primaryAdMob.setAdUnitId(unitId);

                adRequest = new AdRequest.Builder().build();

                primaryAdMob.setAdListener(new AdListener() {

                    @Override
                    public void onAdLoaded() {
                        if (primaryAdMob != null) {
                            // Goes through showLoaded, which raises the request counters and may
                            // open optic before the ad is shown.
                            showLoaded(hostActivity, preRollMillis, key);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        System.out.println(errorCode + errorSuffix);

                        // "agrees" turns on user-visible error toasts and is also passed as
                        // Unity's test-mode flag.
                        if (prefs.getBoolean("agrees", false)) {
                            Toast.makeText(hostContext, errorCode + errorSuffix, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdOpened() {
                    }

                    // A tap that leaves the app counts as one click under this ad's key and one
                    // under the shared total key read from "abatement".
                    @Override
                    public void onAdLeftApplication() {
                        SharedPreferences.Editor editor = prefs.edit();
                        String today = new Date(System.currentTimeMillis()).toString();
                        String continuum = "corridors" + today.replace(dateSeparator, empty) + primaryClickKey;
                        editor.putLong(continuum, prefs.getLong(continuum, 0) + 1);
                        continuum = "corridors" + today.replace(dateSeparator, empty) + prefs.getString("abatement", empty);
                        editor.putLong(continuum, prefs.getLong(continuum, 0) + 1);
                        editor.apply();
                        prefs = hostActivity.getSharedPreferences("advises", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onAdClosed() {
                    }
                });

                primaryAdMob.loadAd(adRequest);

            } else if (network.equals(facebookNetwork)) {
                primaryFacebook = new com.facebook.ads.InterstitialAd(activity, unitId);

                primaryFacebook.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        System.out.println(adError.getErrorMessage());

                        if (prefs.getBoolean("agrees", false)) {
                            Toast.makeText(hostContext, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        if (primaryFacebook != null) {
                            // Shown straight away, skipping showLoaded, so a Facebook primary ad
                            // raises no request counter and gets no pre-roll.
                            primaryFacebook.show();
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        SharedPreferences.Editor editor = prefs.edit();
                        String today = new Date(System.currentTimeMillis()).toString();
                        String continuum = "corridors" + today.replace(dateSeparator, empty) + primaryClickKey;
                        editor.putLong(continuum, prefs.getLong(continuum, 0) + 1);
                        continuum = "corridors" + today.replace(dateSeparator, empty) + prefs.getString("abatement", empty);
                        editor.putLong(continuum, prefs.getLong(continuum, 0) + 1);
                        editor.apply();
                        prefs = hostActivity.getSharedPreferences("advises", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                    }
                });
                primaryFacebook.loadAd();

            } else if (network.equals(unityNetwork)) {

                // Unity unit ids come as "gameId#placementId".
                String[] units = unitId.split("#");
                unityGameId = "";
                unityPlacementId = "";

                if (units.length == 2) {
                    unityGameId = units[0];
                    unityPlacementId = units[1];

                    // When the placement is already ready, nothing is shown by this call, because
                    // showing happens only from the ready callback of a fresh initialize.
                    if (!UnityAds.isReady(unityPlacementId)) {
                        UnityAds.initialize(hostActivity, unityGameId, new IUnityAdsListener() {
                            @Override
                            public void onUnityAdsReady(String s) {
                                // The ready callback may fire for other placements, so only the
                                // requested one is shown.
                                if (s.equals(unityPlacementId)) {
                                    UnityAds.show(hostActivity, unityPlacementId);
                                }
                            }

                            @Override
                            public void onUnityAdsStart(String s) {
                            }

                            @Override
                            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {

                                // A completed or errored view raises the same click counters a tap
                                // would; a skip raises none.
                                if (finishState == UnityAds.FinishState.COMPLETED) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    String today = new Date(System.currentTimeMillis()).toString();
                                    String continuum = "corridors" + today.replace(dateSeparator, empty) + primaryClickKey;
                                    editor.putLong(continuum, prefs.getLong(continuum, 0) + 1);
                                    continuum = "corridors" + today.replace(dateSeparator, empty) + prefs.getString("abatement", empty);
                                    editor.putLong(continuum, prefs.getLong(continuum, 0) + 1);
                                    editor.apply();
                                    prefs = hostActivity.getSharedPreferences("advises", Context.MODE_PRIVATE);
                                } else if (finishState == UnityAds.FinishState.SKIPPED) {
                                } else if (finishState == UnityAds.FinishState.ERROR) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    String today = new Date(System.currentTimeMillis()).toString();
                                    String continuum = "corridors" + today.replace(dateSeparator, empty) + primaryClickKey;
                                    editor.putLong(continuum, prefs.getLong(continuum, 0) + 1);
                                    continuum = "corridors" + today.replace(dateSeparator, empty) + prefs.getString("abatement", empty);
                                    editor.putLong(continuum, prefs.getLong(continuum, 0) + 1);
                                    editor.apply();
                                    prefs = hostActivity.getSharedPreferences("advises", Context.MODE_PRIVATE);
                                }
                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String detail) {
                                System.out.println(detail);
                                if (prefs.getBoolean("agrees", false)) {
                                    Toast.makeText(hostContext, detail, Toast.LENGTH_LONG).show();
                                }
                            }
                        }, prefs.getBoolean("agrees", false));
                    }
                } else {
                    if (prefs.getBoolean("agrees", false)) {
                        Toast.makeText(hostContext, prefs.getString("sinatra", empty), Toast.LENGTH_LONG).show();
                    }
                }
            }

        } catch (Exception error) {
            System.out.println(error.getMessage());

            if (prefs.getBoolean("agrees", false)) {
                Toast.makeText(hostContext, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Secondary load: it only preloads, leaving display to showAd after isAdReady reports the ad
     * as loaded.
     */
    static public void loadAdWithKey(String unitId, final Activity activity, final String key) {

        prefs = activity.getSharedPreferences("advises", Context.MODE_PRIVATE);

        try {
            hostActivity = activity;
            hostContext = activity;
            // Separate from primaryClickKey so clicks on a preloaded ad are counted under the key
            // given here.
            secondaryClickKey = key;
            lastKey = key;

            loadCount++;

            if (network.equals(admobNetwork)) {

                secondaryAdMob = new InterstitialAd(activity);

                secondaryAdMob.setAdUnitId(unitId);

                adRequest = new AdRequest.Builder().build();

                secondaryAdMob.setAdListener(new AdListener() {

                    // Left empty so the ad waits until showAd displays it.
                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.e("utmost", errorCode + errorSuffix);

                        if (prefs.getBoolean("agrees", false)) {
                            Toast.makeText(hostContext, errorCode + errorSuffix, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdLeftApplication() {
                        SharedPreferences.Editor editor = prefs.edit();
                        String today = new Date(System.currentTimeMillis()).toString();
                        String continuum = "corridors" + today.replace(dateSeparator, empty) + secondaryClickKey;
                        editor.putLong(continuum, prefs.getLong(continuum, 0) + 1);
                        continuum = "corridors" + today.replace(dateSeparator, empty) + prefs.getString("abatement", empty);
                        editor.putLong(continuum, prefs.getLong(continuum, 0) + 1);
                        editor.apply();
                        prefs = hostActivity.getSharedPreferences("advises", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onAdClosed() {
                    }
                });

                secondaryAdMob.loadAd(adRequest);
            } else if (network.equals(facebookNetwork)) {

                secondaryFacebook = new com.facebook.ads.InterstitialAd(activity, unitId);

                secondaryFacebook.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        Log.e("utmost", adError.getErrorMessage() + errorSuffix);

                        if (prefs.getBoolean("agrees", false)) {
                            Toast.makeText(hostContext, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        SharedPreferences.Editor editor = prefs.edit();
                        String today = new Date(System.currentTimeMillis()).toString();
                        String continuum = "corridors" + today.replace(dateSeparator, empty) + secondaryClickKey;
                        editor.putLong(continuum, prefs.getLong(continuum, 0) + 1);
                        continuum = "corridors" + today.replace(dateSeparator, empty) + prefs.getString("abatement", empty);
                        editor.putLong(continuum, prefs.getLong(continuum, 0) + 1);
                        editor.apply();
                        prefs = hostActivity.getSharedPreferences("advises", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                    }
                });
                secondaryFacebook.loadAd();

            } else if (network.equals(unityNetwork)) {

                String[] units = unitId.split("#");
                unityGameIdSecond = "";
                unityPlacementIdSecond = "";

                if (units.length == 2) {
                    unityGameIdSecond = units[0];
                    unityPlacementIdSecond = units[1];

                    // When the placement is already ready, initialize is skipped and showAd can
                    // show it at once.
                    if (!UnityAds.isReady(unityPlacementIdSecond)) {
                        UnityAds.initialize(hostActivity, unityGameIdSecond, new IUnityAdsListener() {
                            @Override
                            public void onUnityAdsReady(String s) {
                            }

                            @Override
                            public void onUnityAdsStart(String s) {
                            }

                            @Override
                            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {

                                if (finishState == UnityAds.FinishState.COMPLETED) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    String today = new Date(System.currentTimeMillis()).toString();
                                    String continuum = "corridors" + today.replace(dateSeparator, empty) + secondaryClickKey;
                                    editor.putLong(continuum, prefs.getLong(continuum, 0) + 1);
                                    continuum = "corridors" + today.replace(dateSeparator, empty) + prefs.getString("abatement", empty);
                                    editor.putLong(continuum, prefs.getLong(continuum, 0) + 1);
                                    editor.apply();
                                    prefs = hostActivity.getSharedPreferences("advises", Context.MODE_PRIVATE);
                                } else if (finishState == UnityAds.FinishState.SKIPPED) {
                                } else if (finishState == UnityAds.FinishState.ERROR) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    String today = new Date(System.currentTimeMillis()).toString();
                                    String continuum = "corridors" + today.replace(dateSeparator, empty) + secondaryClickKey;
                                    editor.putLong(continuum, prefs.getLong(continuum, 0) + 1);
                                    continuum = "corridors" + today.replace(dateSeparator, empty) + prefs.getString("abatement", empty);
                                    editor.putLong(continuum, prefs.getLong(continuum, 0) + 1);
                                    editor.apply();
                                    prefs = hostActivity.getSharedPreferences("advises", Context.MODE_PRIVATE);
                                }
                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String detail) {
                                System.out.println(detail);
                                if (prefs.getBoolean("agrees", false)) {
                                    Toast.makeText(hostContext, detail, Toast.LENGTH_LONG).show();
                                }
                            }
                        }, prefs.getBoolean("agrees", false));
                    }
                }
            } else {
                if (prefs.getBoolean("agrees", false)) {
                    Toast.makeText(hostContext, hostContext.getSharedPreferences("advises", Context.MODE_PRIVATE).getString("sinatra", empty), Toast.LENGTH_LONG).show();
                }
            }

        } catch (Exception error) {
            System.out.println(error.getMessage());
            Log.e("utmost", error.getMessage() + errorSuffix);

            if (prefs.getBoolean("agrees", false)) {
                Toast.makeText(hostContext, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Answers true only for a secondary ad loaded from an activity of the same class as the
     * caller; the primary set is never checked.
     */
    static public boolean isAdReady(final Activity activity) {

        if (hostActivity == null) {
            return false;
        }

        if (activity == null) {
            return false;
        }

        prefs = activity.getSharedPreferences("advises", Context.MODE_PRIVATE);

        // Class names are compared rather than instances, so a recreated activity of the same
        // class still qualifies.
        if (!hostActivity.getLocalClassName().equals(activity.getLocalClassName())) {
            return false;
        }

        try {

            if (loadCount == 0) {
                return false;
            }

            if (network.equals(admobNetwork)) {
                if (secondaryAdMob == null) {
                    return false;
                }
                return secondaryAdMob.isLoaded();
            } else if (network.equals(facebookNetwork)) {
                if (secondaryFacebook == null) {
                    return false;
                }
                return secondaryFacebook.isAdLoaded();
            } else if (network.equals(unityNetwork)) {
                // No null check is needed; an empty placement id from a malformed unit string is
                // passed to isReady as it is.
                return UnityAds.isReady(unityPlacementIdSecond);
            } else {
                if (prefs.getBoolean("agrees", false)) {
                    Toast.makeText(appContext, prefs.getString("sinatra", empty), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception error) {
            Log.e("utmost", error.getMessage() + errorSuffix);

            if (prefs.getBoolean("agrees", false)) {
                Toast.makeText(appContext, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

        // Reached when no network matches or an exception was caught.
        return false;
    }

    /**
     * Shows the preloaded secondary ad, either now or after optic returns; it needs an earlier
     * load call, since a null hostActivity throws inside the try.
     */
    static public void showAd(final Activity activity, final long preRollMillis, final String adKey) {

        prefs = activity.getSharedPreferences("advises", Context.MODE_PRIVATE);
        fromResult = false;

        try {

            currentActivity = activity;
            appContext = activity.getApplicationContext();

            // A caller of another class than the loading activity gets the "hook" toast and
            // returns before any counter changes.
            if (!hostActivity.getLocalClassName().equals(currentActivity.getLocalClassName())) {
                if (prefs.getBoolean("agrees", false)) {
                    Toast.makeText(appContext, prefs.getString("hook", empty), Toast.LENGTH_LONG).show();
                }
                return;
            }

            AdHelper.adKey = adKey;
            SharedPreferences.Editor editor = prefs.edit();

            String today = new Date(System.currentTimeMillis()).toString();
            String continuum = "garfield" + today.replace(dateSeparator, empty) + adKey;
            // The request is counted under the given key and under the shared total key before the
            // ad is shown, so it is counted even if optic is cancelled or nothing has loaded.
            editor.putLong(continuum, prefs.getLong(continuum, 0) + 1);

            continuum = "garfield" + today.replace(dateSeparator, empty) + prefs.getString("abatement", empty);
            editor.putLong(continuum, prefs.getLong(continuum, 0) + 1);
            editor.apply();

            prefs = activity.getSharedPreferences("advises", Context.MODE_PRIVATE);

            // A nonzero preRollMillis first opens optic for a result, and the ad is shown from
            // handleActivityResult only if that activity returns RESULT_OK. Zero shows at once.
            if (preRollMillis != 0) {

                Intent intent = new Intent(appContext, optic.class);
                intent.putExtra("agnes", preRollMillis);
                // Passes the pre-roll length as "agnes" and the stored "contacted" text on to
                // optic.
                intent.putExtra("contacted", prefs.getString("contacted", empty));

                currentActivity.startActivityForResult(intent, requestCode);

            } else {
                showPendingAd();
            }

        } catch (Exception error) {
            Log.e("utmost", error.getMessage() + errorSuffix);

            if (prefs.getBoolean("agrees", false)) {
                Toast.makeText(appContext, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Called from the primary AdMob load callback; unlike showAd it does no class-name check and
     * starts optic from the host activity.
     */
    public static void showLoaded(final Activity activity, final long preRollMillis, final String adKey) {

        prefs = activity.getSharedPreferences("advises", Context.MODE_PRIVATE);
        // Marks the primary set for showPendingAd, including when the show waits for optic's
        // result.
        fromResult = true;

        try {

            AdHelper.adKey = adKey;
            SharedPreferences.Editor editor = prefs.edit();

            String today = new Date(System.currentTimeMillis()).toString();
            String continuum = "garfield" + today.replace(dateSeparator, empty) + adKey;
            editor.putLong(continuum, prefs.getLong(continuum, 0) + 1);

            continuum = "garfield" + today.replace(dateSeparator, empty) + prefs.getString("abatement", empty);
            editor.putLong(continuum, prefs.getLong(continuum, 0) + 1);
            editor.apply();

            prefs = activity.getSharedPreferences("advises", Context.MODE_PRIVATE);

            if (preRollMillis != 0) {
                String rentedValue = prefs.getString("rented", empty);
                // Copies "rented" into "specimen" before optic opens; showPendingAd later
                // overwrites it with "adjourned".
                prefs.edit().putString("specimen", rentedValue).apply();

                Intent intent = new Intent(hostContext, optic.class);
                intent.putExtra("agnes", preRollMillis);
                intent.putExtra("contacted", prefs.getString("contacted", empty));

                hostActivity.startActivityForResult(intent, requestCode);

            } else {
                showPendingAd();
            }

        } catch (Exception error) {
            if (prefs.getBoolean("agrees", false)) {
                Toast.makeText(hostContext, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Releases ad objects for the current network: AdMob references are only dropped, Facebook ads
     * are destroyed but kept referenced, and Unity has nothing to release.
     */
    public static void destroyAds(final Activity activity) {
        try {
            if (network == null) {
                return;
            }

            if (network.equals(admobNetwork)) {
                if (secondaryAdMob != null) {
                    secondaryAdMob = null;
                }
                if (primaryAdMob != null) {
                    primaryAdMob = null;
                }
            } else if (network.equals(facebookNetwork)) {
                if (secondaryFacebook != null) {
                    secondaryFacebook.destroy();
                }
                if (primaryFacebook != null) {
                    primaryFacebook.destroy();
                }

            } else if (network.equals(unityNetwork)) {
            } else {
                if (prefs.getBoolean("agrees", false)) {
                    Toast.makeText(activity, prefs.getString("sinatra", empty), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception error) {
            Log.e("utmost", error.getMessage());

            if (prefs.getBoolean("agrees", false)) {
                Toast.makeText(activity, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Finishes a pre-roll show: only the request code from init with RESULT_OK shows the pending
     * ad, and any other result leaves it unshown with its request already counted.
     */
    static void handleActivityResult(int request, int result, Intent data) {
        if (request == requestCode && result == Activity.RESULT_OK) {
            showPendingAd();
        }
    }

    /**
     * Shows whichever set fromResult selects, using the prefs reference last assigned by a caller.
     */
    static void showPendingAd() {

        try {

            // Written to "specimen" just before each show, replacing the value showLoaded set.
            String adjournedValue = prefs.getString("adjourned", empty);

            if (network.equals(admobNetwork)) {
                if (fromResult) {
                    if (primaryAdMob != null) {
                        // A missing ad object is skipped without a message and "specimen" stays
                        // unchanged.
                        prefs.edit().putString("specimen", adjournedValue).apply();
                        primaryAdMob.show();
                    }
                } else {
                    if (secondaryAdMob != null) {
                        prefs.edit().putString("specimen", adjournedValue).apply();
                        secondaryAdMob.show();
                    }
                }
            } else if (network.equals(facebookNetwork)) {
                if (fromResult) {
                    if (primaryFacebook != null) {
                        prefs.edit().putString("specimen", adjournedValue).apply();
                        primaryFacebook.show();
                    }
                } else {
                    if (secondaryFacebook != null) {
                        prefs.edit().putString("specimen", adjournedValue).apply();
                        secondaryFacebook.show();
                    }
                }

            } else if (network.equals(unityNetwork)) {
                // Unity is shown without a readiness check, with the placement chosen by
                // fromResult.
                if (fromResult) {
                    prefs.edit().putString("specimen", adjournedValue).apply();
                    UnityAds.show(hostActivity, unityPlacementId);
                } else {
                    prefs.edit().putString("specimen", adjournedValue).apply();
                    UnityAds.show(hostActivity, unityPlacementIdSecond);
                }

            } else {
                if (prefs.getBoolean("agrees", false)) {
                    Toast.makeText(appContext, prefs.getString("sinatra", empty), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception error) {
            Log.e("utmost", error.getMessage());

            if (prefs.getBoolean("agrees", false)) {
                Toast.makeText(appContext, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
