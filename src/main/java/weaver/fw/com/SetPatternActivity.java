/*
 * Asks the user to draw an unlock pattern twice. A long enough first drawing is kept, and the
 * second must equal it. Then the pattern is saved and the screen finishes with RESULT_OK, while a
 * mismatch goes back to the first step. forceStartActivity decides from the app config whether to
 * open this screen in the mode that back cannot leave.
 */
package weaver.fw.com;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;


import java.util.ArrayList;
import java.util.List;

import weaver.fw.com.view.patternlockview.PatternLockUtils;
import weaver.fw.com.view.patternlockview.PatternView;
import weaver.fw.com.weaverlibrary.R;

/**
 * Draw a pattern twice to set it (PatternLockUtils.setPattern); finishes with RESULT_OK once
 * both drawings match. In force mode the back key is ignored, so a lock must be set.
 */
public class SetPatternActivity extends BaseActivity implements PatternView.OnPatternListener {

    public static final String EXTRA_FORCE = "force";
    /**
     * The shortest first drawing that is accepted. A three-dot pattern is rejected and the user
     * draws again.
     */
    private static final int MIN_CELLS = 4;

    private TextView tipText;
    private PatternView patternView;
    /**
     * Null until a valid first drawing exists, and again after a mismatch. It holds a copy of that
     * drawing to compare with the second.
     */
    private List<PatternView.Cell> firstPattern;
    private boolean isForce;

    /**
     * Opens the screen in force mode when the server forces an unlock method and none is on
     * here; otherwise does nothing.
     */
    public static void forceStartActivity(Activity activity) {
        // Besides the config check, this also returns when there is no activity, when a pattern
        // screen or the lock screen is already in front, or when face_awake is set.
        if (activity == null || activity instanceof SetPatternActivity || activity instanceof PatternLockActivity
                || WeaverApplication.config == null || !WeaverApplication.config.app_force_security
                || WeaverApplication.config.face_awake || PatternLockActivity.hasUnlockMethod()) {
            return;
        }
        Intent intent = new Intent(activity, SetPatternActivity.class);
        intent.putExtra(EXTRA_FORCE, true);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pattern);
        isForce = getIntent().getBooleanExtra(EXTRA_FORCE, false);
        tipText = findViewById(R.id.set_pattern_tip);
        patternView = findViewById(R.id.set_pattern_view);
        patternView.setOnPatternListener(this);
        tipText.setText("请绘制手势密码");
    }

    @Override
    public void onBackPressed() {
        // In force mode back does nothing, so the only way out is to complete a pattern.
        if (!isForce) {
            super.onBackPressed();
        }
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
        if (firstPattern == null) {
            if (pattern.size() < MIN_CELLS) {
                showWrong("至少连接" + MIN_CELLS + "个点，请重新绘制");
                return;
            }
            // The list is copied so that later changes to the list passed in cannot alter the
            // stored first drawing.
            firstPattern = new ArrayList<>(pattern);
            tipText.setTextColor(Color.BLACK);
            tipText.setText("请再次绘制手势密码");
            patternView.clearPattern();
        } else if (firstPattern.equals(pattern)) {
            PatternLockUtils.setPattern(pattern);
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            // A mismatch also drops the first drawing, so the user must draw both times again.
            firstPattern = null;
            showWrong("两次绘制不一致，请重新绘制");
        }
    }

    private void showWrong(String tip) {
        tipText.setTextColor(Color.RED);
        tipText.setText(tip);
        patternView.clearPattern();
    }
}
