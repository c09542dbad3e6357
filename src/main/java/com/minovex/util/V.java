/*
 * Shortens findViewById with a result type inferred at the call site; an id that is not found
 * gives null.
 */
package com.minovex.util;

import android.app.Activity;
import android.view.View;

/**
 * Typed findViewById.
 */
public class V {

    public static <T extends View> T get(Activity activity, int id) {
        return activity.findViewById(id);
    }

    public static <T extends View> T get(View view, int id) {
        return view.findViewById(id);
    }
}
