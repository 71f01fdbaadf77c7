/*
 * Opens WebViewActivity through Robolectric with different intents and reads the outcome from the
 * window's layout flags, isFinishing, and the result its shadow records. open runs the full setup,
 * page builds an explicit intent carrying the url extra, and flag tests one bit of the window
 * flags.
 */
package com.zalmevel.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.bean.Config;

/**
 * The web page screen's flags: no url closes it; hidestatusbar=1 in the url is full screen; no screenshots only when
 * both the caller and the server config ask; a page opened for a target id answers 505 with it.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private static WebViewActivity open(Intent intent) {
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    private static Intent page(String url) {
        return new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", url);
    }

    private static boolean flag(WebViewActivity activity, int flag) {
        // The window flags are a bitmask, so a nonzero AND means that flag is set.
        return (activity.getWindow().getAttributes().flags & flag) != 0;
    }

    @Test
    public void flagsOfTheUrlAndTheCaller() {
        // An empty url already leaves the screen finishing during setup.
        assertTrue(open(page("")).isFinishing());

        WebViewActivity full = open(page("http://127.0.0.1/a.html?hidestatusbar=1"));
        assertTrue(flag(full, WindowManager.LayoutParams.FLAG_FULLSCREEN));
        assertFalse(full.canUseStatueBar());

        Intent secret = page("http://127.0.0.1/a.html").putExtra("and_no_screenshot", true);
        // The caller's extra alone is not enough here, because the config has not asked for
        // FLAG_SECURE yet.
        assertFalse(flag(open(secret), WindowManager.LayoutParams.FLAG_SECURE));
        // A fresh Config with only and_no_screenshot set, so the same intent now gets FLAG_SECURE.
        WeaverApplication.config = new Config();
        WeaverApplication.config.and_no_screenshot = true;
        assertTrue(flag(open(secret), WindowManager.LayoutParams.FLAG_SECURE));

        WebViewActivity forResult = open(page("http://127.0.0.1/a.html").putExtra("encrpty_targetId", "t1"));
        // finish() hands back the result the screen set for the target id: code 505 and the id
        // under encrpty_targetId.
        forResult.finish();
        assertEquals(505, shadowOf(forResult).getResultCode());
        assertEquals("t1", shadowOf(forResult).getResultIntent().getStringExtra("encrpty_targetId"));
    }
}
