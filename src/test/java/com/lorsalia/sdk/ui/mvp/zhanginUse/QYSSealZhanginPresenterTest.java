/*
 * Drives the Zhangin seal use screen through Robolectric. Each test connects QYSZhanginUtil to a
 * device address, starts QYSZhanginSealUseActivity through start with a QYSUsingInfo, and clicks
 * the use button that view finds. The first test runs a local HttpServer that records each request
 * as its path plus its body, so the use log and the photo upload can be matched by substring. The
 * second checks that another address, or a zero count, leaves the count and the button as they
 * were. The third swaps the computation scheduler for a TestScheduler and checks that no area-code
 * timeout toast follows a confirmed dialog.
 */
package com.lorsalia.sdk.ui.mvp.zhanginUse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorsalia.sdk.ui.QYSUsingInfo;
import com.lorsalia.sdk.ui.zhangin.QYSZhanginSealUseActivity;
import com.lorsalia.sdk.ui.zhangin.QYSZhanginUtil;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import weaver.fw.com.AppRun;

/** A seal use over the Zhangin seal: the stamp, the count, the use log and photo to the seal server. */
@RunWith(RobolectricTestRunner.class)
public class QYSSealZhanginPresenterTest {

    /**
     * The first and third tests connect to this address, and the first also lists it in
     * stub.seal.devices.
     */
    private static final String MAC = "A4:C1:38:00:11:22";

    @Test
    public void useStampsAndReportsToTheSealServer() throws Exception {
        // The server's handler thread appends while the test thread streams the list, so the list
        // must be thread-safe.
        List<String> reports = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Each request is kept as "path body", so the checks below can pair startsWith on the
            // path with contains on a field such as leftCount=1.
            reports.add(exchange.getRequestURI().getPath() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A length of -1 sends the 200 with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        System.setProperty("stub.qys.server", "http://127.0.0.1:" + server.getAddress().getPort());
        System.setProperty("stub.seal.devices", MAC);
        QYSZhanginUtil.connect(MAC, null);
        // Two uses are left, so one successful stamp should show 1.
        QYSZhanginSealUseActivity use = start(2);

        view(use, 1).performClick();
        // Idling the main looper runs the UI work the click posted before the count text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("剩余次数：1", view(use, 0).getText().toString());
        // The log is received on the server's thread, so the check is retried through
        // AppRun.waitFor instead of being made once.
        assertTrue(AppRun.waitFor(() -> reports.stream().anyMatch(r -> r.startsWith("/seal/use/log ")
                && r.contains("leftCount=1") && r.contains("sealAuthId=auth-1")), 5000));

        // With operatorType CAMERA, a successful stamp starts an activity for result; the test
        // takes that request's intent.
        Intent camera = shadowOf(use).getNextStartedActivityForResult().intent;
        // The 8×8 bitmap goes under "data", the extra a camera thumbnail result uses.
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // Feeding the result back should trigger the upload that is expected at /seal/photo,
        // carrying auth-1.
        shadowOf(use).receiveResult(camera, Activity.RESULT_OK, photo);
        assertTrue(AppRun.waitFor(() -> reports.stream().anyMatch(r -> r.startsWith("/seal/photo ") && r.contains("auth-1")), 5000));
        // A delay of 0 stops the server without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void noStampWithoutTheSealOrUsesLeft() {
        // This address is not MAC, so the stamp should not happen.
        QYSZhanginUtil.connect("00:11:22:33:44:55", null);
        QYSZhanginSealUseActivity use = start(1);
        view(use, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the failed stamp, the button stays enabled, the count stays 1 and no camera
        // request is made.
        assertTrue(view(use, 1).isEnabled());
        assertEquals("剩余次数：1", view(use, 0).getText().toString());
        assertNull(shadowOf(use).getNextStartedActivityForResult());

        // With zero uses, the click should give only the toast, and the button stays enabled.
        QYSZhanginSealUseActivity none = start(0);
        view(none, 1).performClick();
        assertEquals("No uses left for this seal", ShadowToast.getTextOfLatestToast());
        assertTrue(view(none, 1).isEnabled());
    }

    @Test
    public void confirmedAreaCodeDoesNotTimeOutLater() {
        // Time on this scheduler moves only when advanceTimeBy is called.
        TestScheduler clock = new TestScheduler();
        // The handler must be set before the activity starts, so that any computation-scheduler
        // work it sets up runs on the test clock.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        try {
            QYSZhanginUtil.connect(MAC, null);
            // needQrCode true makes the click open the area-code dialog, whose positive button is
            // pressed below.
            QYSZhanginSealUseActivity use = start(2, true);
            view(use, 1).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("剩余次数：1", view(use, 0).getText().toString());

            // Advancing 11 seconds runs every computation task due by then, including any pending
            // timeout.
            clock.advanceTimeBy(11, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            assertNotEquals("区域码已超时，请重新用印", ShadowToast.getTextOfLatestToast());
        } finally {
            // The reset sits in finally, so the default schedulers are back for other tests even
            // when an assertion fails.
            RxJavaPlugins.reset();
        }
    }

    private static QYSZhanginSealUseActivity start(int leftCount) {
        return start(leftCount, false);
    }

    private static QYSZhanginSealUseActivity start(int leftCount, boolean needQrCode) {
        QYSUsingInfo info = new QYSUsingInfo();
        info.leftCount = leftCount;
        info.sealAuthId = "auth-1";
        Intent intent = new Intent().putExtra("usingInfo", info).putExtra("operatorType", "CAMERA").putExtra("needQrCode", needQrCode);
        // setup() takes the activity through create, start and resume, so its views exist when
        // view reads them.
        return Robolectric.buildActivity(QYSZhanginSealUseActivity.class, intent).setup().get();
    }

    /** The screen's rows: 0 the count, 1 the use button, 2 the uploads. */
    private static TextView view(Activity screen, int row) {
        ViewGroup content = screen.findViewById(android.R.id.content);
        // The cast needs every indexed child of the layout root to be a TextView; a Button
        // qualifies.
        return (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(row);
    }
}
