package com.zalmevel.platform.fragment;

/**
 * A fragment shown as one page of the main screen's tabs (or alone in a screen).
 */
public class BaseViewPagerFragment extends BaseFragment {

    /**
     * Its tab was chosen; reselected is true when it was already the current tab.
     */
    public void onFragmentSelected(boolean reselected) {
    }

    /** The address of the page the fragment shows, for pages that show a web address. */
    public String getCurrentUrl() {
        return null;
    }
}
