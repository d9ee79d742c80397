/*
 * Runs the app's launcher activity under Robolectric with native graphics and checks what a start
 * leaves behind: the settings and the Gson-encoded ad config in shared preferences, the gallery
 * and preview images, and the config at the remote path of the in-memory database stub. Images are
 * compared by their top-left pixel, found through the resource names held in string arrays. Most
 * tests call Fresh.device() before launching; the test that skips it expects the local config to
 * be applied and nothing written remotely.
 */
package com.jalsanor.wallpaper.hdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Gallery;
import android.widget.ImageView;

import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Jobs 1, 2 and 6: the start, browsing the gallery and the remote config. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    /** The settings keys of shared/JOBS.md. */
    static final String[] SETTINGS = ("pesos developer sandwich obese lottery daitya bibtex rajendra optimal padded"
            + " godfather selvakumaran osha excite seminar uploaded thinking hallmark sixth toyota melodies abatement"
            + " suits rented adjourned serious foul beyonce jyotirdhar lancaster optimism anxious originator anarghya"
            + " brijesh flown garner expedia padminish leakage solomon repetition abdulghafoor sukrit cookbooks activex"
            + " opus athletes uganda majors brushed refinance fathers community secrecy nikunja protecting marquette"
            + " refills jasamit pannalal lennon census bloc mitigate expands indo melody attorneys southern butts"
            + " hansard peoples tick charuvardhana housewares postings destroying sinatra hook post litres mrigesh"
            + " finishes welcoming survival brand fight regulation").split(" ");

    /**
     * Runs before every test, so the state each test starts from comes from Fresh.reset rather
     * than from the order in which tests run.
     */
    @Before
    public void setUp() throws Exception {
        Fresh.reset();
    }

    @Test
    public void startReadsSettingsStoresDefaultConfigAndFillsGallery() {
        Fresh.device();
        symmetric activity = Fresh.launch().get();
        SharedPreferences prefs = Fresh.prefs();
        for (String key : SETTINGS) {
            // A missing key reads as the empty default and fails, with the key as the message.
            assertFalse(key, prefs.getString(key, "").isEmpty());
        }
        // The stamp under "tentative" must equal the "developer" setting read as a number; a
        // non-numeric setting makes parseLong throw.
        assertEquals(Long.parseLong(Fresh.setting("developer")), prefs.getLong("tentative", 0));
        // The "error" preference holds AdConfig as Gson JSON; three of its fields are checked
        // against settings.
        AdConfig stored = new Gson().fromJson(prefs.getString("error", ""), AdConfig.class);
        assertEquals(Long.parseLong(Fresh.setting("bibtex")), stored.stream);
        assertEquals(Fresh.setting("marquette"), stored.cabins);
        assertEquals(Fresh.setting("activex"), stored.magnolia);
        // After this one launch "oscommerce" must read 1, so a missing value, which reads as 0,
        // fails.
        assertEquals(1, prefs.getLong("oscommerce", 0));
        assertEquals(Fresh.setting("indo"), prefs.getString("contacted", ""));

        Gallery gallery = activity.findViewById(R.id.melanie);
        Resources resources = activity.getResources();
        // One gallery item for each name in the thankful array.
        assertEquals(resources.getStringArray(R.array.thankful).length, gallery.getAdapter().getCount());
        // Child 0 is the first attached cell; its bitmap is compared with the first image named in
        // thankful.
        ImageView cell = (ImageView) gallery.getChildAt(0);
        assertTrue(cell.getDrawable() instanceof BitmapDrawable);
        assertEquals(pixel(resources, R.array.thankful, 0),
                ((BitmapDrawable) cell.getDrawable()).getBitmap().getPixel(0, 0));
        // The preview starts on position 0 of pueblo, which is a different array from the
        // gallery's thankful.
        assertEquals(pixel(resources, R.array.pueblo, 0), previewPixel(activity));
    }

    @Test
    public void selectingAnotherWallpaperPutsItIntoThePreview() {
        Fresh.device();
        symmetric activity = Fresh.launch().get();
        Gallery gallery = activity.findViewById(R.id.melanie);
        gallery.setSelection(2);
        // Comes before the preview is read, so that any callback the selection queued on the main
        // looper has run.
        Fresh.idle();
        assertEquals(pixel(activity.getResources(), R.array.pueblo, 2), previewPixel(activity));
        // Also requires the preview to have changed, so this fails if images 0 and 2 of pueblo
        // share their top-left pixel.
        assertFalse(pixel(activity.getResources(), R.array.pueblo, 0) == previewPixel(activity));
    }

    @Test
    public void withNothingRemoteTheDefaultIsWrittenThere() {
        Fresh.device();
        Fresh.launch();
        // Reads the stub database at remotePath as a ConfigEntry; after one launch it must hold
        // the default stamp and ad config.
        ConfigEntry remote = Fresh.remote(Fresh.remotePath(), ConfigEntry.class);
        assertEquals(Long.parseLong(Fresh.setting("developer")), remote.deepankar);
        assertEquals(Fresh.setting("marquette"), remote.eaten.cabins);
        assertEquals(Long.parseLong(Fresh.setting("bibtex")), remote.eaten.stream);
    }

    @Test
    public void anotherRemoteStampIsFetchedStoredAndApplied() {
        Fresh.device();
        Fresh.launch();
        ConfigEntry update = Fresh.remote(Fresh.remotePath(), ConfigEntry.class);
        // Raising the stamp by one makes the remote entry differ from the stored one, and the new
        // cabins value shows which copy was applied.
        update.deepankar += 1;
        update.eaten.cabins = Fresh.setting("refills");
        // The stub writes at once, so the second launch below reads the update.
        FirebaseDatabase.getInstance().getReference(Fresh.remotePath()).setValue(update);

        Fresh.launch();
        SharedPreferences prefs = Fresh.prefs();
        assertEquals(update.deepankar, prefs.getLong("tentative", 0));
        // Compared as Gson JSON text, so field order and null handling must match what the app
        // stored.
        assertEquals(new Gson().toJson(update.eaten), prefs.getString("error", ""));
        assertTrue(prefs.getBoolean("agrees", false));
    }

    @Test
    public void withoutPlayServicesTheLocalConfigIsApplied() {
        // No Fresh.device() call here, unlike the tests above.
        Fresh.launch();
        SharedPreferences prefs = Fresh.prefs();
        AdConfig local = new Gson().fromJson(prefs.getString("error", ""), AdConfig.class);
        local.cabins = Fresh.setting("refills");
        // apply() updates the in-memory preferences at once, so the next launch reads the changed
        // cabins value.
        prefs.edit().putString("error", new Gson().toJson(local)).apply();

        Fresh.launch();
        assertTrue(prefs.getBoolean("agrees", false));
        // Nothing may have been written remotely; the stub's getValue gives null where no node is
        // stored.
        assertNull(Fresh.remote(Fresh.remotePath(), ConfigEntry.class));
    }

    /**
     * Gives the top-left pixel of the image named at position in the array, using the "lancaster"
     * setting as the resource type; an unknown name makes getIdentifier return 0, so no pixel
     * comes back.
     */
    private static int pixel(Resources resources, int array, int position) {
        String name = resources.getStringArray(array)[position];
        int id = resources.getIdentifier(name, Fresh.setting("lancaster"),
                RuntimeEnvironment.getApplication().getPackageName());
        return BitmapFactory.decodeResource(resources, id).getPixel(0, 0);
    }

    private static int previewPixel(symmetric activity) {
        // Assumes the preview holds a BitmapDrawable; any other drawable makes the cast throw.
        ImageView preview = activity.findViewById(R.id.aliens);
        return ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(0, 0);
    }
}
