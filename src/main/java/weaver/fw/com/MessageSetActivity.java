package weaver.fw.com;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.talrilia.imkit.RongContext;

import weaver.fw.com.weaverlibrary.R;

/**
 * Message settings: whether new messages raise a notification. MessageService reads the choice
 * as "pushStatus" ("0" off, anything else on) from the IM preferences.
 */
public class MessageSetActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_set);
        CheckBox notify = findViewById(R.id.message_set_notify);
        notify.setChecked(!"0".equals(RongContext.getInstance().sharedPreferences.getString("pushStatus", "1")));
        notify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                RongContext.getInstance().sharedPreferences.edit().putString("pushStatus", isChecked ? "1" : "0").apply();
            }
        });
    }
}
