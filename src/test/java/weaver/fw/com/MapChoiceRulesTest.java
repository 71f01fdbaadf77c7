package weaver.fw.com;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import weaver.fw.com.bean.Config;
import weaver.fw.com.weaverlibrary.R;

/**
 * The map SDK choice follows the map setting the app keeps from the map key service: a forced
 * Tencent map offers Tencent and Google, and picking Tencent makes it the app's map; an unforced
 * AMap setting with no Tencent key offers AMap and Google.
 */
@RunWith(RobolectricTestRunner.class)
public class MapChoiceRulesTest {

    @Test
    public void offeredMapsFollowTheMapSetting() {
        WeaverApplication.config = new Config();
        WeaverApplication.mPref.edit().putString("mapDatainfo", "{\"realKey\":\"k1\",\"mapType\":\"tx\",\"force\":\"1\"}").commit();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.location_setting).performClick();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(List.of("Tencent Map", "Google Maps"), names(list));
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(1, WeaverApplication.config.mapSelectType);
        assertEquals(1, WeaverApplication.mPref.getInt("locationSDK", -1));

        WeaverApplication.mPref.edit().putString("mapDatainfo", "{\"realKey\":\"k1\",\"mapType\":\"gd\",\"force\":\"0\"}").commit();
        settings.findViewById(R.id.location_setting).performClick();
        assertEquals(List.of("AMap", "Google Maps"), names(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()));
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(list.getAdapter().getItem(i).toString());
        }
        return names;
    }
}
