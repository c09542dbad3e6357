/*
 * Formats counts compactly for display.
 */
package com.minovex.themelibrary.util;

import java.util.Locale;

public class NumberUtil {

    /**
     * Below the threshold the number as it is; from it on, thousands with one decimal and K
     * (12345 gives 12.3K).
     */
    public static String numberToKString(int number, int threshold) {
        if (number < threshold) {
            return String.valueOf(number);
        }
        // Locale.US keeps the dot as the decimal separator, and the float is rounded to one place,
        // so with threshold 10000 the number 10000 gives 10.0K.
        return String.format(Locale.US, "%.1fK", number / 1000f);
    }
}
