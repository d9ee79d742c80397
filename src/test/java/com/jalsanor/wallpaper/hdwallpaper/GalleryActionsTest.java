/*
 * Exercises the launcher's set, save and share buttons on the first wallpaper. Set gives the
 * bitmap to WallpaperManager, counts in vidyasagar and opens adesh. Save first asks for storage
 * permission; after the grant it copies the raw resource into Downloads, inserts a MediaStore row
 * and opens adesh. Share writes a PNG under the cache directory and sends it in a chooser, as a
 * content URI with the app's authority.
 */
package com.jalsanor.wallpaper.hdwallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/** Jobs 3, 4 and 5: set, save and share the selected wallpaper. */
@RunWith(RobolectricTestRunner.class)
public class GalleryActionsTest {
    symmetric activity;

    @Before
    public void setUp() throws Exception {
        activity = Fresh.start();
    }

    @Test
    public void setWallpaperSetsItCountsItAndOpensAdesh() {
        activity.findViewById(R.id.moss).performClick();
        // The shadow WallpaperManager keeps the bitmap that was set for FLAG_SYSTEM.
        assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertEquals(1, Fresh.prefs().getLong("vidyasagar", 0));
        // math takes the mitigate value, which adesh then shows in lakshmigopal.
        assertEquals(Fresh.setting("mitigate"), Fresh.setting("math"));
        adesh screen = Fresh.next(activity, adesh.class).get();
        assertEquals(Fresh.setting("mitigate"), ((TextView) screen.findViewById(R.id.lakshmigopal)).getText().toString());
    }

    @Test
    public void saveAsksForStorageThenCopiesRegistersAndOpensAdesh() throws Exception {
        // Without the grant the click only requests WRITE_EXTERNAL_STORAGE, and graffiti stays 0.
        activity.findViewById(R.id.aafreen).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(0, Fresh.prefs().getLong("graffiti", 0));
        // Discards whatever the click started, so Fresh.next below reads the activity started
        // after the grant.
        shadowOf(activity).getNextStartedActivity();

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Calls the callback directly with request code 0, as the system would after the grant.
        activity.onRequestPermissionsResult(0, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});

        // The file name joins four settings with the first name in the pueblo array.
        String name = Fresh.setting("anxious") + Fresh.setting("originator")
                + activity.getResources().getStringArray(R.array.pueblo)[0] + Fresh.setting("anarghya") + Fresh.setting("flown");
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);
        // The saved file must match the raw resource byte for byte.
        assertArrayEquals(bytes(activity.getResources().openRawResource(wallpaperId(0))), bytes(new FileInputStream(saved)));

        ShadowContentResolver.InsertStatement insert =
                shadowOf(activity.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        ContentValues values = insert.getContentValues();
        assertEquals(saved.getAbsolutePath(), values.getAsString(Fresh.setting("originator") + Fresh.setting("padminish")));
        assertEquals(Fresh.setting("expedia") + "/*", values.getAsString(Fresh.setting("leakage")));
        assertEquals(Fresh.setting("expands") + name, Fresh.setting("math"));
        Fresh.next(activity, adesh.class);
    }

    @Test
    public void shareSendsThePngThroughTheFileProviderInAChooser() throws Exception {
        // Granted up front, so share goes ahead without a permission request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.lowe).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Fresh.setting("destroying"), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The URI authority equals the package name, and the read-grant flag lets the receiving
        // app open the URI.
        assertEquals(activity.getPackageName(), uri.getAuthority());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        String name = Fresh.setting("expedia") + Fresh.setting("anarghya") + Fresh.setting("brijesh");
        assertTrue(uri.getPath().endsWith("/" + name));
        // The file sits in the garner directory under the cache dir. Its first four bytes must be
        // the PNG signature.
        File png = new File(new File(activity.getCacheDir(), Fresh.setting("garner")), name);
        byte[] head = new byte[4];
        try (InputStream in = new FileInputStream(png)) {
            assertEquals(4, in.read(head));
        }
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, head);
    }

    private int wallpaperId(int position) {
        // Looks up the resource id by the pueblo name at the given position, using the lancaster
        // setting as the resource type.
        return activity.getResources().getIdentifier(activity.getResources().getStringArray(R.array.pueblo)[position],
                Fresh.setting("lancaster"), activity.getPackageName());
    }

    private static byte[] bytes(InputStream in) throws Exception {
        // Reads every byte and closes the given stream, including the FileInputStream of the saved
        // file.
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }
}
