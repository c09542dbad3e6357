/*
 * Sends skins/click through read() with the package name as query parameter, escaped by
 * Uri.encode, and passes the listener straight on.
 */
package com.minovex.themelibrary.common.manager;

import android.net.Uri;

import com.minovex.http.manager.AbsDataManager;

/**
 * Reports a click on a skin to the content server.
 */
public class SkinClickManager extends AbsDataManager {

    public void click(String packageName, OnDataListener listener) {
        read("skins/click?packageName=" + Uri.encode(packageName), listener);
    }
}
