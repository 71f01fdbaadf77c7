/*
 * Drives two users through the app on one phone. zhangsan logs in, opens the chat with lisi and
 * sends three files through send, which goes from the plugin label through the confirm dialog to a
 * faked picker result; each bubble's size label is then checked. He logs out, and the login screen
 * that follows is reused for lisi. Lisi's conversation list, unread count, notification and
 * fetched files are checked before the file screen's open action is expected to fire a text/plain
 * view intent. downloaded reads what landed under the device root path.
 */
package weaver.fw.com;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.xmpp.XmppConnection;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import weaver.fw.com.weaverlibrary.R;

/**
 * zhangsan sends lisi a file and a confidential file through the "+" plugins (upload confirmed,
 * file picked); the bubbles show name and size, and an empty file, which the server refuses, shows as
 * failed; lisi's chat pre-downloads the file (auto_download_file is on) and opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatFileTest {

    /**
     * 4 CJK characters at 3 UTF-8 bytes each make 12 bytes; times 200 that is 2400 bytes, which
     * the bubble shows as 2400 / 1024 = 2.34KB.
     */
    private static final byte[] REPORT = "季度报告".repeat(200).getBytes(StandardCharsets.UTF_8);

    @Test
    public void fileReachesTheOtherUser() throws Exception {
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        MainActivity main = AppRun.toMain("zhangsan", "123456");
        // Wait for the messaging connection before opening the chat, so the sends below start on a
        // connected client.
        assertTrue(AppRun.waitFor(XmppConnection::isConnected, 10000));
        ActivityUtil.openMessage(main, "2", "李四", null);
        Activity chat = AppRun.next(5000);
        View screen = chat.getWindow().getDecorView();
        // Opens the plugin panel, whose "Encrypted file" and "File" labels send then taps by their
        // text.
        AppRun.tap(screen, R.id.conversation_plus);
        send(chat, "Encrypted file", "secret.txt", "机密".getBytes(StandardCharsets.UTF_8));
        // 机密 is 2 characters of 3 UTF-8 bytes each, so the bubble shows 6B.
        assertTrue(AppRun.waitFor(() -> AppRun.texts(screen).containsAll(List.of("secret.txt", "6B")), 5000));
        send(chat, "File", "report.txt", REPORT);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(screen).containsAll(List.of("report.txt", "2.34KB")), 5000));
        send(chat, "File", "empty.txt", new byte[0]);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(screen).contains("!"), 5000)); // the server refuses an empty file
        chat.finish();
        // Logging out leads to the login screen, which next picks up for lisi's login.
        main.logOUt();

        MainActivity lisi = (MainActivity) AppRun.login((LoginActivity) AppRun.next(5000), "lisi", "654321");
        View list = lisi.findViewById(R.id.message_list);
        String zhangsan = ActivityUtil.getRYUserId("1");
        // Two unread messages are expected, the confidential file and the report, since the
        // refused empty file is not counted.
        assertTrue(AppRun.waitFor(() -> AppRun.texts(list).containsAll(List.of("张三", "[File]report.txt"))
                && RongIMClient.getInstance().getUnreadCount(Conversation.ConversationType.PRIVATE, zhangsan) == 2, 10000));
        NotificationManager notifications = (NotificationManager) lisi.getSystemService(Context.NOTIFICATION_SERVICE);
        // Both messages are expected to raise exactly one notification.
        assertTrue(AppRun.waitFor(() -> shadowOf(notifications).size() == 1, 2000));
        ActivityUtil.openMessage(lisi, "1", "张三", null);
        Activity reading = AppRun.next(5000);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(reading.getWindow().getDecorView()).containsAll(List.of("report.txt", "2.34KB")), 5000));
        Path root = Paths.get(ActivityUtil.getDeviceRootPath());
        // Both delivered files are fetched with no tap. downloaded counts only non-empty files, so
        // a partly written file does not count yet.
        assertTrue(AppRun.waitFor(() -> downloaded(root).size() == 2, 5000));
        assertArrayEquals(REPORT, Files.readAllBytes(downloaded(root).get("report.txt")));

        ViewGroup rows = reading.findViewById(R.id.conversation_messages);
        // The report was the last message delivered, so it is the last row of the list.
        View row = rows.getChildAt(rows.getChildCount() - 1);
        assertTrue(AppRun.texts(row).contains("report.txt"));
        row.findViewById(R.id.lel_download).performClick();
        Activity file = AppRun.next(5000);
        assertTrue(AppRun.texts(file.getWindow().getDecorView()).containsAll(List.of("report.txt", "Downloaded")));
        IntentFilter viewer = new IntentFilter(Intent.ACTION_VIEW);
        viewer.addDataType("text/plain");
        viewer.addCategory(Intent.CATEGORY_DEFAULT);
        // Registers an activity that takes ACTION_VIEW for text/plain, so the package manager has
        // a match for the view intent checked below.
        ComponentName textApp = new ComponentName("org.example.text", "org.example.text.View");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(textApp);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(textApp, viewer);
        AppRun.tap(file.getWindow().getDecorView(), R.id.file_download_action);
        // Read straight from the started-activity queue rather than through next, since the target
        // is not an app class that can be built.
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
    }

    /** Taps the plugin, confirms the upload and picks a new file of that name and content. */
    private static void send(Activity chat, String plugin, String name, byte[] content) throws Exception {
        AppRun.tapText(chat.getWindow().getDecorView(), plugin);
        // The plugin first asks to confirm the upload; OK leads on to the file picker.
        AppRun.tapText(AppRun.dialog().getWindow().getDecorView(), "OK");
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), content);
        // Hands the chat the new file's URI, as if the picker had returned it.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertTrue(AppRun.waitFor(() -> AppRun.texts(chat.getWindow().getDecorView()).contains(name), 5000));
    }

    /** The files fetched into the per-file folders of the download directory. */
    private static Map<String, Path> downloaded(Path root) {
        // Depth 2 reaches files one folder below root; entries directly in root and empty files
        // are left out. Two files with the same name would make toMap throw, and the catch wraps
        // that.
        try (Stream<Path> files = Files.walk(root, 2)) {
            return files.filter(p -> !p.getParent().equals(root) && p.toFile().isFile() && p.toFile().length() > 0)
                    .collect(Collectors.toMap(p -> p.getFileName().toString(), p -> p));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
