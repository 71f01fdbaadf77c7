/*
 * Locks the screen behind the platform BiometricPrompt. authenticate runs on create and again from
 * the verify button, and only a successful match sets RESULT_OK and finishes. Failures and errors
 * only update the tip text, the exit button hands off to ActivityUtil.exitDialog, and back does
 * nothing.
 */
package weaver.fw.com;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.view.View;
import android.widget.TextView;

import com.zalmevel.platform.util.ActivityUtil;

import weaver.fw.com.weaverlibrary.R;

/**
 * Unlock with the system fingerprint ("isOpenNewFinger"): the system biometric prompt opens at
 * once and again on a tap; a match finishes with RESULT_OK. The back key is ignored; the exit
 * button offers to leave the app, as the gesture lock does.
 */
public class FingerLoginActivity extends BaseActivity implements View.OnClickListener {

    private TextView tipText;

    public static void startFingerLogin(Context context) {
        Intent intent = new Intent(context, FingerLoginActivity.class);
        // startActivity from a context that is not an Activity, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finger_login);
        tipText = findViewById(R.id.finger_login_tip);
        findViewById(R.id.finger_login_verify).setOnClickListener(this);
        findViewById(R.id.finger_login_exit).setOnClickListener(this);
        authenticate();
    }

    private void authenticate() {
        // BiometricPrompt exists only from API 28 (P). Older devices get a tip and no prompt on
        // every attempt.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            tipText.setText("This phone offers no fingerprint prompt");
            return;
        }
        // A new prompt and CancellationSignal are built on each call. Callbacks run on the main
        // executor, so they can set tipText directly.
        BiometricPrompt prompt = new BiometricPrompt.Builder(this)
                .setTitle("Fingerprint unlock")
                .setNegativeButton("Cancel", getMainExecutor(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tipText.setText("Tap to verify your fingerprint");
                    }
                })
                .build();
        prompt.authenticate(new CancellationSignal(), getMainExecutor(), new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                // The result reaches only a caller that used startActivityForResult;
                // startFingerLogin uses plain startActivity.
                setResult(RESULT_OK, new Intent());
                finish();
            }

            @Override
            public void onAuthenticationFailed() {
                // A finger that does not match keeps the prompt open, so only the tip changes
                // here.
                tipText.setText("Fingerprint not recognised, try again");
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // Errors end the prompt, for example a cancel or too many attempts; the system's
                // own message is shown, and a tap on verify starts again.
                tipText.setText(errString);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.finger_login_verify) {
            authenticate();
        } else if (v.getId() == R.id.finger_login_exit) {
            ActivityUtil.exitDialog(this);
        }
    }

    @Override
    public void onBackPressed() {
        // The lock cannot be skipped with the back key.
    }
}
