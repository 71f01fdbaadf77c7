package weaver.fw.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.talrilia.imkit.RongContext;
import com.talrilia.push.HonorPushHelper;
import com.talrilia.push.HwPushHelper;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.xmpp.XmppConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * zhangsan taps push notifications: a Xiaomi one for lisi's message opens the app on their
 * chat, a Huawei one for a group not yet stored here opens the group's chat under its name, a Huawei
 * one carrying an app link opens the page the server resolves it to, and an Honor one for a Ding opens
 * the Ding list.
 */
@RunWith(RobolectricTestRunner.class)
public class PushClickTest {

    @Test
    public void clicksOpenTheChatTheLinkAndTheDings() throws Exception {
        AppRun.toMain("zhangsan", "123456");
        assertTrue(AppRun.waitFor(XmppConnection::isConnected, 10000));
        Application app = RuntimeEnvironment.getApplication();

        Map<String, String> extra = new HashMap<>();
        extra.put("targetId", "2");
        extra.put("targetType", "1");
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION).setPackage(app.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_KIND, PushMessageReceiver.KIND_CLICKED)
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, new MiPushMessage("李四：你好", extra)));
        assertTrue(AppRun.next(8000) instanceof WelcomeActivity);
        assertTrue(AppRun.next(8000) instanceof MainActivity);
        Activity chat = AppRun.next(8000);
        assertTrue(chat instanceof ConversationActivity);
        assertTrue(AppRun.texts(chat.getWindow().getDecorView()).contains("李四"));

        // a group with no row here yet is titled with the name the message server gives
        HwPushHelper.getHwPushIntentData(new Intent().putExtra("targetId", "g1").putExtra("targetType", "2"), chat);
        Activity group = AppRun.next(8000);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(group.getWindow().getDecorView()).contains("项目组"), 5000));

        HwPushHelper.getHwPushIntentData(new Intent().putExtra("_push_msgid", "hw-1")
                .putExtra("push_link", "{\"corpid\":\"em\",\"agentid\":\"7\",\"linkurl\":\"/spa/workflow/index.html\"}"), chat);
        Activity page = AppRun.next(8000);
        assertTrue(page instanceof WebViewActivity);
        assertEquals(AppRun.server() + "/spa/workflow/index.html", page.getIntent().getStringExtra("url"));

        String udid = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
        HonorPushHelper.getHonorPushIntentData(new Intent().putExtra("targetId", udid).putExtra("targetType", "1"), page);
        assertTrue(AppRun.next(8000) instanceof DingActivity);
    }
}
