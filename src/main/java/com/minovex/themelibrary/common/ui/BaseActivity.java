/*
 * Base activity that sets up the shared app bar. Subclasses call initAppbarControllers after
 * setContentView so the layout's app bar container, toolbar and shadow stub can be found. When the
 * app bar is enabled, the toolbar becomes the support action bar with a back arrow, and
 * onOptionsItemSelected finishes the activity when that arrow is pressed. resetTitle writes to the
 * action bar when one exists and falls back to the window title otherwise.
 */
package com.minovex.themelibrary.common.ui;

import android.net.Uri;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.minovex.themelibrary.R;
import com.minovex.themelibrary.common.controller.AppBarWithTabController;
import com.minovex.util.V;

public class BaseActivity extends AppCompatActivity implements BaseFragment.OnFragmentInteractionListener {

    /**
     * Created on the first enabled call to initAppbarControllers and reused afterwards, so later
     * calls return the same controller.
     */
    private AppBarWithTabController mAppBarController;

    public void resetTitle(int resId) {
        resetTitle(getString(resId));
    }

    public void resetTitle(String s) {
        ActionBar ab = getSupportActionBar();
        if (ab == null) {
            setTitle(s);
        }
        else {
            ab.setTitle(s);
        }

    }

    /**
     * Returns null when enableAppbar is false; otherwise it returns the shared controller.
     */
    protected AppBarWithTabController initAppbarControllers(boolean enableAppbar, ViewPager viewPager) {
        AppBarWithTabController controller = null;

        ViewGroup appBar = V.get(this, R.id.app_bar_container);
        if (!enableAppbar) {
            if (appBar != null) {
                appBar.setVisibility(View.GONE);
                ViewGroup vp = (ViewGroup) appBar.getParent();
                // Removing the container from its parent, not just hiding it, keeps it out of
                // layout entirely; a layout without the container is left untouched.
                vp.removeView(appBar);
            }
        } else {
            Toolbar toolbar = V.get(this, R.id.activity_toolbar);
            setSupportActionBar(toolbar);
            ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.setHomeAsUpIndicator(R.drawable.ic_back);
                ab.setDisplayHomeAsUpEnabled(true);
                // Below API 21 the toolbar casts no elevation shadow, so a stub holding a shadow
                // view is inflated instead; the null check covers layouts without the stub.
                if (Build.VERSION.SDK_INT < 21) {
                    ViewStub stub = V.get(this, R.id.toolbar_shadow_stub);
                    if (stub != null) {
                        stub.inflate();
                    }
                }
            }

            if (mAppBarController == null) {
                mAppBarController = new AppBarWithTabController(this, appBar);
                mAppBarController.setDisplayHomeAsUpEnabled(true);
            }
            controller = mAppBarController;
        }
        return controller;
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home and closes the activity rather than
        // navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
