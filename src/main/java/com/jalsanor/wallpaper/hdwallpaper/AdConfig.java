/*
 * Holds a flat set of public string and long fields with no behavior of its own; nothing in
 * AdHelper reads or writes them.
 */
package com.jalsanor.wallpaper.hdwallpaper;

public class AdConfig {
    public String cabins;
    public String regulator;
    public String magnolia;
    public long   stream;
    public long   hurley;
    public long   justified;
    public String splitter;
    public String autographs11;
    public String autographs12;
    public String autographs21;
    public String autographs22;
    public long   reception;
    public long   balakumara;
    public String autographs31;
    public String autographs32;
    public String autographs41;
    public String autographs42;
}
