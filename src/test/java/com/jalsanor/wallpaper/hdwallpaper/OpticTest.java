/*
 * Runs optic alone. Given a delay and a message in its extras, it shows the message, sets specimen
 * to rented, and finishes with RESULT_OK and a litres extra once the delay passes. Given no
 * extras, it stays open.
 */
package com.jalsanor.wallpaper.hdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/** Job 10: the pre-roll screen. */
@RunWith(RobolectricTestRunner.class)
public class OpticTest {
    @Before
    public void setUp() throws Exception {
        Fresh.start();
    }

    @Test
    public void opticShowsTheMessageAndReturnsOkAfterTheDelay() {
        // agnes gives the delay in milliseconds, and contacted gives the text to show.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), optic.class)
                .putExtra("agnes", 500L).putExtra("contacted", Fresh.setting("indo"));
        // The clock is read before setup, so the deadline counts from the earliest moment the
        // timer could start.
        long started = SystemClock.uptimeMillis();
        optic screen = Robolectric.buildActivity(optic.class, intent).setup().get();
        assertEquals(Fresh.setting("rented"), Fresh.setting("specimen"));
        assertTrue(shadowOf(screen.getWindow().getDecorView()).innerText().contains(Fresh.setting("indo")));

        // The timer starts in onCreate; the controller's own steps may already have moved the clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(started + 499 - SystemClock.uptimeMillis()));
        // At started + 499 ms the screen is still open.
        assertFalse(screen.isFinishing());
        // One more millisecond reaches the 500 ms delay and finishes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(screen.isFinishing());
        ShadowActivity shadow = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(shadow.getResultIntent().hasExtra(Fresh.setting("litres")));
    }

    @Test
    public void withoutExtrasOpticStaysOpen() {
        optic screen = Robolectric.buildActivity(optic.class).setup().get();
        // A full minute passes without finishing, since no delay was given.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertFalse(screen.isFinishing());
    }
}
