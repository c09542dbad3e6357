/*
 * Builds an AlertDialog without showing it. Its install button opens the main app's download URL
 * through an ACTION_VIEW intent, and its cancel button only dismisses.
 */
package com.minovex.themelibrary.ui.skin;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.minovex.themelibrary.BuildConfig;
import com.minovex.themelibrary.R;
import com.minovex.themelibrary.util.CommonUtil;

/**
 * Offers the main app when it is not installed; install opens its download page.
 */
public class InstallMainAppDialog {

    public static AlertDialog newInstance(final Context c) {
        return new AlertDialog.Builder(c)
                .setMessage(R.string.install_main_message)
                .setPositiveButton(R.string.install, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The activity is started from the dialog's context c; if no app can view
                        // the URL, startActivity throws ActivityNotFoundException.
                        CommonUtil.jumpUrl(c, BuildConfig.MAIN_PACKAGE_DOWNLOAD_URL);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
