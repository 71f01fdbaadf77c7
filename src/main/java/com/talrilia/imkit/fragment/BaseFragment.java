package com.talrilia.imkit.fragment;

import androidx.fragment.app.Fragment;

/**
 * The base of the IM kit's screens' fragments.
 */
public abstract class BaseFragment extends Fragment {

    /** Shows the fragment's data again, e.g. after it was restored. */
    public abstract void onRestoreUI();

    /** The back key was pressed; true when the fragment handled it. */
    public boolean onBackPressed() {
        return false;
    }
}
