package com.talrilia.voice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ecology.view.task.Callback;
import com.ecology.view.task.EMobileTask;
import com.talrilia.imkit.RongIM;

import io.agora.rtc2.ChannelMediaOptions;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;
import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.RtmCallEventListener;

import org.json.JSONArray;

import java.util.concurrent.Callable;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * One-to-one video call, the video twin of VoiceChatViewActivity. The caller ("send") invites the
 * callee ("userId") to the channel ("channelName") and joins it once the invitation is accepted;
 * the callee accepts or refuses the invitation it received; "isBack" rejoins a running call.
 * Either side's hang-up, or the other side leaving the channel, ends the call.
 */
public class VideoChatViewActivity extends BaseActivity implements View.OnClickListener {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String userId;
    private String userName;
    private String channelName;
    private String channelKey;
    private boolean isSend;
    private boolean accepted;
    private boolean joined;
    private RtcEngine rtcEngine;
    private TextView stateView;
    private View receiveLayout;

    private final IRtcEngineEventHandler rtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onUserJoined(int uid, int elapsed) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stateView.setText("In call");
                }
            });
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video_chat_view);
        userId = getIntent().getStringExtra("userId");
        userName = getIntent().getStringExtra("userName");
        channelName = getIntent().getStringExtra("channelName");
        channelKey = getIntent().getStringExtra("channelKey");
        isSend = getIntent().getBooleanExtra("send", false);
        VoiceUtils.IS_IN_CALLING = true;

        ((TextView) findViewById(R.id.video_chat_name)).setText(userName);
        stateView = findViewById(R.id.video_chat_state);
        receiveLayout = findViewById(R.id.ll_video_chat_receive);
        findViewById(R.id.video_chat_accept).setOnClickListener(this);
        findViewById(R.id.video_chat_refuse).setOnClickListener(this);
        findViewById(R.id.video_chat_hang_up).setOnClickListener(this);

        rtcEngine = RongIM.setAutioInstance();
        if (rtcEngine != null) {
            rtcEngine.enableVideo();
            rtcEngine.addHandler(rtcEventHandler);
        }

        if (getIntent().getBooleanExtra("isBack", false)) {
            accepted = true;
            receiveLayout.setVisibility(View.GONE);
            joinChannel();
        } else if (isSend) {
            receiveLayout.setVisibility(View.GONE);
            stateView.setText(LanguageUtil.getText(this, "wait_people_answer"));
            invite();
        } else {
            receiveLayout.setVisibility(View.VISIBLE);
            stateView.setText(userName + " invites you to a video call");
            VoiceUtils.startNotice(this);
        }
    }

    private void invite() {
        if (RongIM.getInstance().getRtmCallManager() != null) {
            RongIM.getInstance().getRtmCallManager().setEventListener(new RtmCallEventListener() {
                @Override
                public void onLocalInvitationReceivedByPeer(LocalInvitation localInvitation) {
                }

                @Override
                public void onLocalInvitationAccepted(LocalInvitation localInvitation, String response) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            VoiceUtils.stopNotice();
                            accepted = true;
                            joinChannel();
                        }
                    });
                }

                @Override
                public void onLocalInvitationRefused(LocalInvitation localInvitation, String response) {
                    endWith(LanguageUtil.getText(VideoChatViewActivity.this, "The_other_side_is_busy"));
                }

                @Override
                public void onLocalInvitationCanceled(LocalInvitation localInvitation) {
                }

                @Override
                public void onLocalInvitationFailure(LocalInvitation localInvitation, int errorCode) {
                    endWith("The call could not be made");
                }

                @Override
                public void onRemoteInvitationReceived(RemoteInvitation remoteInvitation) {
                    // Busy in this call: other invitations are refused.
                    VoiceUtils.sendRefuseMsg(remoteInvitation.getCallerId(), remoteInvitation);
                }

                @Override
                public void onRemoteInvitationAccepted(RemoteInvitation remoteInvitation) {
                }

                @Override
                public void onRemoteInvitationRefused(RemoteInvitation remoteInvitation) {
                }

                @Override
                public void onRemoteInvitationCanceled(RemoteInvitation remoteInvitation) {
                }

                @Override
                public void onRemoteInvitationFailure(RemoteInvitation remoteInvitation, int errorCode) {
                }
            });
        }
        JSONArray members = new JSONArray();
        members.put(userId);
        members.put(VoiceUtils.getMyUserId());
        final String content = VoiceUtils.getTransportMsgContentInvite(channelName, "VIDEO", members.toString(),
                VoiceUtils.getMyUserId(), "");
        // The caller's own name may have to be asked from the server, so off the main thread.
        EMobileTask.doAsync(this, null, null, new Callable<String>() {
            @Override
            public String call() throws Exception {
                return VoiceUtils.getUserName(VoiceUtils.getMyUserId(), VideoChatViewActivity.this);
            }
        }, new Callback<String>() {
            @Override
            public void onCallback(String myName) {
                VoiceUtils.inviteUserToChannel(myName + "发起视频通话", channelName, userId, content, handler);
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception e) {
                endWith("The call could not be made");
            }
        });
        VoiceUtils.startNotice(this);
    }

    private void endWith(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DisplayToast(message);
                finish();
            }
        });
    }

    private void joinChannel() {
        stateView.setText("Connecting…");
        if (rtcEngine == null || joined) {
            return;
        }
        int myUid;
        try {
            myUid = Integer.parseInt(VoiceUtils.getMyUserId());
        } catch (NumberFormatException e) {
            myUid = 0;
        }
        ChannelMediaOptions options = new ChannelMediaOptions();
        options.autoSubscribeAudio = true;
        options.publishMicrophoneTrack = true;
        joined = rtcEngine.joinChannel(channelKey, channelName, myUid, options) == 0;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.video_chat_accept) {
            VoiceUtils.stopNotice();
            VoiceUtils.sendAcceptMsg(userId, RongIM.getInstance().getRemoteInvitation());
            accepted = true;
            receiveLayout.setVisibility(View.GONE);
            joinChannel();
        } else if (id == R.id.video_chat_refuse) {
            VoiceUtils.stopNotice();
            VoiceUtils.sendRefuseMsg(userId, RongIM.getInstance().getRemoteInvitation());
            finish();
        } else if (id == R.id.video_chat_hang_up) {
            if (isSend && !accepted) {
                VoiceUtils.cancelRtmInvite(userId, VoiceUtils.localInvitationMap.get(userId));
            } else if (!isSend && !accepted) {
                VoiceUtils.sendRefuseMsg(userId, RongIM.getInstance().getRemoteInvitation());
            }
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        VoiceUtils.stopNotice();
        VoiceUtils.IS_IN_CALLING = false;
        if (rtcEngine != null) {
            if (joined) {
                rtcEngine.leaveChannel();
            }
            RtcEngine.destroy();
        }
        super.onDestroy();
    }
}
