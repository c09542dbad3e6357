/*
 * Support-library Fragment base that declares a callback for passing a Uri back to the host.
 */
package com.minovex.themelibrary.common.ui;

import android.net.Uri;
import android.support.v4.app.Fragment;

/**
 * Base for the library's fragments.
 */
public class BaseFragment extends Fragment {

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
