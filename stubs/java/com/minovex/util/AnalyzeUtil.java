package com.minovex.util;

import android.util.Log;

/**
 * Stand-in for the analytics service: writes each event to the log under the tag AnalyzeUtil.
 */
public class AnalyzeUtil {

    public static void sendEvent100Percent(String event, String key, String value) {
        Log.i("AnalyzeUtil", event + " " + key + "=" + value);
    }
}
