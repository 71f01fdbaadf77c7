/*
 * Drives the seal-manager screen end to end under Robolectric. A system property lists the one MAC
 * the seal layer may find, and the permissions, Bluetooth and GPS are switched on. The page is
 * then opened from a plain activity. The test types MACs into the input view, presses confirm and
 * drains the main looper before reading the toast, the title and the control panel. The three
 * control taps are checked only through the messages logged under the QYSSealDevice tag, so the
 * final assertion depends on that tag and that message format.
 */
package weaver.fw.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.lorsalia.sdk.R;
import com.lorsalia.sdk.ui.zhangin.QYSSealManagerActivity;
import com.lorsalia.sdk.ui.zhangin.wedgit.QYSZhanginInputDeviceView;
import com.lorsalia.sdk.util.QYSPermissionManager;
import com.zalmevel.platform.util.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The seal-manager screen the app opens finds no seal at a MAC out of range, connects to the
 * seal in range, and the seal acknowledges the unlock, lock and test-stamp orders sent from its panel.
 */
@RunWith(RobolectricTestRunner.class)
public class SealDeviceTest {

    @Test
    public void connectUnlockLockAndTestStamp() {
        // The MAC typed second below matches this one except for letter case, so the successful
        // connect relies on the lookup ignoring case; the MAC typed first is not in this list,
        // which is why it ends in the not-found toast.
        System.setProperty("stub.seal.devices", "A4:C1:38:00:11:22");
        Application app = RuntimeEnvironment.getApplication();
        // Grants exactly the list the permission manager returns for false, so the test follows
        // whatever that list contains.
        shadowOf(app).grantPermissions(QYSPermissionManager.getPermissions(false));
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        ActivityUtil.openQYSPage(Robolectric.setupActivity(Activity.class), false, null);
        // The seal manager must be the next activity started from this page; a different screen
        // fails at this cast with a ClassCastException.
        QYSSealManagerActivity seal = (QYSSealManagerActivity) AppRun.next(3000);
        QYSZhanginInputDeviceView input = seal.findViewById(R.id.zhangin_input_device_view);
        input.macInput.setText("00:11:22:33:44:55");
        input.confirmButton.performClick();
        // Idling the main looper runs the work the click posted, so the toast exists before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("未找到章筒：00:11:22:33:44:55", ShadowToast.getTextOfLatestToast());

        ((ViewGroup) seal.findViewById(R.id.zhangin_connect_view)).getChildAt(1).performClick();
        input.macInput.setText("a4:c1:38:00:11:22");
        input.confirmButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("章筒已连接", seal.getTitle().toString());
        assertEquals(View.VISIBLE, seal.findViewById(R.id.ll_controll_holder).getVisibility());

        AppRun.tap(seal.getWindow().getDecorView(), R.id.rel_stick_seal);
        AppRun.tap(seal.getWindow().getDecorView(), R.id.rel_open_lid);
        AppRun.tap(seal.getWindow().getDecorView(), R.id.rel_test_seal);
        // The acknowledgements are gathered after all three taps and matched with containsAll, so
        // their order and any extra lines under the tag do not matter.
        List<String> acknowledged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("QYSSealDevice")) {
            acknowledged.add(item.msg);
        }
        // The collected list is the failure message, so a missing acknowledgement shows everything
        // that was logged.
        assertTrue(acknowledged.toString(), acknowledged.containsAll(List.of("a4:c1:38:00:11:22 acknowledged: unlock",
                "a4:c1:38:00:11:22 acknowledged: lock", "a4:c1:38:00:11:22 acknowledged: testSeal 1")));
    }
}
