/*
 * Wraps an activity so callers can switch the up arrow of its support action bar on or off.
 */
package com.minovex.themelibrary.common.controller;

import android.app.Activity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

/**
 * Controls the app bar of a screen through the activity's support action bar.
 */
public class AppBarWithTabController {

    private Activity mActivity;

    public AppBarWithTabController(Activity activity, ViewGroup appBar) {
        mActivity = activity;
    }

    public void setDisplayHomeAsUpEnabled(boolean enabled) {
        // The activity must be an AppCompatActivity, or this cast throws ClassCastException;
        // without an action bar the call does nothing.
        ActionBar ab = ((AppCompatActivity) mActivity).getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(enabled);
        }
    }
}
