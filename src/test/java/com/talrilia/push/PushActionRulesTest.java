package com.talrilia.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.talrilia.imkit.RongContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import weaver.fw.com.DingActivity;

/** What a push click must carry to be held, and when a held one runs. */
@RunWith(RobolectricTestRunner.class)
public class PushActionRulesTest {

    @Test
    public void heldOnlyWithATargetAndRunOnlyInFront() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        RongContext.init(screen.getApplication());
        // the device id the user's own Dings are addressed to
        RongContext.getInstance().sharedPreferences.edit().putString("ryudid", "u1").commit();
        PushActionManager manager = PushActionManager.getInstance();
        manager.init(new PushAction());
        assertNull(manager.getPushAction());
        HwPushHelper.getHwPushIntentData(new Intent().putExtra("targetId", "u1").putExtra("targetType", "1"), screen);
        PushAction ding = manager.getPushAction();
        // a click with neither a link nor a whole target keeps what is held
        HonorPushHelper.getHonorPushIntentData(new Intent().putExtra("targetId", "5"), screen);
        assertSame(ding, manager.getPushAction());

        manager.startPushAction(screen);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        manager.setFront(true);
        manager.startPushAction(screen);
        assertEquals(DingActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertNull(manager.getPushAction());
    }
}
