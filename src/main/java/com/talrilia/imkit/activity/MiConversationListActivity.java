/*
 * Hosts the conversation list screen: the layout supplies a container that receives a new
 * MessageFragment the first time the activity is created.
 */
package com.talrilia.imkit.activity;

import android.os.Bundle;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.fragment.MessageFragment;
import weaver.fw.com.weaverlibrary.R;

/**
 * The conversation list on its own screen (RongIM.startMiConversationListActivity): hosts
 * MessageFragment.
 */
public class MiConversationListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mi_conversation_list);
        // On recreation the fragment manager restores the earlier fragment itself, and replacing
        // it again would discard it for a new one.
        if (savedInstanceState != null) {
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.mi_conversation_list_container, MessageFragment.newInstance()).commit();
    }
}
