/*
 * Turns one comma-separated rule string into limits and ad settings. adesh reads them straight
 * from the package-private fields and builds a new instance for each check. Spaces are removed
 * from each field, so " 3 , 500" yields 3 and 500.
 */
package com.jalsanor.wallpaper.hdwallpaper;

/**
 * Parses a comma-separated rule needing more than 7 fields: six longs, then two texts, with spaces
 * stripped from each field. Too few fields, or a non-numeric field among the first six, leaves
 * every number 0 and both texts "".
 */
public class AdRule {
    /**
     * adesh compares limitOne and limitThree, as exclusive caps, with AdHelper request and click
     * counts. start, frequency and max go to AdHelper.shouldShowAd, and preRollMillis goes to
     * loadAd or showAd.
     */
    long limitOne;
    long preRollMillis;
    long limitThree;
    long start;
    long frequency;
    long max;
    String network;
    String unitId;

    public AdRule(String completeRuleString) {

        // String.split drops trailing empty fields, so "1,2,3,4,5,6,admob," gives only 7 parts and
        // takes the all-zero path.
        String[] ruleParam = completeRuleString.split(",");

        if(ruleParam.length > 7) {
            if (isNumeric(ruleParam[0].replace(" ", "")) && isNumeric(ruleParam[1].replace(" ", ""))
                    && isNumeric(ruleParam[2].replace(" ", ""))
                    && isNumeric(ruleParam[3].replace(" ", ""))
                    && isNumeric(ruleParam[4].replace(" ", ""))
                    && isNumeric(ruleParam[5].replace(" ", ""))
                    ) {

                limitOne = Long.parseLong(ruleParam[0].replace(" ", ""));
                preRollMillis = Long.parseLong(ruleParam[1].replace(" ", ""));
                limitThree = Long.parseLong(ruleParam[2].replace(" ", ""));
                start = Long.parseLong(ruleParam[3].replace(" ", ""));
                frequency = Long.parseLong(ruleParam[4].replace(" ", ""));

                // frequency is kept at least 1, so "0" or "-3" becomes 1.
                if (frequency < 1) {
                    frequency = 1;
                }

                max = Long.parseLong(ruleParam[5].replace(" ", ""));
                // Lowercased, so AdHelper.setNetwork always receives the network name in lower
                // case.
                network = ruleParam[6].replace(" ", "").toLowerCase();
                unitId=ruleParam[7].replace(" ", "");
            } else {
                limitOne = 0;
                preRollMillis = 0;
                limitThree = 0;
                start = 0;
                // Unlike the parsed path, frequency stays 0 here instead of being raised to 1.
                frequency = 0;
                max = 0;
                network = "";
                unitId="";
            }
        }
        else
        {
            limitOne = 0;
            preRollMillis = 0;
            limitThree = 0;
            start = 0;
            frequency = 0;
            max = 0;
            network = "";
            unitId="";
        }
    }

    /**
     * Accepts anything Long.parseLong accepts, including a leading sign. A value beyond the long
     * range, such as twenty nines, returns false.
     */
    public boolean isNumeric(String s) {
        try {
            Long.parseLong(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

}
