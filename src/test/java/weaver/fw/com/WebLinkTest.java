/*
 * Checks that several entry points open the expected address in WebViewActivity: a workbench app
 * row, FuncUtil's extend and ecology helpers, and the floating touch button. Each step calls
 * page(), which takes the next started activity and reads the last URL its web view loaded, so the
 * steps must run one at a time in this order. find and tapText locate a view by exact text and
 * click its nearest clickable ancestor.
 */
package weaver.fw.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.fragment.WebViewFragment;
import com.zalmevel.platform.util.FuncUtil;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

import weaver.fw.com.weaverlibrary.R;

/**
 * A workbench app (agent link home), an app's extend link and an OA link (link msg) each open the
 * server's tourl in the web page screen; so does the AI button, which the server turns on with getinit's
 * aiUrl.
 */
@RunWith(RobolectricTestRunner.class)
public class WebLinkTest {

    @Test
    public void agentLinksAndAiButtonOpenTheirPages() throws Exception {
        // Lets the app find overlay drawing allowed, which the floating touch button checked at
        // the end depends on.
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity main = AppRun.toMain("zhangsan", "123456");
        String server = AppRun.server();

        // Switches to the workbench tab, whose list of apps loads from the server.
        tapText(main, "工作台");
        ListView apps = main.findViewById(R.id.app_drag_list);
        // The list fills after the server answers, so this waits up to 5 s for at least one row.
        assertTrue(AppRun.waitFor(() -> apps.getCount() > 0, 5000));
        apps.performItemClick(apps.getChildAt(0), 0, 0);
        assertEquals(server + "/h5/notice.html", page());

        // An extend link for app id 102 is expected to open the approval page with the #new
        // fragment.
        FuncUtil.opemH5Extend(main, server + "/emp", "corp1", "102", "", "审批", null);
        assertEquals(server + "/h5/approval.html#new", page());
        FuncUtil.opemEcologyH5(main, server + "/emp", "h5/self-service.html");
        assertEquals(server + "/h5/self-service.html", page());

        // The floating button is held by the application object, not by the main screen.
        View button = WeaverApplication.application.mTouchDotView;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point (10, 10), 50 ms apart, form a tap with no movement.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // Runs the main looper a second so the page opened by the tap is started before page()
        // looks for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(server + "/h5/ai.html", page());
    }

    /** The address the web page screen that opens next loads. */
    private static String page() {
        // The next activity started within 5 s must be the web page screen.
        Activity web = AppRun.next(5000);
        assertTrue(web instanceof WebViewActivity);
        return shadowOf(((WebViewFragment) ((WebViewActivity) web).webViewFragment).webView).getLastLoadedUrl();
    }

    private static void tapText(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        // Climbs to the first clickable ancestor, since the text view itself is often not the
        // click target; if the text is absent, find returns null and this throws.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Idles the main looper so the click's posted work finishes before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first TextView whose whole text equals the given text,
     * or null when none matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
