/*
 * Drives a one-to-one voice call through the app under Robolectric, with a media engine and a
 * signalling client logged in as user "2" acting as the callee, which record each invitation that
 * rings them and each user id that joins their channel. The test logs in through AppRun, opens the
 * chat with user 2, starts a voice call from the plus panel, answers from the callee side,
 * advances the main looper past a minute, hangs up and checks the chat summary and the server's
 * call reports. The channel id taken from the invitation ties the answer, the media join and the
 * reports together. Each step waits on state the step before it produced, so the order matters.
 */
package weaver.fw.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talrilia.imkit.RongContext;
import com.talrilia.voice.VoiceChatViewActivity;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.xmpp.XmppConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.agora.rtc2.ChannelMediaOptions;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.RtcEngineConfig;
import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.RtmCallEventListener;
import io.agora.rtm.RtmClient;
import stubserver.StubServer;
import weaver.fw.com.weaverlibrary.R;

/**
 * zhangsan calls lisi from their chat; lisi's phone (Agora stand-ins in this process) rings and
 * answers, both are in the call's channel; zhangsan hangs up after a minute: the call is reported to the
 * server and the chat shows the call's summary.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceCallTest {

    @Test
    public void callIsAnsweredHungUpAndReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before any screen opens, so the call path finds audio recording already allowed
        // and no runtime prompt appears.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // ShadowMediaPlayer only plays a data source it has media info for; this registers the
        // R.raw.call resource as 3000 ms long with a preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.call)),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Filled by Ringer on each incoming invitation; the test reads the first entry for its
        // channel id.
        List<RemoteInvitation> rings = new ArrayList<>();
        // User ids the callee's media handler sees join its channel; the caller is expected to
        // appear as uid 1.
        List<Integer> heard = new ArrayList<>();
        RtcEngineConfig media = new RtcEngineConfig();
        media.mAppId = "stub-agora-app";
        media.mEventHandler = new IRtcEngineEventHandler() {
            @Override
            public void onUserJoined(int uid, int elapsed) {
                heard.add(uid);
            }
        };
        RtcEngine lisiMedia = RtcEngine.create(media);
        RtmClient lisi = RtmClient.createInstance(app, "stub-agora-app", null);
        // The callee signs in as user id "2", the same id the chat is opened with, so the caller's
        // invitation is addressed to this client; no token is passed because no certificate is set
        // yet.
        lisi.login("", "2", null);
        lisi.getRtmCallManager().setEventListener(new Ringer(rings));
        // from here on signalling logins need the token the server signs for the user
        System.setProperty("stub.agora.appCertificate", "call-test-certificate");

        // Logs in as the caller and returns the main screen that the rest of the test starts from.
        MainActivity main = AppRun.toMain("zhangsan", "123456");
        // the main screen logs in to the signalling service 3 s after it opens
        assertTrue(AppRun.waitFor(() -> {
            // The main looper is paused, so each poll advances it 100 ms to let the delayed login
            // run; 10000 ms leaves ample room over the 3 s delay.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Ready means both that the XMPP link is up and that the SWRtmLogin preference flag is
            // true.
            return XmppConnection.isConnected() && RongContext.getInstance().sharedPreferences.getBoolean("SWRtmLogin", false);
        }, 10000));
        ActivityUtil.openMessage(main, "2", "李四", null);
        Activity chat = AppRun.next(5000);
        // Opens the chat's extension panel, whose touchable cells are then scanned by label.
        AppRun.tap(chat.getWindow().getDecorView(), R.id.conversation_plus);
        // Every touchable in the plugin grid is cast to TextView, so each cell must be a TextView;
        // only the one labelled "Voice call" is clicked.
        for (View cell : chat.getWindow().getDecorView().findViewById(R.id.conversation_plugins).getTouchables()) {
            if ("Voice call".contentEquals(((TextView) cell).getText())) {
                cell.performClick();
            }
        }
        Activity call = AppRun.next(5000);
        assertTrue(call instanceof VoiceChatViewActivity);
        // the window manager shows the screen (Robolectric leaves app windows hidden), so its call timer runs
        call.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        // The invitation reaching the callee shows that the call was placed.
        assertTrue(AppRun.waitFor(() -> rings.size() == 1, 5000));
        // While unanswered, the call screen shows the callee's name and the waiting prompt.
        assertTrue(AppRun.texts(call.getWindow().getDecorView()).containsAll(List.of("李四", "Waiting for an answer…")));

        // Both sides must use the channel named in the invitation, and the same id is the call_id
        // the server reports are filtered by.
        String channel = rings.get(0).getChannelId();
        lisi.getRtmCallManager().acceptRemoteInvitation(rings.get(0), null);
        // The callee joins the media channel as uid 2; the wait below passes once its handler has
        // seen uid 1, the caller, in the same channel.
        lisiMedia.joinChannel("", channel, 2, new ChannelMediaOptions());
        assertTrue(AppRun.waitFor(() -> heard.contains(1), 5000));
        // Moves main-looper time on by 65.5 s so the call timer passes one minute; the shown time
        // then reads 01:0x, for example 01:05.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(65500));
        // The hang-up button is found as the first child of the layout that holds tv_guaduan.
        View hangUp = ((ViewGroup) call.findViewById(R.id.tv_guaduan).getParent()).getChildAt(0);
        // Read before hanging up, because the screen finishes afterwards; the same text must
        // reappear in the chat summary.
        String lasted = ((TextView) call.findViewById(R.id.tv_user_time)).getText().toString();
        // The message of a failed assertion is the time that was actually shown.
        assertTrue(lasted, lasted.startsWith("01:0"));
        hangUp.performClick();

        // Both must hold: the call screen is finishing and the chat shows "Call time: " followed
        // by the exact mm:ss the timer showed.
        assertTrue(AppRun.waitFor(() -> call.isFinishing()
                && AppRun.texts(chat.getWindow().getDecorView()).contains("Call time: " + lasted), 5000));
        StubServer server = AppRun.stubServer();
        // placed, answered, ended
        assertTrue(AppRun.waitFor(() -> reports(server, channel).size() == 3, 5000));
        // call_status "2" picks the end-of-call report out of the three; get() throws if none has
        // that status.
        JsonObject ended = reports(server, channel).stream().filter(r -> "2".equals(r.get("call_status").getAsString())).findFirst().get();
        // Converts the shown mm:ss to seconds: with 01:05, substring(3) is "05", so the expected
        // call_duration is 60 + 5 = 65; this holds only because the minute part was asserted to be
        // 01.
        assertEquals(60 + Integer.parseInt(lasted.substring(3)), ended.get("call_duration").getAsInt());
    }

    /** The reports the stand-in server kept for the call. */
    private static List<JsonObject> reports(StubServer server, String channel) {
        // Keeps, in server.callReports() order, only the reports whose call_id equals the channel.
        List<JsonObject> reports = new ArrayList<>();
        for (JsonObject report : server.callReports()) {
            if (channel.equals(report.get("call_id").getAsString())) {
                reports.add(report);
            }
        }
        return reports;
    }

    /** lisi's phone: it keeps the invitations that ring it. */
    private static class Ringer implements RtmCallEventListener {
        /**
         * The test's own list, so invitations added here are what its waits poll.
         */
        private final List<RemoteInvitation> rings;

        Ringer(List<RemoteInvitation> rings) {
            this.rings = rings;
        }

        @Override
        public void onRemoteInvitationReceived(RemoteInvitation invitation) {
            rings.add(invitation);
        }

        /**
         * The remaining callbacks are left empty; the callee only needs to record invitations that
         * reach it.
         */
        @Override
        public void onLocalInvitationReceivedByPeer(LocalInvitation invitation) {
        }

        @Override
        public void onLocalInvitationAccepted(LocalInvitation invitation, String response) {
        }

        @Override
        public void onLocalInvitationRefused(LocalInvitation invitation, String response) {
        }

        @Override
        public void onLocalInvitationCanceled(LocalInvitation invitation) {
        }

        @Override
        public void onLocalInvitationFailure(LocalInvitation invitation, int errorCode) {
        }

        @Override
        public void onRemoteInvitationAccepted(RemoteInvitation invitation) {
        }

        @Override
        public void onRemoteInvitationRefused(RemoteInvitation invitation) {
        }

        @Override
        public void onRemoteInvitationCanceled(RemoteInvitation invitation) {
        }

        @Override
        public void onRemoteInvitationFailure(RemoteInvitation invitation, int errorCode) {
        }
    }
}
