package weaver.fw.com;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import weaver.fw.com.weaverlibrary.R;

/**
 * Browser setting: web pages open in the system WebView or in the X5 kernel. WebViewUtil picks
 * the web fragment from isUseX5().
 */
public class BrowserSelectActivity extends BaseActivity {

    private static final String KEY_USE_X5 = "browser_use_x5";

    /** Whether web pages use the X5 kernel (off until the user picks it). */
    public static boolean isUseX5() {
        return WeaverApplication.mPref.getBoolean(KEY_USE_X5, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser_select);
        RadioGroup group = findViewById(R.id.browser_group);
        ((RadioButton) findViewById(isUseX5() ? R.id.browser_x5 : R.id.browser_system)).setChecked(true);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                WeaverApplication.mPref.edit().putBoolean(KEY_USE_X5, checkedId == R.id.browser_x5).apply();
            }
        });
    }
}
