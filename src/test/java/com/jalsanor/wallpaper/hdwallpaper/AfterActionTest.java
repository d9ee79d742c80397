/*
 * Checks the adesh screen that opens after the moss button sets a wallpaper. It shows texts from
 * settings and a rating view. The clay button opens the store app when one resolves the page and
 * the web page otherwise, then opens plants once title is 1. With a browser regulator in the
 * config, clay opens a link and returning finishes the screen; surrey and sans close it at once.
 */
package com.jalsanor.wallpaper.hdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 8: the after-action screen that setting a wallpaper opens. */
@RunWith(RobolectricTestRunner.class)
public class AfterActionTest {
    symmetric gallery;

    @Before
    public void setUp() throws Exception {
        gallery = Fresh.start();
    }

    private ActivityController<adesh> afterSetting() {
        // Clicks set on the launcher and builds adesh from the intent it started. Fresh.next fails
        // if anything else was started.
        gallery.findViewById(R.id.moss).performClick();
        return Fresh.next(gallery, adesh.class);
    }

    private static String text(adesh screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Makes the store app resolve the given page. */
    static Intent storeResolves(String page) {
        // Registers a resolve entry in the sukrit package for a VIEW of exactly this URI. Only
        // this page then resolves to StorePage, and any other page still falls back to the web.
        // MoreAppsTest uses it too.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(page));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = Fresh.setting("sukrit");
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = Fresh.setting("sukrit");
        info.activityInfo.name = "StorePage";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
        return intent;
    }

    @Test
    public void theScreenShowsTheSettingsTextsAndOffersARating() {
        adesh screen = afterSetting().get();
        assertEquals(Fresh.setting("jasamit"), text(screen, R.id.clay));
        assertEquals(Fresh.setting("pannalal"), text(screen, R.id.surrey));
        assertEquals(Fresh.setting("lennon"), text(screen, R.id.felix));
        assertEquals(Fresh.setting("bloc"), text(screen, R.id.briefing));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.seating).getVisibility());
    }

    @Test
    public void launchOpensTheStoreAppThenPlants() {
        // The store page is the repetition setting followed by the package name.
        String page = Fresh.setting("repetition") + gallery.getPackageName();
        storeResolves(page);
        adesh screen = afterSetting().get();
        screen.findViewById(R.id.clay).performClick();
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(new ComponentName(Fresh.setting("sukrit"), "StorePage"), store.getComponent());
        assertEquals(page, store.getDataString());
        // The first press records title as 1, and the second press opens plants instead of the
        // store.
        assertEquals(1, Fresh.prefs().getLong("title", 0));

        screen.findViewById(R.id.clay).performClick();
        assertEquals(plants.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutTheStoreAppLaunchOpensTheWebPage() {
        // No resolve entry is registered here. The intent therefore has no component and carries
        // the abdulghafoor page.
        adesh screen = afterSetting().get();
        screen.findViewById(R.id.clay).performClick();
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertNull(web.getComponent());
        assertEquals(Fresh.setting("abdulghafoor") + gallery.getPackageName(), web.getDataString());
    }

    @Test
    public void aBrowserRegulatorOpensTheLinkAndReturningFromItCloses() {
        // Rewrites the stored config with regulator upper-cased and title preset to 1. The test
        // expects the upper-cased value still to be matched.
        AdConfig config = new Gson().fromJson(Fresh.setting("error"), AdConfig.class);
        config.regulator = Fresh.setting("welcoming").toUpperCase();
        Fresh.prefs().edit().putString("error", new Gson().toJson(config)).putLong("title", 1).apply();
        ActivityController<adesh> controller = afterSetting();
        adesh screen = controller.get();

        // A pause and resume before the click must not finish the screen.
        controller.pause().resume();
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.clay).performClick();
        Intent link = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Fresh.setting("cookbooks") + Fresh.setting("activex"), link.getDataString());
        // The link's flags must equal the lottery setting read as an int, and the click sets
        // specimen to serious.
        assertEquals(Integer.parseInt(Fresh.setting("lottery")), link.getFlags());
        assertEquals(Fresh.setting("serious"), Fresh.setting("specimen"));
        // Returning after the link was opened finishes the screen.
        controller.pause().resume();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void exitAndCloseFinishTheScreen() {
        adesh screen = afterSetting().get();
        screen.findViewById(R.id.surrey).performClick();
        assertTrue(screen.isFinishing());
        // A second afterSetting works because the launcher is still open and starts a new adesh.
        screen = afterSetting().get();
        screen.findViewById(R.id.sans).performClick();
        assertTrue(screen.isFinishing());
    }
}
