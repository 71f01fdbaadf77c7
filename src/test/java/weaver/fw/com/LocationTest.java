package weaver.fw.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talrilia.imkit.activity.WeaverLocationTxActivity;
import com.talrilia.imkit.model.TxSearchResultBean;
import com.talrilia.message.LocationMessage;
import com.zalmevel.platform.util.ActivityUtil;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.zalmevel.platform.xmpp.XmppConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import weaver.fw.com.weaverlibrary.R;

/**
 * In a chat zhangsan opens the location plugin; the map locates him at the fix, he searches a
 * place, picks it and sends it: the map screen returns its name, latitude and longitude, and the chat
 * sends it as a location message. Dragging the map away from a pick drops it from the list.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    @Test
    public void pickedPlaceIsSent() throws Exception {
        System.setProperty("stub.location.lat", "31.2304");
        System.setProperty("stub.location.lng", "121.4737");
        System.setProperty("stub.location.name", "人民广场");
        System.setProperty("stub.location.address", "上海市黄浦区人民大道120号");
        MainActivity main = AppRun.toMain("zhangsan", "123456");
        assertTrue(AppRun.waitFor(XmppConnection::isConnected, 10000));
        ActivityUtil.openMessage(main, "2", "李四", null);
        Activity chat = AppRun.next(5000);
        AppRun.tap(chat.getWindow().getDecorView(), R.id.conversation_plus);
        for (View cell : chat.getWindow().getDecorView().findViewById(R.id.conversation_plugins).getTouchables()) {
            if ("Location".contentEquals(((TextView) cell).getText())) {
                cell.performClick();
            }
        }
        ShadowActivity.IntentForResult asked = shadowOf(chat).peekNextStartedActivityForResult();
        Activity map = AppRun.next(5000);
        assertTrue(map instanceof WeaverLocationTxActivity);
        ListView nearby = map.findViewById(R.id.pois_list);
        assertTrue(settle(() -> nearby.getCount() > 0));

        EditText keyword = map.findViewById(R.id.condition_text);
        keyword.setText("人民公园");
        searchAndPick(map, keyword, nearby);
        // Dragged 3 km away, the map lists around its new centre, where nothing is, and no longer pins the pick.
        MapView mapView = (MapView) ((ViewGroup) map.findViewById(R.id.parentmap)).getChildAt(0);
        mapView.getMap().moveCamera(CameraUpdateFactory.newLatLng(new LatLng(31.25, 121.50)));
        assertTrue(settle(() -> nearby.getCount() == 0));
        searchAndPick(map, keyword, nearby);
        AppRun.tap(map.getWindow().getDecorView(), R.id.btn_rtc);
        assertTrue(AppRun.waitFor(map::isFinishing, 5000));

        Intent result = shadowOf(map).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        assertEquals("人民公园", result.getStringExtra("address"));
        assertEquals(31.2304, result.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(121.4737, result.getDoubleExtra("longitude", 0), 1e-9);
        shadowOf(chat).receiveResult(asked.intent, Activity.RESULT_OK, result);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(chat.getWindow().getDecorView()).contains("人民公园"), 5000));
        List<Message> sent = RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE,
                ActivityUtil.getRYUserId("2"), "RC:LBSMsg", 0, 1);
        assertEquals(31.2304, ((LocationMessage) sent.get(0).getContent()).getLat(), 1e-9);
    }

    /** Searches the keyword, picks the first place found and waits until the nearby list pins it. */
    private static void searchAndPick(Activity map, EditText keyword, ListView nearby) {
        keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ListView found = map.findViewById(R.id.search_list);
        assertTrue(AppRun.waitFor(() -> found.getVisibility() == View.VISIBLE && found.getCount() > 1, 5000));
        found.performItemClick(null, 1, 1);
        assertTrue(settle(() -> nearby.getCount() > 0 && "人民公园".equals(((TxSearchResultBean) nearby.getItemAtPosition(0)).getTitle())));
    }

    /** Waits as AppRun.waitFor, letting the main looper's clock run too (the map waits 500 ms after a move). */
    private static boolean settle(BooleanSupplier condition) {
        return AppRun.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        }, 5000);
    }
}
