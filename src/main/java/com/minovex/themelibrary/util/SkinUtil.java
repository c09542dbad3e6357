/*
 * Launches another installed app by its package name.
 */
package com.minovex.themelibrary.util;

import android.content.Context;
import android.content.Intent;

public class SkinUtil {

    /**
     * Starts the package's launch intent and returns true; false when it is not installed.
     */
    public static boolean startIfInstalled(Context c, String packageName) {
        // The intent is null both when the package is absent and when it has no launcher activity;
        // in either case nothing starts and the method returns false.
        Intent i = c.getPackageManager().getLaunchIntentForPackage(packageName);
        if (i == null) {
            return false;
        }
        c.startActivity(i);
        return true;
    }
}
