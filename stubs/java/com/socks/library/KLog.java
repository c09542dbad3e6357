package com.socks.library;

import android.util.Log;

/**
 * Stand-in for the KLog logging library, which no registry serves: writes to android.util.Log.
 */
public class KLog {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
