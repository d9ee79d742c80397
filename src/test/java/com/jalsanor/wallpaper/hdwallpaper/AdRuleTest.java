/*
 * Checks AdRule's constructor on full rules, on frequency values below one, and on inputs that
 * fall back to the empty rule. Every field is compared at once as one joined string, so a single
 * assert covers all eight.
 */
package com.jalsanor.wallpaper.hdwallpaper;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The ad rule parser that every interstitial gate rests on. */
public class AdRuleTest {
    /**
     * Joins the eight fields in parse order. A fallback rule therefore reads "0,0,0,0,0,0,,"
     * because both texts are empty.
     */
    private static String fields(AdRule rule) {
        return rule.limitOne + "," + rule.preRollMillis + "," + rule.limitThree + "," + rule.start + ","
                + rule.frequency + "," + rule.max + "," + rule.network + "," + rule.unitId;
    }

    @Test
    public void aFullRuleIsParsedWithSpacesStrippedAndTheNetworkLowerCased() {
        // Spaces are removed inside fields as well as around them, and only the network is
        // lower-cased. The unit id keeps its case.
        assertEquals("5,1500,3,2,4,10,admob,ca-Unit/1",
                fields(new AdRule(" 5, 1500 ,3,2,4,10, AdMob ,ca-Unit/1")));
    }

    @Test
    public void frequencyIsKeptAtLeastOne() {
        // Frequency is the fifth field. Both 0 and -3 are raised to 1, while the other fields pass
        // through unchanged.
        assertEquals("1,2,3,4,1,6,x,y", fields(new AdRule("1,2,3,4,0,6,x,y")));
        assertEquals("1,2,3,4,1,6,x,y", fields(new AdRule("1,2,3,4,-3,6,x,y")));
    }

    @Test
    public void tooFewFieldsAnEmptyRuleOrANonNumericNumberGiveZerosAndEmptyTexts() {
        String zero = "0,0,0,0,0,0,,";
        // Seven fields fail the more-than-seven check before any number is read.
        assertEquals(zero, fields(new AdRule("1,2,3,4,5,6,x")));
        assertEquals(zero, fields(new AdRule("")));
        assertEquals(zero, fields(new AdRule("1,two,3,4,5,6,x,y")));
        // A field holding only a space strips to "", which Long.parseLong rejects.
        assertEquals(zero, fields(new AdRule("1,2,3, ,5,6,x,y")));
        assertEquals(zero, fields(new AdRule("1,2,3,four,5,6,x,y")));
        assertEquals(zero, fields(new AdRule("1,2,3,4,five,6,x,y")));
        assertEquals(zero, fields(new AdRule("1,2,3,4,5,,x,y")));
    }
}
