package weaver.fw.com;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.base.TextFontUtil;
import com.talrilia.eventbus.RefreshPage;

import org.greenrobot.eventbus.EventBus;

import weaver.fw.com.weaverlibrary.R;

/**
 * The app's text size: one of TextFontUtil's five steps (0 smallest, 1 normal, 4 largest). Once the
 * user has picked one, the server's default size (app_default_fontsize) no longer applies.
 */
public class SetTextSizeActivity extends BaseActivity {

    private static final String KEY_HAS_SET_INDEX = "hasSetTextSizeIndex";
    private static final int[] BUTTON_IDS = {R.id.text_size_0, R.id.text_size_1, R.id.text_size_2,
            R.id.text_size_3, R.id.text_size_4};

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, SetTextSizeActivity.class));
    }

    /** Whether the user has picked a text size. */
    public static boolean hasSetIndex() {
        return WeaverApplication.mPref.getBoolean(KEY_HAS_SET_INDEX, false);
    }

    public static void setIndex(boolean hasSet) {
        WeaverApplication.mPref.edit().putBoolean(KEY_HAS_SET_INDEX, hasSet).commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_text_size);
        RadioGroup group = findViewById(R.id.text_size_group);
        ((RadioButton) findViewById(BUTTON_IDS[TextFontUtil.getCurrentIndex()])).setChecked(true);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < BUTTON_IDS.length; i++) {
                    if (BUTTON_IDS[i] == checkedId && i != TextFontUtil.getCurrentIndex()) {
                        TextFontUtil.setCurrentIndex(i);
                        setIndex(true);
                        // The new font scale applies to screens built from now on.
                        EventBus.getDefault().post(new RefreshPage());
                        recreate();
                    }
                }
            }
        });
    }
}
