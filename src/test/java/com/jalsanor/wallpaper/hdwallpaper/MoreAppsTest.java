/*
 * Checks the plants screen on its own. It shows three tile texts from settings, and its tiles open
 * their page in the store app when one resolves it, else on the web. Its share menu sends the app
 * link. A rule published under autographs41 makes the screen start the pre-roll when it is
 * created.
 */
package com.jalsanor.wallpaper.hdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 9: the more-apps screen. */
@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {
    @Before
    public void setUp() throws Exception {
        Fresh.start();
    }

    @Test
    public void tilesOpenTheirAppsPageInTheStoreAppElseOnTheWeb() {
        String firstPage = Fresh.setting("repetition") + Fresh.setting("athletes");
        // Only the first tile's page resolves, so the overall tile below must fall back to the
        // web.
        AfterActionTest.storeResolves(firstPage);
        plants screen = Robolectric.buildActivity(plants.class).setup().get();
        assertEquals(Fresh.setting("melody"), ((TextView) screen.findViewById(R.id.excited)).getText().toString());
        assertEquals(Fresh.setting("butts"), ((TextView) screen.findViewById(R.id.iranian)).getText().toString());
        assertEquals(Fresh.setting("southern"), ((TextView) screen.findViewById(R.id.captured)).getText().toString());

        screen.findViewById(R.id.synopsis).performClick();
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(new ComponentName(Fresh.setting("sukrit"), "StorePage"), store.getComponent());
        assertEquals(firstPage, store.getDataString());

        screen.findViewById(R.id.overall).performClick();
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertNull(web.getComponent());
        // The web page is the abdulghafoor setting followed by the secrecy setting.
        assertEquals(Fresh.setting("abdulghafoor") + Fresh.setting("secrecy"), web.getDataString());
    }

    @Test
    public void theShareMenuSendsTheAppLink() {
        plants screen = Robolectric.buildActivity(plants.class).setup().get();
        // The menu send carries the opus type and the web page of this package.
        shadowOf(screen).clickMenuItem(R.id.action_share);
        Intent send = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Fresh.setting("opus"), send.getType());
        assertEquals(Fresh.setting("abdulghafoor") + screen.getPackageName(), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aRuleUnderAutographs41StartsThePreRollFromTheScreen() throws Exception {
        AdsTest.publishRule("autographs41", "5,900,5,0,1,1000," + Fresh.setting("godfather") + ",unit-more");
        // Launching again lets the app read the published rule before plants is created.
        Fresh.launch();
        plants screen = Robolectric.buildActivity(plants.class).setup().get();
        Fresh.idle();
        Intent preRoll = shadowOf(screen).getNextStartedActivity();
        assertEquals(optic.class.getName(), preRoll.getComponent().getClassName());
        // The pre-roll carries the rule's 900 ms, and the request counts under toyota.
        assertEquals(900, preRoll.getLongExtra("agnes", 0));
        assertEquals(1, AdHelper.getRequestCount(screen, Fresh.setting("toyota")));
    }
}
