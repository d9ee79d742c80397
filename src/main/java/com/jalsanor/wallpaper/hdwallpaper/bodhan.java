package com.jalsanor.wallpaper.hdwallpaper;

/**
 * Parses a comma-separated rule needing more than 7 fields: six longs, then two texts, with spaces
 * stripped from each field. Too few fields, or a non-numeric field among the first six, leaves
 * every number 0 and both texts "".
 */
public class bodhan {
    long limitOne;
    long limitTwo;
    long limitThree;
    long valueFour;
    long valueFive;
    long valueSix;
    String lowerText;
    String plainText;

    public bodhan(String completeRuleString) {

        String[] ruleParam = completeRuleString.split(",");

        if(ruleParam.length > 7) {
            if (isNumeric(ruleParam[0].replace(" ", "")) && isNumeric(ruleParam[1].replace(" ", ""))
                    && isNumeric(ruleParam[2].replace(" ", ""))
                    && isNumeric(ruleParam[3].replace(" ", ""))
                    && isNumeric(ruleParam[4].replace(" ", ""))
                    && isNumeric(ruleParam[5].replace(" ", ""))
                    ) {

                limitOne = Long.parseLong(ruleParam[0].replace(" ", ""));
                limitTwo = Long.parseLong(ruleParam[1].replace(" ", ""));
                limitThree = Long.parseLong(ruleParam[2].replace(" ", ""));
                valueFour = Long.parseLong(ruleParam[3].replace(" ", ""));
                valueFive = Long.parseLong(ruleParam[4].replace(" ", ""));

                // valueFive is kept at least 1, so "0" or "-3" becomes 1.
                if (valueFive < 1) {
                    valueFive = 1;
                }

                valueSix = Long.parseLong(ruleParam[5].replace(" ", ""));
                lowerText = ruleParam[6].replace(" ", "").toLowerCase();
                plainText=ruleParam[7].replace(" ", "");
            } else {
                limitOne = 0;
                limitTwo = 0;
                limitThree = 0;
                valueFour = 0;
                valueFive = 0;
                valueSix = 0;
                lowerText = "";
                plainText="";
            }
        }
        else
        {
            limitOne = 0;
            limitTwo = 0;
            limitThree = 0;
            valueFour = 0;
            valueFive = 0;
            valueSix = 0;
            lowerText = "";
            plainText="";
        }
    }

    /**
     * True for anything Long.parseLong accepts, including a leading sign. False for "" and for
     * values outside the long range.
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
