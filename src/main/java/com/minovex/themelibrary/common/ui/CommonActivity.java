/*
 * Generic host activity that shows one fragment, chosen by a string extra. A caller builds the
 * intent, as toSkinActivity does: FRAGMENT_TAG names the fragment and PARAMS_SHOW_TOOLBAR decides
 * whether the app bar is kept. onCreate sets the layout, configures the app bar, and then places
 * the fragment in the root frame. Activity results are forwarded to each attached fragment.
 */
package com.minovex.themelibrary.common.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.minovex.themelibrary.R;
import com.minovex.themelibrary.ui.skin.SkinStoreFragment;

import java.util.List;

/**
 * 此acitivty为万能容器
 * 将fragment插即可
 * 具体参考 toSkinActivity
 */
public class CommonActivity extends BaseActivity implements BaseFragment.OnFragmentInteractionListener {

    public static final String FRAGMENT_TAG = "fragment_tag";
    public static final String FRAGMENT_SKIN = "fragment_skin";
    public static final String PARAMS_SHOW_TOOLBAR = "showToolbar";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        Intent i = getIntent();
        // The toolbar is shown unless the intent explicitly passes false.
        initAppbarControllers(i.getBooleanExtra(PARAMS_SHOW_TOOLBAR,true), null);
        manageFragment(savedInstanceState, i);
    }

    public static void toSkinActivity(Context c) {
        Intent i = new Intent(c, CommonActivity.class);
        i.putExtra(FRAGMENT_TAG, FRAGMENT_SKIN);
        // The skin store is opened without the shared app bar.
        i.putExtra(PARAMS_SHOW_TOOLBAR, false);
        c.startActivity(i);
    }

    /**
     * 管理fragment
     */
    private void manageFragment(Bundle savedInstanceState, Intent i) {

        String fragmentTag = i.getStringExtra(FRAGMENT_TAG);
        // Only a fresh start adds a fragment; after recreation the fragment manager has already
        // restored the earlier one, and adding again would stack a duplicate.
        if (savedInstanceState == null || savedInstanceState.isEmpty()) {
            Fragment f = getFragment(i, fragmentTag);
            if (f != null) {
                // The fragment's class name serves as its tag.
                getSupportFragmentManager().beginTransaction().replace(R.id.root_framelayout, f, f.getClass().getName()).commit();
            }
        } else {
            List<Fragment> list = getSupportFragmentManager().getFragments();
            if (list != null && list.size() > 0) {
                // On restore, the first restored fragment is made visible.
                getSupportFragmentManager().beginTransaction().show(list.get(0)).commit();
            }
        }

    }

    private Fragment getFragment(Intent i, String fragmentTag) {
        Fragment f = null;
        // FRAGMENT_TAG must be present, since a switch on a null String throws
        // NullPointerException; unrecognised tags leave f null and nothing is added.
        switch (fragmentTag) {
            case FRAGMENT_SKIN:
                f = SkinStoreFragment.newInstance();
                break;
        }
        return f;
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // Forwarding lets fragments that started activities through the host receive their
        // results; null entries in the manager's list are skipped.
        for (int i = 0; i < fragments.size(); i++) {
            Fragment f = fragments.get(i);
            if (f != null) {
                f.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
