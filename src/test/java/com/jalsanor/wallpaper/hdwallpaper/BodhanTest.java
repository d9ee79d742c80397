package com.jalsanor.wallpaper.hdwallpaper;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The ad rule parser that every interstitial gate rests on. */
public class BodhanTest {
    private static String fields(bodhan rule) {
        return rule.limitOne + "," + rule.limitTwo + "," + rule.limitThree + "," + rule.valueFour + ","
                + rule.valueFive + "," + rule.valueSix + "," + rule.lowerText + "," + rule.plainText;
    }

    @Test
    public void aFullRuleIsParsedWithSpacesStrippedAndTheNetworkLowerCased() {
        assertEquals("5,1500,3,2,4,10,admob,ca-Unit/1",
                fields(new bodhan(" 5, 1500 ,3,2,4,10, AdMob ,ca-Unit/1")));
    }

    @Test
    public void valueFiveIsKeptAtLeastOne() {
        assertEquals("1,2,3,4,1,6,x,y", fields(new bodhan("1,2,3,4,0,6,x,y")));
        assertEquals("1,2,3,4,1,6,x,y", fields(new bodhan("1,2,3,4,-3,6,x,y")));
    }

    @Test
    public void tooFewFieldsAnEmptyRuleOrANonNumericNumberGiveZerosAndEmptyTexts() {
        String zero = "0,0,0,0,0,0,,";
        assertEquals(zero, fields(new bodhan("1,2,3,4,5,6,x")));
        assertEquals(zero, fields(new bodhan("")));
        assertEquals(zero, fields(new bodhan("1,two,3,4,5,6,x,y")));
        assertEquals(zero, fields(new bodhan("1,2,3, ,5,6,x,y")));
        assertEquals(zero, fields(new bodhan("1,2,3,four,5,6,x,y")));
        assertEquals(zero, fields(new bodhan("1,2,3,4,five,6,x,y")));
        assertEquals(zero, fields(new bodhan("1,2,3,4,5,,x,y")));
    }
}
