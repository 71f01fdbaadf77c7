/*
 * Sends three file messages from zhangsan to lisi straight through RongIM. A send listener and a
 * per-message callback record what happens to each file. The listener's onSend stops any file
 * whose name starts with stopped, and onSent puts either ok or the error code into heard. The
 * callbacks store the latest sent status per name into status. The test waits for two onSent
 * reports, since the stopped file gets none, then checks each outcome.
 */
package weaver.fw.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talrilia.imkit.RongIM;
import com.talrilia.message.FileMessage;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.xmpp.XmppConnection;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The send status of a file message: an uploaded file ends SENT, one the server refuses to store (empty)
 * ends FAILED and the send listener hears of the failure, and one the send listener stops is not sent.
 */
@RunWith(RobolectricTestRunner.class)
public class FileSendStatusTest {

    @Test
    public void sentFailedOrStopped() throws Exception {
        AppRun.toMain("zhangsan", "123456");
        assertTrue(AppRun.waitFor(XmppConnection::isConnected, 10000));
        Map<String, Object> heard = new HashMap<>();
        RongIM.getInstance().setSendMessageListener(new RongIM.OnSendMessageListener() {
            @Override
            public Message onSend(Message message) {
                // Returning null from onSend is what stops the message; returning it unchanged
                // lets it go on.
                return name(message).startsWith("stopped") ? null : message;
            }

            @Override
            public boolean onSent(Message message, RongIM.SentMessageErrorCode error) {
                // A null error means the send went through, so it is stored as ok to tell it apart
                // from a missing entry.
                heard.put(name(message), error == null ? "ok" : error);
                return false;
            }
        });
        Map<String, Message.SentStatus> status = new HashMap<>();
        for (String name : new String[]{"stopped.txt", "empty.txt", "report.txt"}) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            // The empty file gets zero bytes, which the server refuses; the others hold 内容, which
            // is 6 UTF-8 bytes.
            Files.write(file.toPath(), name.startsWith("empty") ? new byte[0] : "内容".getBytes("UTF-8"));
            FileMessage content = new FileMessage();
            content.setContent(name);
            content.setFilepath(file.getAbsolutePath());
            // For report.txt this gives {"fileSize":"6"}, with the size as a string.
            content.setExtra("{\"fileSize\":\"" + file.length() + "\"}");
            String lisi = ActivityUtil.getRYUserId("2");
            RongIM.getInstance().sendFileMessage(lisi, Conversation.ConversationType.PRIVATE, lisi, content, new RongIMClient.SendImageMessageCallback() {
                @Override
                public void onAttached(Message message) {
                    // Each callback overwrites the status stored under the name, so the map keeps
                    // the last one reported.
                    status.put(name, message.getSentStatus());
                }

                @Override
                public void onError(Message message, RongIMClient.ErrorCode code) {
                    status.put(name, message.getSentStatus());
                }

                @Override
                public void onSuccess(Message message) {
                    status.put(name, message.getSentStatus());
                }

                @Override
                public void onProgress(Message message, int progress) {
                }
            });
        }
        assertTrue(AppRun.waitFor(() -> heard.size() == 2, 8000));
        assertEquals(Message.SentStatus.SENT, status.get("report.txt"));
        assertEquals("ok", heard.get("report.txt"));
        assertEquals(Message.SentStatus.FAILED, status.get("empty.txt"));
        assertEquals(RongIM.SentMessageErrorCode.UNKNOWN, heard.get("empty.txt"));
        // No callback fired for the stopped file, so it has no entry in either map.
        assertNull(status.get("stopped.txt"));
        assertNull(heard.get("stopped.txt"));
    }

    private static String name(Message message) {
        return ((FileMessage) message.getContent()).getContent();
    }
}
