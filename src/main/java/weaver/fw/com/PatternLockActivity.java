/*
 * Manages the app's pattern unlock and reports whether any local unlock method is on.
 * LoginActivity calls hasUnlockMethod to decide whether to open this screen forced. In forced
 * mode, onCreate starts SetPatternActivity at once, and onActivityResult passes RESULT_OK back to
 * the caller. refresh redraws the state text and buttons from PatternLockUtils after each change.
 */
package weaver.fw.com;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalmevel.platform.util.ActivityUtil;

import weaver.fw.com.view.patternlockview.PatternLockUtils;
import weaver.fw.com.weaverlibrary.R;

/**
 * The app password (gesture) setting: turns the pattern lock on by drawing a pattern
 * (SetPatternActivity) or off, and changes it. Opened with "isFromLoginActivity" or
 * "app_force_security" the server forces a lock, so it goes straight to drawing one and finishes
 * with RESULT_OK once it is set.
 */
public class PatternLockActivity extends BaseActivity implements View.OnClickListener {

    private static final int REQUEST_SET_PATTERN = 1;

    /**
     * isForced is set when either forcing extra is present. It is passed to SetPatternActivity and
     * decides whether a successful set ends this screen.
     */
    private boolean isForced;
    private TextView stateText;
    private Button switchButton;
    private View changeButton;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, PatternLockActivity.class));
    }

    /**
     * True when any local unlock (finger, face, new finger, QYS shield with encryption, pattern)
     * is on for the current server and user.
     */
    public static boolean hasUnlockMethod() {
        // The preference keys have the current server-and-user string as a prefix, so each account
        // has its own unlock settings.
        String key = ActivityUtil.getServerAndUserString();
        // The QYS shield counts only when its flag is on and the loaded config enables its
        // encryption. A null config makes it count as off.
        return WeaverApplication.mPref.getBoolean(key + "isOpenFinger", false)
                || WeaverApplication.mPref.getBoolean(key + "isOpenFace", false)
                || WeaverApplication.mPref.getBoolean(key + "isOpenNewFinger", false)
                || (WeaverApplication.mPref.getBoolean(key + "isOpenQYSAuth", false)
                && WeaverApplication.config != null && WeaverApplication.config.enAbleQYSAuthEncrpty)
                || PatternLockUtils.isOpenPattern();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pattern_lock);
        stateText = findViewById(R.id.pattern_lock_state);
        switchButton = findViewById(R.id.pattern_lock_switch);
        changeButton = findViewById(R.id.pattern_lock_change);
        switchButton.setOnClickListener(this);
        changeButton.setOnClickListener(this);
        isForced = getIntent().getBooleanExtra("isFromLoginActivity", false)
                || getIntent().getBooleanExtra("app_force_security", false);
        if (isForced) {
            // In forced mode the pattern drawing starts at once. refresh still runs so the screen
            // is correct if the user comes back without setting one.
            startSetPattern();
        }
        refresh();
    }

    private void refresh() {
        boolean open = PatternLockUtils.isOpenPattern();
        stateText.setText(open ? "手势密码已开启" : "手势密码未开启");
        switchButton.setText(open ? "关闭手势密码" : "开启手势密码");
        changeButton.setVisibility(open ? View.VISIBLE : View.GONE);
    }

    private void startSetPattern() {
        Intent intent = new Intent(this, SetPatternActivity.class);
        intent.putExtra(SetPatternActivity.EXTRA_FORCE, isForced);
        startActivityForResult(intent, REQUEST_SET_PATTERN);
    }

    @Override
    public void onClick(View v) {
        // The switch turns the pattern off when one is on. A switch press while off, and the
        // change button, both start drawing a new pattern.
        if (v.getId() == R.id.pattern_lock_switch && PatternLockUtils.isOpenPattern()) {
            PatternLockUtils.clearAllPattern();
            refresh();
        } else {
            startSetPattern();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SET_PATTERN) {
            return;
        }
        // A forced screen closes only after a successful set. If the drawing is cancelled, the
        // screen stays with the default cancelled result, and the login does not go on to the main
        // screen.
        if (isForced && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
            return;
        }
        // refresh runs after a set or a cancel, so the switch label and the change button follow
        // the stored pattern.
        refresh();
    }
}
