/* Stand-in for part of the QYS seal SDK (com.lorsalia.sdk), whose sources the app lacks: the base of
 * the SDK's screens; the title bar is the window's action bar (back arrow goes back). */
package com.lorsalia.sdk.base;

import android.app.ActionBar;

import androidx.fragment.app.FragmentActivity;

public class BaseActivity extends FragmentActivity {

    protected void initTitleBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    protected void setTitleText(String text) {
        setTitle(text);
    }

    @Override
    public boolean onNavigateUp() {
        onBackPressed();
        return true;
    }
}
