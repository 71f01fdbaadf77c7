/*
 * Exercises the location utilities against the fix given by the system properties that fix sets
 * before each test. Every callback value goes into got in arrival order, so the assertions index
 * it. The first test asks LocationManager for Tencent, AMap and Google fixes and BaiduLocationUtil
 * for one, then clears the latitude to get a Tencent failure. The second turns on forbid_virtual
 * and builds TXLocationUtil on three contexts: the plain application, a phone with a mock-location
 * app, and the same phone after that app is removed. The third posts location requests on
 * QysSealEventBus while a WebViewActivity is open, and the Seal subscriber records the replies.
 */
package com.zalmevel.platform.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.lorsalia.sdk.eventbus.QysSealEventBus;
import com.lorsalia.sdk.eventbus.QysSealSubscribe;
import com.lorsalia.sdk.net.model.QysSealEvent;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.zalmevel.platform.WebViewActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.bean.Config;

/** The location fixes behind the location plugin: which SDK answers, the virtual-location refusal, the seal SDK's location. */
@RunWith(RobolectricTestRunner.class)
public class LocationRulesTest {

    /**
     * The listener, Tencent and Seal callbacks all share this list. JUnit builds a new instance
     * per test, so each test starts with it empty.
     */
    private final List<Object> got = new ArrayList<>();

    /**
     * This runs before every test and restores the latitude that the first and third tests clear.
     */
    @Before
    public void fix() {
        WeaverApplication.config = new Config();
        System.setProperty("stub.location.lat", "31.2304");
        System.setProperty("stub.location.lng", "121.4737");
        System.setProperty("stub.location.name", "人民广场");
        System.setProperty("stub.location.address", "上海市黄浦区人民大道120号");
        System.setProperty("stub.location.city", "上海市");
        System.setProperty("stub.location.district", "黄浦区");
    }

    @Test
    public void tencentAndAMapGiveTheFixBaiduItsKeyRefusal() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        LocationManager manager = LocationManager.getInstance().initContext(app);
        manager.setLocationType(LocationManager.LocationType.TXMap).getCurrentLocation(listener());
        manager.setLocationType(LocationManager.LocationType.AMap).getCurrentLocation(listener());
        // The Google request adds nothing to got; only three entries follow four requests.
        manager.setLocationType(LocationManager.LocationType.GoogleMap).getCurrentLocation(listener());
        new BaiduLocationUtil(app, true).startLocation(new BaiduLocationUtil.LocationResultListener() {
            @Override
            public void success(JSONObject json, Float radius) {
                got.add(json);
            }

            @Override
            public void faile(JSONObject json) {
                // A failure is recorded by its errCode only, so the fourth check compares a plain
                // int.
                got.add(json.optInt("errCode"));
            }
        });
        // Idling runs the callbacks posted to the main looper, so got is complete before it is
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, got.size());
        assertEquals(121.4737, ((TencentLocation) got.get(0)).getLongitude(), 1e-9);
        assertEquals(31.2304, ((AMapLocation) got.get(1)).getLatitude(), 1e-9);
        assertEquals(5007, got.get(2));

        System.clearProperty("stub.location.lat");
        // Without a latitude, Tencent answers through onFail with an Exception, which becomes
        // got.get(3).
        manager.setLocationType(LocationManager.LocationType.TXMap).getCurrentLocation(listener());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("error:404, reason:no fix: stub.location.lat/lng not set", ((Exception) got.get(3)).getMessage());
    }

    @Test
    public void forbidVirtualRefusesClonesAndMockLocationApps() throws Exception {
        WeaverApplication.config.forbid_virtual = true;
        Context app = RuntimeEnvironment.getApplication();
        // On the plain application context this yields the clone refusal at got.get(0). The phone
        // wrapper differs only in its files path.
        new TXLocationUtil(app, tencent(), true);
        // a phone: its own files folder, a document viewer, and an app that may mock the location
        Context phone = new ContextWrapper(app) {
            @Override
            public File getFilesDir() {
                // The files path in the /data/user/0/<package>/files form.
                return new File("/data/user/0/" + getPackageName() + "/files");
            }
        };
        ComponentName viewer = new ComponentName("org.docs", "org.docs.View");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter docs = new IntentFilter(Intent.ACTION_VIEW);
        docs.addDataType("application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, docs);
        PackageInfo fakeGps = new PackageInfo();
        fakeGps.packageName = "org.fake.gps";
        // The app asks for ACCESS_MOCK_LOCATION, and its label FakeGPS is what the refusal names.
        fakeGps.requestedPermissions = new String[]{"android.permission.ACCESS_MOCK_LOCATION"};
        fakeGps.applicationInfo = new ApplicationInfo();
        fakeGps.applicationInfo.packageName = fakeGps.packageName;
        fakeGps.applicationInfo.nonLocalizedLabel = "FakeGPS";
        shadowOf(app.getPackageManager()).installPackage(fakeGps);
        new TXLocationUtil(phone, tencent(), true);
        shadowOf(app.getPackageManager()).deletePackage(fakeGps.packageName);
        // With the mock-location app gone, the same phone context gets "0 OK".
        new TXLocationUtil(phone, tencent(), true);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("-1001 tx检测到分身应用，可能存在虚拟定位，请关闭后重试！", got.get(0));
        assertEquals("-1001 tx检测到手机安装了[FakeGPS]APP,可能存在虚拟定位风险,请卸载后再执行此操作", got.get(1));
        assertEquals("0 OK", got.get(2));
    }

    @Test
    public void sealSdkGetsTheFixFromTheWebPage() throws Exception {
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("url", "http://127.0.0.1/seal")).setup().get();
        Seal seal = new Seal();
        QysSealEventBus.getDefault().register(seal);
        // Before locationSDK is set, the reply's address is city + district + name, "上海市黄浦区人民广场".
        QysSealEventBus.getDefault().post(new QysSealEvent<>(1, null));
        // With locationSDK 1, the reply's address is the full address plus the name.
        WeaverApplication.mPref.edit().putInt("locationSDK", 1).commit();
        QysSealEventBus.getDefault().post(new QysSealEvent<>(1, null));
        shadowOf(Looper.getMainLooper()).idle();
        System.clearProperty("stub.location.lat");
        // With the latitude cleared, the reply has latitude 0.0 and an empty address.
        QysSealEventBus.getDefault().post(new QysSealEvent<>(1, null));
        shadowOf(Looper.getMainLooper()).idle();
        // Unregistering keeps later posts from reaching this instance and its list.
        QysSealEventBus.getDefault().unregister(seal);
        page.finish();

        assertEquals(3, got.size());
        assertEquals("上海市黄浦区人民广场", field(got.get(0), "address"));
        assertEquals(31.2304, (double) field(got.get(0), "latitude"), 1e-9);
        assertEquals("上海市黄浦区人民大道120号人民广场", field(got.get(1), "address"));
        assertEquals(0.0, (double) field(got.get(2), "latitude"), 0);
        assertEquals("", field(got.get(2), "address"));
    }

    /** The seal SDK's side: it keeps the locations it is answered with. */
    public class Seal {
        @QysSealSubscribe
        public void onLocation(QysSealEvent<?> event) {
            // The test's own posts use code 1, so only replies with code 2 land in got.
            if (event.code == 2) {
                got.add(event.data);
            }
        }
    }

    private <T, V> LocationManager.LocationListener<T, V> listener() {
        return new LocationManager.LocationListener<T, V>() {
            @Override
            public void onSuccess(T t) {
                got.add(t);
            }

            @Override
            public void onFail(V v) {
                got.add(v);
            }
        };
    }

    private TencentLocationListener tencent() {
        return new TencentLocationListener() {
            @Override
            public void onLocationChanged(TencentLocation location, int error, String reason) {
                // Recorded as "error reason", e.g. "0 OK", so one string comparison checks both.
                got.add(error + " " + reason);
            }

            @Override
            public void onStatusUpdate(String name, int status, String desc) {
            }
        };
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so the field must be declared
        // there and not in a superclass.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
