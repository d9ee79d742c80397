/*
 * Pairs a long with an AdConfig and holds data only, with no behaviour.
 */
package com.jalsanor.wallpaper.hdwallpaper;

public class ConfigEntry {
    public long deepankar;
    public AdConfig eaten;
}
