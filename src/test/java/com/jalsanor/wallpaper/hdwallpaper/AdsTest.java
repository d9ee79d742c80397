/*
 * Drives AdHelper's interstitial rules through the app's activities and through direct calls. A
 * rule published to the remote config is read on the next launch, and the launcher then starts the
 * optic screen with the rule's delay. Optic's OK result, handed back to the launcher, moves
 * specimen to adjourned and counts the request. The direct calls check the start/frequency/max
 * gate, per-slot request and click counts, failures that only toast, and that a loaded secondary
 * ad shows only for the activity that loaded it and only on its own result.
 */
package com.jalsanor.wallpaper.hdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Gallery;
import android.widget.Toast;

import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Job 7: the interstitial rules of AdHelper, through the app's own screens and the ad stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    symmetric activity;

    @Before
    public void setUp() throws Exception {
        // Each test begins from a reset process with the launcher already open. Tests that publish
        // a rule launch again so the new config is read.
        activity = Fresh.start();
    }

    /** Publishes a remote config under a new stamp whose given autographs field holds the rule. */
    static void publishRule(String field, String rule) throws Exception {
        // Reads the stored entry back through the database client, so every other field keeps its
        // stored value. Raising deepankar by one gives the write a new stamp.
        ConfigEntry update = Fresh.remote(Fresh.remotePath(), ConfigEntry.class);
        update.deepankar += 1;
        // Sets the named public field of the nested AdConfig by reflection. An unknown name throws
        // NoSuchFieldException and fails the test.
        AdConfig.class.getField(field).set(update.eaten, rule);
        FirebaseDatabase.getInstance().getReference(Fresh.remotePath()).setValue(update);
    }

    @Test
    public void aRemoteAdMobRuleShowsTheAdAfterOpticAndCountsTheRequest() throws Exception {
        // Rule fields here are 5, a 700 ms pre-roll, 5, start 0, frequency 1 and max 1000. The
        // network is upper-cased to show that the parser lowers it.
        publishRule("autographs21", "5,700,5,0,1,1000," + Fresh.setting("godfather").toUpperCase() + ",unit-one");
        // A fresh launch reads the published rule. The activity from setUp plays no part in this
        // test.
        symmetric launched = Fresh.launch().get();

        Intent preRoll = shadowOf(launched).getNextStartedActivity();
        assertEquals(optic.class.getName(), preRoll.getComponent().getClassName());
        // The rule's second field reaches optic as the agnes extra, and the indo setting as
        // contacted.
        assertEquals(700, preRoll.getLongExtra("agnes", 0));
        assertEquals(Fresh.setting("indo"), preRoll.getStringExtra("contacted"));
        assertEquals(Fresh.setting("rented"), Fresh.setting("specimen"));

        // Runs optic with the captured intent and lets its 700 ms pass. Its OK result is then
        // handed back to the launcher as the system would.
        ActivityController<optic> screen = Robolectric.buildActivity(optic.class, preRoll).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(Activity.RESULT_OK, shadowOf(screen.get()).getResultCode());
        shadowOf(launched).receiveResult(preRoll, Activity.RESULT_OK, shadowOf(screen.get()).getResultIntent());

        // Only after that result does specimen read adjourned. The uploaded slot and the abatement
        // total each count one request.
        assertEquals(Fresh.setting("adjourned"), Fresh.setting("specimen"));
        assertEquals(1, AdHelper.getRequestCount(launched, Fresh.setting("uploaded")));
        assertEquals(1, AdHelper.getRequestCount(launched, Fresh.setting("abatement")));
    }

    @Test
    public void enoughGalleryBindsShowTheSecondaryAdThatTheStartLoaded() throws Exception {
        // The same rule shape under autographs22 with 600 ms. Here the launch only loads the ad,
        // so nothing is started yet.
        publishRule("autographs22", "5,600,5,0,1,1000," + Fresh.setting("godfather") + ",unit-two");
        symmetric launched = Fresh.launch().get();
        assertTrue(AdHelper.isAdReady(launched));
        assertNull(shadowOf(launched).getNextStartedActivity());

        Gallery gallery = launched.findViewById(R.id.melanie);
        // Reads reception from the stored config. The loop runs reception + 6 times, from 0 up to
        // reception + 5 inclusive, so it passes that count with margin.
        long reception = new Gson().fromJson(Fresh.setting("error"), AdConfig.class).reception;
        for (long bind = 0; bind <= reception + 5; bind++) {
            // Each getView call with a null convertView binds position 0 once.
            gallery.getAdapter().getView(0, null, gallery);
        }
        Intent preRoll = shadowOf(launched).getNextStartedActivity();
        assertEquals(optic.class.getName(), preRoll.getComponent().getClassName());
        assertEquals(600, preRoll.getLongExtra("agnes", 0));
        // The shown ad's request is counted under the thinking slot.
        assertEquals(1, AdHelper.getRequestCount(launched, Fresh.setting("thinking")));
    }

    @Test
    public void stylesAllowsEveryFrequencyCallPastStartWhileBelowMax() {
        String key = Fresh.setting("excite");
        StringBuilder allowed = new StringBuilder();
        for (int call = 1; call <= 9; call++) {
            // Uses start 2, frequency 3 and max 1000, with nine calls under the same key.
            allowed.append(AdHelper.shouldShowAd(activity, key, 2L, 3L, 1000L) ? "y" : "n");
        }
        // Calls 3, 6 and 9 are allowed, and every other call is refused.
        assertEquals("nnynnynny", allowed.toString());
        // Setting asian+key to 1000 reaches the max. After that all three next calls are refused,
        // including call 12, which the frequency alone would allow.
        Fresh.prefs().edit().putLong("asian" + key, 1000L).apply();
        assertFalse(AdHelper.shouldShowAd(activity, key, 2L, 3L, 1000L));
        assertFalse(AdHelper.shouldShowAd(activity, key, 2L, 3L, 1000L));
        assertFalse(AdHelper.shouldShowAd(activity, key, 2L, 3L, 1000L));
    }

    @Test
    public void unityCountsACompletedShowAsAClickUnderItsSlotAndTheTotal() {
        String primary = Fresh.setting("excite");
        String secondary = Fresh.setting("seminar");
        String total = Fresh.setting("abatement");
        AdHelper.setNetwork(Fresh.setting("osha"));
        // The id contains a # separator, which the malformed case below lacks.
        AdHelper.loadAd("game#first", activity, 0L, primary);
        // Asking for the secondary slot while the primary loads keeps the primary placement.
        assertFalse(AdHelper.isAdReady(activity));
        // After idling, the primary slot and the total each count one click.
        Fresh.idle();
        assertEquals(1, AdHelper.getClickCount(activity, primary));
        assertEquals(1, AdHelper.getClickCount(activity, total));

        // Loading the secondary key leaves an ad ready. Showing it with delay 0 counts one request
        // and one click for secondary, leaves primary at one, and brings the total to two.
        AdHelper.loadAdWithKey("game#second", activity, secondary);
        Fresh.idle();
        assertTrue(AdHelper.isAdReady(activity));
        AdHelper.showAd(activity, 0, secondary);
        assertEquals(1, AdHelper.getRequestCount(activity, secondary));
        assertEquals(1, AdHelper.getClickCount(activity, secondary));
        assertEquals(1, AdHelper.getClickCount(activity, primary));
        assertEquals(2, AdHelper.getClickCount(activity, total));
    }

    @Test
    public void aMalformedUnityIdOrAnUnknownNetworkOnlyToasts() {
        Fresh.prefs().edit().putBoolean("agrees", true).apply();
        AdHelper.setNetwork(Fresh.setting("osha"));
        // An id without # ends with the sinatra toast and no click counted.
        AdHelper.loadAd("no-separator", activity, 0L, Fresh.setting("excite"));
        Fresh.idle();
        assertEquals(Fresh.setting("sinatra"), ShadowToast.getTextOfLatestToast());
        assertEquals(0, AdHelper.getClickCount(activity, Fresh.setting("excite")));

        // An empty toast is shown first, so the next check passes only if a new sinatra toast
        // appears.
        Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
        // A network name matching none of the known ones ends with the same toast.
        AdHelper.setNetwork("none-of-them");
        AdHelper.loadAdWithKey("unit", activity, Fresh.setting("excite"));
        Fresh.idle();
        assertEquals(Fresh.setting("sinatra"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSecondaryAdShowsOnlyWhereItWasLoadedAndOnlyOnItsResult() {
        String key = Fresh.setting("thinking");
        AdHelper.setNetwork(Fresh.setting("selvakumaran"));
        // Loads the thinking slot on the test's activity under the selvakumaran network.
        AdHelper.loadAdWithKey("placement", activity, key);
        Fresh.idle();
        assertTrue(AdHelper.isAdReady(activity));

        // A second activity sees no ready ad. Showing there counts no request on the first
        // activity.
        adesh other = Robolectric.buildActivity(adesh.class).setup().get();
        assertFalse(AdHelper.isAdReady(other));
        AdHelper.showAd(other, 500, key);
        assertEquals(0, AdHelper.getRequestCount(activity, key));

        // Showing on the loading activity starts optic but counts nothing yet.
        AdHelper.showAd(activity, 500, key);
        Intent preRoll = shadowOf(activity).getNextStartedActivity();
        assertEquals(optic.class.getName(), preRoll.getComponent().getClassName());
        int requestCode = Integer.parseInt(Fresh.setting("obese"));
        // A result with the wrong request code and a cancelled result are both ignored. Only
        // RESULT_OK under the obese setting's code moves specimen to adjourned and counts the
        // request.
        AdHelper.handleActivityResult(requestCode + 1, Activity.RESULT_OK, null);
        AdHelper.handleActivityResult(requestCode, Activity.RESULT_CANCELED, null);
        assertFalse(Fresh.setting("adjourned").equals(Fresh.setting("specimen")));
        AdHelper.handleActivityResult(requestCode, Activity.RESULT_OK, null);
        assertEquals(Fresh.setting("adjourned"), Fresh.setting("specimen"));
        assertEquals(1, AdHelper.getRequestCount(activity, key));
    }
}
