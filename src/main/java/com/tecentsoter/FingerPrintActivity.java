/*
 * Shows a lock screen built in code and starts the fingerprint prompt at once; tapping the retry
 * text starts it again. A match sets RESULT_OK and closes the screen, while the password link logs
 * out and closes it. Each prompt gets its own CancellationSignal. The previous signal is cancelled
 * before a new prompt starts, and the current one is cancelled on destroy. Below Android P, or
 * when starting the prompt throws, only a message pointing to password login is shown.
 */
package com.tecentsoter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.platform.BaseActivity;

/**
 * The fingerprint lock screen shown when the app comes back after the lock interval: the user
 * unlocks with a fingerprint (the system biometric prompt) or leaves through "log in with password",
 * which logs out. Back does nothing, so the app stays locked until one of the two.
 */
public class FingerPrintActivity extends BaseActivity {
    private TextView tipView;
    private CancellationSignal cancellationSignal;

    public static void startFingerActivity(Context context) {
        Intent intent = new Intent(context, FingerPrintActivity.class);
        // A context that is not an Activity, such as the application context, can start an
        // activity only in a new task, so the flag is added there.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Converts dp to pixels, e.g. 120 dp at density 2.0 gives a 240 px top padding.
        float density = getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(0, (int) (120 * density), 0, 0);

        tipView = new TextView(this);
        tipView.setText("请验证指纹解锁");
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tipView.setTextColor(Color.parseColor("#333333"));
        root.addView(tipView);

        TextView retry = new TextView(this);
        retry.setText("点击进行指纹验证");
        retry.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        retry.setTextColor(Color.parseColor("#2F8CFA"));
        retry.setPadding(0, (int) (40 * density), 0, (int) (16 * density));
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries through authenticate(), which first cancels any prompt still running.
                authenticate();
            }
        });
        root.addView(retry);

        TextView toLogin = new TextView(this);
        toLogin.setText("使用密码登录");
        toLogin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        toLogin.setTextColor(Color.parseColor("#999999"));
        toLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs out through the inherited logOUt() and then closes the lock screen.
                logOUt();
                finish();
            }
        });
        root.addView(toLogin);
        setContentView(root);
        // The prompt appears as soon as the screen is created, without waiting for a tap.
        authenticate();
    }

    private void authenticate() {
        // BiometricPrompt exists only from API 28 (P); older devices get just the message, and
        // each retry tap shows it again.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            tipView.setText("当前设备不支持指纹验证，请使用密码登录");
            return;
        }
        // Cancels the earlier prompt so repeated retry taps never leave two prompts running.
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
        }
        cancellationSignal = new CancellationSignal();
        try {
            BiometricPrompt prompt = new BiometricPrompt.Builder(this)
                    .setTitle("指纹解锁")
                    .setNegativeButton("取消", getMainExecutor(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            tipView.setText("请验证指纹解锁");
                        }
                    })
                    .build();
            prompt.authenticate(cancellationSignal, getMainExecutor(), new BiometricPrompt.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                    // RESULT_OK with an empty intent tells a caller that started this screen for a
                    // result that the unlock worked.
                    setResult(RESULT_OK, new Intent());
                    finish();
                }

                @Override
                public void onAuthenticationFailed() {
                    // A fingerprint was read but did not match; the prompt stays open, so only the
                    // tip changes.
                    tipView.setText("指纹不匹配，请重试");
                }

                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    // An error ends this prompt, cancellation included, and the system's message
                    // is shown until the user taps retry.
                    tipView.setText(errString);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while building or starting the prompt falls back to the password-login
            // message.
            tipView.setText("当前设备不支持指纹验证，请使用密码登录");
        }
    }

    @Override
    public void onBackPressed() {
        // The app stays locked until the fingerprint matches or the user logs in again.
    }

    @Override
    protected void onDestroy() {
        // Cancelling on destroy closes any system prompt still open, so it cannot call back into a
        // closed screen.
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
        }
        super.onDestroy();
    }
}
