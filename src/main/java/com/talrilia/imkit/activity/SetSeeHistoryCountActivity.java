/*
 * Presents the server's history-count options as a single-choice list with labels built from
 * language texts. It preselects the count passed in and returns the tapped option's raw value to
 * the caller before closing.
 */
package com.talrilia.imkit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * How many earlier messages a new group member may see: one of the server's choices
 * (MessageUtils.getSeeHistoryCount, "-1" meaning all). The pick goes back with result code 111
 * as "select_count"; "seeHistory_count" is the current one.
 */
public class SetSeeHistoryCountActivity extends BaseActivity {

    /**
     * The pick is returned with this code rather than RESULT_OK, so whoever reads the result has
     * to compare against 111.
     */
    private static final int RESULT_SELECTED = 111;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_see_history_count);
        final List<String> counts = new ArrayList<>();
        List<String> options = MessageUtils.getSeeHistoryCount();
        // A null option list leaves counts empty, and the list then shows no rows.
        if (options != null) {
            counts.addAll(options);
        }
        List<String> labels = new ArrayList<>();
        for (String count : counts) {
            // The "-1" option gets the all-messages text. Any other count is placed between the
            // before and end texts, so "20" becomes the before text, " 20 ", then the end text.
            if ("-1".equals(count)) {
                labels.add(LanguageUtil.getText(this, "group_see_history_all"));
            } else {
                labels.add(LanguageUtil.getText(this, "group_see_history_before") + " " + count + " "
                        + LanguageUtil.getText(this, "group_see_history_end"));
            }
        }
        ListView listView = findViewById(R.id.see_history_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, labels));
        // counts and labels share indices, so the position of the current value in counts is its
        // row. An absent or null extra gives -1, and then nothing is checked.
        int current = counts.indexOf(getIntent().getStringExtra("seeHistory_count"));
        if (current >= 0) {
            listView.setItemChecked(current, true);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("select_count", counts.get(position));
                setResult(RESULT_SELECTED, data);
                finish();
            }
        });
    }
}
