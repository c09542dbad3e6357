/*
 * Publishes the Application as a static context in onCreate, which AbsDataManager.read needs to
 * look up server_url, and keeps a static flag set and read by callers that lasts until the process
 * ends.
 */
package com.minovex;

import android.app.Application;
import android.content.Context;

/**
 * The application: holds the application context and whether ads were set up in this process.
 */
public class App extends Application {

    public static Context mContext;
    private static boolean sInitialized = false;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static void setInitialize(boolean initialized) {
        sInitialized = initialized;
    }
}
