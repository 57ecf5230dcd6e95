/*
 * Parses a string to an int, ignoring spaces and falling back to 0 on bad input.
 */
package com.galneno.library.standard.Util;

public class MathInt {
    /**
     * For example, " 1 2" gives 12, while null, "abc" or a value beyond int range gives 0, because
     * isIntValue catches every exception.
     */
    public static int ParsIntOrDefalt(String input) {
        input = MathInt.NullIntegerDefalt(input);
        return Integer.parseInt(input);
    }

    private static String NullIntegerDefalt(String input) {
        String output = "";
        if (!isIntValue(input)) {
            output = "0";
        } else {
            output = input.replace(" ", "");
        }
        return output;
    }

    private static boolean isIntValue(String inputStr) {
        try {
            inputStr = inputStr.replace(" ", "");
            Integer.parseInt(inputStr);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
