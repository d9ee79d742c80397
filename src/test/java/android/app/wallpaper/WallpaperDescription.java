package android.app.wallpaper;

/**
 * Test shim: Robolectric 4.18.1's wallpaper shadow names this class of Android 16, which SDK 35
 * lacks, so WallpaperManager could not load under it.
 */
public final class WallpaperDescription {
}
