package com.jalsanor.wallpaper.hdwallpaper;

/**
 * Plain field holder with no defaults beyond Java's: strings stay null and longs zero until
 * assigned.
 */
public class AdConfig {
    public String packageName;
    public String label;
    public String url;
    public long   maxCount;
    public long   minCount;
    public long   sampleSize;
    public String separator;
    public String slotOneName;
    public String slotOneValue;
    public String slotTwoName;
    public String slotTwoValue;
    public long   delayMillis;
    public long   windowMillis;
    public String slotThreeName;
    public String slotThreeValue;
    public String slotFourName;
    public String slotFourValue;
}
