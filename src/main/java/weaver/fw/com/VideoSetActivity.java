/*
 * Shows one checkbox bound to a boolean preference, and isExternalOpen exposes that value to other
 * screens.
 */
package weaver.fw.com;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import weaver.fw.com.weaverlibrary.R;

/**
 * Video settings: whether chat videos open in another app instead of the app's own player
 * (VideoPlayerActivity reads isExternalOpen()).
 */
public class VideoSetActivity extends BaseActivity {

    /**
     * The preference key. The setting reads as off when it was never set.
     */
    private static final String KEY_EXTERNAL_OPEN = "video_external_open";

    public static boolean isExternalOpen() {
        return WeaverApplication.mPref.getBoolean(KEY_EXTERNAL_OPEN, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_set);
        CheckBox external = findViewById(R.id.video_set_external);
        // The box is checked before the listener is attached, so setting its starting state does
        // not write the preference back.
        external.setChecked(isExternalOpen());
        external.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // apply writes to disk in the background, but isExternalOpen sees the new value at
                // once from memory.
                WeaverApplication.mPref.edit().putBoolean(KEY_EXTERNAL_OPEN, isChecked).apply();
            }
        });
    }
}
