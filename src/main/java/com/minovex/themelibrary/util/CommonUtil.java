/*
 * Static helpers for finding a view's activity and opening a URL.
 */
package com.minovex.themelibrary.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

public class CommonUtil {

    /**
     * The Activity behind the view's context, unwrapping ContextWrappers, or null.
     */
    public static Activity getActivityFromView(View view) {
        Context c = view.getContext();
        // Walks down the chain of wrappers: a ContextThemeWrapper around an Activity yields that
        // Activity, and a chain that ends in a context that is not a wrapper yields null.
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    public static void jumpUrl(Context c, String url) {
        c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
