package weaver.fw.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.talrilia.push.PushAction;
import com.talrilia.push.PushActionManager;
import com.zalmevel.platform.xmpp.XmppConnection;

import java.util.ArrayList;
import java.util.EnumSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import weaver.fw.com.view.patternlockview.PatternLockUtils;
import weaver.fw.com.weaverlibrary.R;

/**
 * zhangsan sets a pattern from the settings screen; when the app comes back from the
 * background the lock screen asks for it, and the right pattern unlocks and opens the chat a
 * notification click left pending; the next time, five wrong patterns clear it and the app offers
 * only to exit.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    @Test
    public void patternUnlocksAndFiveWrongOnesClearIt() throws Exception {
        MainActivity main = AppRun.toMain("zhangsan", "123456");
        assertTrue(AppRun.waitFor(XmppConnection::isConnected, 10000));
        SettingsTest.tap(main, "我");
        SettingsTest.tap(main, "设置");
        SettingsTest.tap(AppRun.next(5000), "Security");
        PatternLockActivity lock = (PatternLockActivity) AppRun.next(5000);
        SettingsTest.tap(lock, "开启手势密码");
        Activity set = AppRun.next(5000);
        draw(set, R.id.set_pattern_view, 0, 1, 2, 5, 8);
        draw(set, R.id.set_pattern_view, 0, 1, 2, 5, 8);
        shadowOf(lock).receiveResult(shadowOf(lock).getNextStartedActivityForResult().intent, shadowOf(set).getResultCode(), null);
        assertTrue(AppRun.texts(lock.getWindow().getDecorView()).contains("手势密码已开启"));

        // A notification click while the app is away leaves the chat with lisi pending.
        PushAction chat = new PushAction();
        chat.setTargetId("2");
        chat.setTargetType("1");
        PushActionManager.getInstance().init(chat);
        Activity check = awayAndBack(lock);
        draw(check, R.id.pl_pattern, 0, 1, 2, 4);
        assertTrue(AppRun.texts(check.getWindow().getDecorView()).contains("Wrong pattern, 4 tries left"));
        draw(check, R.id.pl_pattern, 0, 1, 2, 5, 8);
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
        assertTrue(check.isFinishing());
        Activity opened = AppRun.next(5000);
        assertTrue(opened instanceof ConversationActivity);
        assertTrue(AppRun.texts(opened.getWindow().getDecorView()).contains("李四"));

        Activity again = awayAndBack(opened);
        for (int i = 0; i < 5; i++) {
            draw(again, R.id.pl_pattern, 8, 7, 6, 3);
        }
        assertFalse(PatternLockUtils.isOpenPattern());
        assertTrue(AppRun.texts(AppRun.dialog().getWindow().getDecorView()).contains(
                "Too many wrong attempts. The app will close; log in again to continue."));
    }

    /**
     * Home, then back to the app: the system stops every started screen (destroying the finished
     * ones) and starts the top one again; the lock screen the app opens then.
     */
    private static Activity awayAndBack(Activity top) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        for (Stage stage : EnumSet.of(Stage.RESUMED, Stage.PAUSED, Stage.STARTED)) {
            for (Activity activity : new ArrayList<>(ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(stage))) {
                instrumentation.callActivityOnStop(activity);
                if (activity.isFinishing()) {
                    instrumentation.callActivityOnDestroy(activity);
                }
            }
        }
        instrumentation.callActivityOnStart(top);
        Activity check = AppRun.next(5000);
        assertTrue(check instanceof CheckPatternViewActivity);
        return check;
    }

    /** Draws through the dots (0..8, row by row) with one finger. */
    private static void draw(Activity activity, int viewId, int... dots) {
        View view = activity.findViewById(viewId);
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            float x = view.getPaddingLeft() + (dots[i] % 3 + 0.5f) * (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) / 3f;
            float y = view.getPaddingTop() + (dots[i] / 3 + 0.5f) * (view.getHeight() - view.getPaddingTop() - view.getPaddingBottom()) / 3f;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == dots.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        AppRun.waitFor(() -> false, 200);
    }
}
