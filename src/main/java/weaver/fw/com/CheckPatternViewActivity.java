/*
 * Full-screen gesture lock that must be solved before the app continues. The two static starters
 * decide whether to show it and use the static isShowPattern flag to block a second launch until
 * onDestroy clears it. While it is shown, initData fetches the user's profile in the background to
 * refresh the cached avatar and display it. onPatternDetected checks each drawn pattern against
 * the stored one and keeps the failure count in storage; five wrong tries clear the pattern and
 * open the exit dialog. Back is ignored, and the two text buttons log out instead.
 */
package weaver.fw.com;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ecology.view.task.Callback;
import com.ecology.view.task.EMobileTask;
import com.zalmevel.platform.AppClose;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.util.StringUtil;
import com.zalmevel.platform.widget.WaterRelativeLayout;
import com.zalmevel.platform.xmpp.XmppConnection;
import com.talrilia.push.PushActionManager;

import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.provider.RoundImageView;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.SsoLoginUtil;
import weaver.fw.com.util.StatusBarColorUtil;
import weaver.fw.com.view.patternlockview.PatternLockUtils;
import weaver.fw.com.view.patternlockview.PatternView;
import weaver.fw.com.weaverlibrary.R;

public class CheckPatternViewActivity extends BaseActivity implements PatternView.OnPatternListener, View.OnClickListener {

    /**
     * Overridden so closing the lock screen plays no transition.
     */
    @Override
    public void finish() {
        super.finish();
        //无动画
        overridePendingTransition(R.anim.none_lib, R.anim.none_lib);
    }

    private RoundImageView userHead;
    private TextView tipText;
    private PatternView patternView;
    private TextView toLogin;
    private TextView forgetPass;
    private String server;
    public static final String IS_FROM_CHECK = "from_check";
    /**
     * Wrong attempts so far, kept in step with the count in PatternLockUtils and written back
     * after each failure.
     */
    private int errorPswTime = 0;
    private RelativeLayout relativeLayout;
    /**
     * Set when a starter launches the screen and cleared in onDestroy; while true, further launch
     * requests are ignored.
     */
    public static boolean isShowPattern = false;

    @Override
    public boolean canUseStatueBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //无动画
        overridePendingTransition(R.anim.none_lib, R.anim.none_lib);
        setContentView(R.layout.pattern_lock_view);
        StatusBarColorUtil.setStatusBarColorBg(this, getResources().getColor(R.color.work_center_setting_bg));
        // The watermark is drawn on top of the lock layout only when the config carries watermark
        // data.
        final WaterRelativeLayout waterRelativeLayout = (WaterRelativeLayout) findViewById(R.id.lock_layout);
        if (WeaverApplication.config != null && WeaverApplication.config.watermarkData != null) {
            waterRelativeLayout.isWaterOnTop(true);
            waterRelativeLayout.setWarterMart(WeaverApplication.config.watermarkData, WeaverApplication.config.watermarkData.enable_all);
        }
        initView();
        initData();
    }

    private void initView() {
        userHead = findViewById(R.id.user_head);
        tipText = findViewById(R.id.tip_text);
        tipText.setText(LanguageUtil.getText(this, "draw_gesture_password"));
        userHead = findViewById(R.id.user_head);
        patternView = findViewById(R.id.pl_pattern);
        toLogin = findViewById(R.id.to_login);
        toLogin.setText(LanguageUtil.getText(this, "login_user_other_account"));
        forgetPass = findViewById(R.id.forget_pass);
        forgetPass.setText(LanguageUtil.getText(this, "forget_gesture_password"));
        toLogin.setOnClickListener(this);
        forgetPass.setOnClickListener(this);
        patternView.setOnPatternListener(this);
        initAnim();
    }

    /**
     * server is loaded only in these callbacks. Until the request finishes it keeps null. If
     * errcode is not "0", it is not loaded at all. errorPswTime is read from the stored count first.
     */
    private void initData() {
        errorPswTime = PatternLockUtils.getErrorPswTimes();
        EMobileTask.doAsync(mContext, "", "", new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                // Runs off the main thread and reads the current user's id from the config.
                String url = WeaverApplication.application.getServerAddress() + "/api/baseuser/get?id=" + WeaverApplication.config.contacts.userId;
                return OkHttpHelper.getInstance(mContext).getAndGetJson(url);
            }
        }, new Callback<JSONObject>() {
            @Override
            public void onCallback(JSONObject json) {
                String code = ActivityUtil.getDataFromJson(json, "errcode");
                if ("0".equals(code)) {
                    String avatar = ActivityUtil.getDataFromJson(json, "avatar");
                    // The media_id values inside each JSON are compared only when the server
                    // avatar string differs from the cached one. The cache is replaced if either
                    // id is non-empty and differs from the other, e.g. remote "a1" against local
                    // "" updates it. A parse error leaves the cache unchanged.
                    if (StringUtil.isNotEmpty(avatar) && !avatar.equals(WeaverApplication.config.contacts.avatar)) {
                        try {
                            String remoteAvatar = ActivityUtil.getDataFromJson(new JSONObject(avatar), "media_id");
                            String localAvatar = ActivityUtil.getDataFromJson(new JSONObject(WeaverApplication.config.contacts.avatar), "media_id");
                            if (StringUtil.isNotEmpty(remoteAvatar) && !remoteAvatar.equals(localAvatar) || StringUtil.isNotEmpty(localAvatar) && !localAvatar.equals(remoteAvatar)) {
                                WeaverApplication.config.contacts.avatar = avatar;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    server = getIntent().getStringExtra("server");
                    errorPswTime = PatternLockUtils.getErrorPswTimes();
                    // The image comes from the cached avatar, which may have just been refreshed,
                    // and uses the server address passed in the launch intent.
                    String mediaId = ActivityUtil.getDataFromJson(StringUtil.String2Json(WeaverApplication.config.contacts.avatar), "media_id");
                    if (!TextUtils.isEmpty(mediaId)) {
                        String url = server + "/api/media/get?media_id=" + mediaId;
                        GlideUtil.getInstance().loadCicle(mContext, userHead, url, R.drawable.rc_default_portrait);
                    }
                }
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception e) {
                // On a failed request the cached avatar is still shown, as long as it is non-empty
                // and parses as JSON.
                server = getIntent().getStringExtra("server");
                errorPswTime = PatternLockUtils.getErrorPswTimes();
                try {
                    String localAvatar = WeaverApplication.config.contacts.avatar;
                    if (!TextUtils.isEmpty(localAvatar)) {
                        String mediaId = ActivityUtil.getDataFromJson(new JSONObject(localAvatar), "media_id");
                        String url = server + "/api/media/get?media_id=" + mediaId;
                        GlideUtil.getInstance().loadCicle(mContext, userHead, url, R.drawable.rc_default_portrait);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both buttons clear pending push actions and the stored pattern, then log out; only the
        // other-account button also finishes this screen.
        if (v.getId() == R.id.to_login) {
            PushActionManager.getInstance().clearAction();
            PatternLockUtils.clearAllPattern();
            logOut();
            finish();
        } else if (v.getId() == R.id.forget_pass) {
            PushActionManager.getInstance().clearAction();
            PatternLockUtils.clearAllPattern();
            logOut();
        }
    }

    private void logOut() {
        try {
            Toast.makeText(CheckPatternViewActivity.this, "即将清除app缓存，并注销到登录页", Toast.LENGTH_LONG).show();
            SsoLoginUtil.logoutAndGoToNativeOrSsoLogin(this, false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back is swallowed, so it does not leave the lock screen.
     */
    @Override
    public void onBackPressed() {
        //禁止点击返回键
    }

    @Override
    public void onPatternStart() {

    }

    @Override
    public void onPatternCleared() {

    }

    @Override
    public void onPatternCellAdded(List<PatternView.Cell> pattern) {

    }

    @Override
    public void onPatternDetected(List<PatternView.Cell> pattern) {
        // A correct pattern resets the failure count and returns RESULT_OK. If a push action is
        // pending, the app is marked as in front, and the action is run only while the XMPP
        // connection is up.
        if (PatternLockUtils.isPatternCorrect(pattern)) {
            tipText.setText(LanguageUtil.getText(this, "unlocked"));
            tipText.setTextColor(getResources().getColor(R.color.work_center_list_bottom_title));
            PatternLockUtils.setErrorPswTimes(0);
            setResult(RESULT_OK, new Intent());
            if (PushActionManager.getInstance().getPushAction() != null) {
                if (XmppConnection.isConnected()) {
                    PushActionManager.getInstance().setFront(true);
                    PushActionManager.getInstance().startPushAction(this);
                } else {
                    PushActionManager.getInstance().setFront(true);
                }
            }
            finish();
        } else {
            // The pre-increment stores the new count, and the remaining tries are 5 minus it; e.g.
            // the second failure shows 3 left.
            PatternLockUtils.setErrorPswTimes(++errorPswTime);
            patternView.setDisplayMode(PatternView.DisplayMode.Wrong);
            // On the fifth failure the count and pattern are cleared and the exit dialog is shown;
            // the early return skips the delayed clear.
            if (errorPswTime >= 5) {
                PatternLockUtils.setErrorPswTimes(0);
                PatternLockUtils.clearAllPattern();
                ActivityUtil.exitDialog(this);
                return;
            } else {
                String tipStr = String.format(LanguageUtil.getText(this, "pass_err_and_input_times"), 5 - errorPswTime);
                tipText.setText(tipStr);
                tipText.setTextColor(Color.RED);
                tipText.startAnimation(mShakeAnim);
            }
        }
        // The drawn pattern is cleared 1.5 s later for both a correct pattern and a wrong one
        // below the limit.
        postClearPatternRunnable();
    }

    private Animation mShakeAnim;

    private void initAnim() {
        mShakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake_x);
    }

    private final Runnable clearPatternRunnable = new Runnable() {
        @Override
        public void run() {
            if (patternView != null) {
                patternView.clearPattern();
            }
        }
    };

    /**
     * Cancels any pending clear first, so only the latest pattern's timer runs.
     */
    protected void postClearPatternRunnable() {
        removeClearPatternRunnable();
        patternView.postDelayed(clearPatternRunnable, 1500);
    }

    protected void removeClearPatternRunnable() {
        patternView.removeCallbacks(clearPatternRunnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isShowPattern = false;
    }

    /**
     * Shows nothing if a third-party pattern change marker is set (it is reset and consumed) or
     * the user has logged out. Otherwise it launches only when the lock is enabled, this screen is
     * not current, WelcomeActivity.isOnCreate is true and isShowPattern is false.
     */
    public static void startPatternActivity(Context context) {
        if (PatternLockUtils.isThirdPatternChange()) {
            PatternLockUtils.resetAllthirdChangeSymb();
            return;
        }
        boolean isLogut = WeaverApplication.mPref.getBoolean("isLogOut", false);
        if (isLogut) {
            return;
        }
        boolean isCurrentPattern = AppClose.getInstance().getCurrActivity() instanceof CheckPatternViewActivity;
        if (PatternLockUtils.isOpenPattern() && !isCurrentPattern && WelcomeActivity.isOnCreate && !isShowPattern) {
            isShowPattern = true;
            Intent intent = new Intent(context, CheckPatternViewActivity.class);
            // NEW_TASK lets a context that is not an activity start the screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("server", WeaverApplication.application.getServerAddress());
            context.startActivity(intent);
        }
    }

    /**
     * Same gates as startPatternActivity, but launched for a result so the caller gets RESULT_OK
     * after a correct pattern; the calling activity starts it, so no NEW_TASK flag is set.
     */
    public static void startPatternActivityForResult(Activity activity, int requestCode) {
        if (PatternLockUtils.isThirdPatternChange()) {
            PatternLockUtils.resetAllthirdChangeSymb();
            return;
        }
        boolean isLogut = WeaverApplication.mPref.getBoolean("isLogOut", false);
        if (isLogut) {
            return;
        }
        boolean isCurrentPattern = AppClose.getInstance().getCurrActivity() instanceof CheckPatternViewActivity;
        if (PatternLockUtils.isOpenPattern() && !isCurrentPattern && WelcomeActivity.isOnCreate && !isShowPattern) {
            isShowPattern = true;
            Intent intent = new Intent(activity, CheckPatternViewActivity.class);
            intent.putExtra("server", WeaverApplication.application.getServerAddress());
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
