/*
 * Builds the message list screen and keeps it current. onCreateView wires the views, hands the
 * adapter to RongContext, registers this fragment on RongContext's event bus and starts the first
 * load. Each IM event handler and each tab resume just calls loadConversations again. Every load
 * takes a new number from loads and builds UIConversation rows from RongIM's conversation list
 * inside a Callable. Its callback fills the adapter only if no newer load has started since.
 * onDestroyView undoes the bus registration and the adapter hand-off.
 */
package weaver.fw.com.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ecology.view.task.Callback;
import com.ecology.view.task.EMobileTask;
import com.zalmevel.platform.fragment.BaseViewPagerFragment;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.StringUtil;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.model.Event;
import com.talrilia.imkit.model.UIConversation;
import com.talrilia.imkit.widget.adapter.ConversationListAdapter;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * The messages tab: the IM client's conversation list with unread counts. A tap opens the chat
 * through RongIM; the list reloads when messages arrive or are sent, unread counts change, or the
 * IM connection comes up. The title shows the connection state while it is not connected.
 */
public class MessageFragment extends BaseViewPagerFragment {

    private RecyclerView recyclerView;
    private TextView titleView;
    private String title;
    private TextView emptyView;
    private View createGroup;
    private ConversationListAdapter adapter;
    /** Loads run at once; only the result of the latest one started is shown. */
    private int loads;

    public static MessageFragment newInstance() {
        return new MessageFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_message, container, false);
        Bundle bundle = getArguments();
        title = bundle == null ? null : bundle.getString("title");
        // A missing argument bundle, a missing "title" and an empty one all fall back to the
        // built-in title, so later status suffixes always have a base to append to.
        title = StringUtil.isEmpty(title) ? "消息" : title;
        titleView = root.findViewById(R.id.message_title);
        titleView.setText(title);
        emptyView = root.findViewById(R.id.message_empty);
        createGroup = root.findViewById(R.id.message_create_group);
        createGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeaverUtil.createGroup(getActivity());
            }
        });
        recyclerView = root.findViewById(R.id.message_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ConversationListAdapter(getActivity());
        adapter.setOnItemClickListener(new ConversationListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, UIConversation conversation) {
                RongIM.getInstance().startConversation(getActivity(), conversation.getConversationType(),
                        conversation.getConversationTargetId(), conversation.getUIConversationTitle());
            }
        });
        recyclerView.setAdapter(adapter);
        // RongContext keeps this adapter as the shared conversation list adapter; onDestroyView
        // clears it again.
        RongContext.getInstance().setConversationListAdapter(adapter);
        // Registration is what routes the onEventMainThread handlers below to this fragment;
        // onDestroyView must unregister, or the bus keeps calling a fragment whose views are gone.
        RongContext.getInstance().getEventBus().register(this);
        loadConversations();
        return root;
    }

    @Override
    public void onDestroyView() {
        RongContext.getInstance().getEventBus().unregister(this);
        // Clears the shared adapter only while it is still this fragment's, so a newer fragment
        // that has since set its own adapter keeps it.
        if (RongContext.getInstance().getConversationListAdapter() == adapter) {
            RongContext.getInstance().setConversationListAdapter(null);
        }
        super.onDestroyView();
    }

    /**
     * Called by MainActivity on a tap of the messages tab: reloads, and scrolls to the top when the
     * tab was already showing.
     */
    public void onViwePagerFragmentResume(boolean isCurrentItem, boolean scrollToTop) {
        loadConversations();
        // Can be called before onCreateView has run; then recyclerView is null and nothing
        // scrolls, and the load started above is dropped by its callback's adapter check.
        if (isCurrentItem && scrollToTop && recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    private void loadConversations() {
        // Example: loads is 3 and two loads start quickly, taking 4 and 5; when the first returns,
        // 4 != 5, so its older list is discarded and only the second is shown.
        final int load = ++loads;
        EMobileTask.doAsync(getActivity(), null, null, new Callable<List<UIConversation>>() {
            @Override
            public List<UIConversation> call() throws Exception {
                List<UIConversation> rows = new ArrayList<>();
                List<Conversation> conversations = RongIM.getInstance().getConversationList();
                // A null list from RongIM yields no rows, which the callback shows as the empty
                // view.
                if (conversations != null) {
                    for (Conversation conversation : conversations) {
                        rows.add(UIConversation.obtain(conversation, false));
                    }
                }
                return rows;
            }
        }, new Callback<List<UIConversation>>() {
            @Override
            public void onCallback(List<UIConversation> rows) {
                // Skips stale results, results for a fragment that has no views yet (adapter
                // null), and results arriving after the fragment left its activity.
                if (load != loads || adapter == null || getActivity() == null) {
                    return;
                }
                adapter.setData(rows);
                emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
                // Re-read on every load, so a change to Constants.create_group shows after the
                // next reload.
                createGroup.setVisibility(Constants.create_group ? View.VISIBLE : View.GONE);
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception e) {
                // A failed load is only logged; the list keeps its previous rows.
                e.printStackTrace();
            }
        });
    }

    public void onEventMainThread(Event.OnReceiveMessageEvent event) {
        loadConversations();
    }

    public void onEventMainThread(Message sentMessage) {
        loadConversations();
    }

    public void onEventMainThread(Event.ConversationUnreadEvent event) {
        loadConversations();
    }

    public void onEventMainThread(Event.refreshConversationUnreadEvent event) {
        loadConversations();
    }

    public void onEventMainThread(Event.ConversationRemoveEvent event) {
        loadConversations();
    }

    public void onEventMainThread(Event.OnClearAllUnreadMessageEvent event) {
        loadConversations();
    }

    /** The title tells while the IM connection is not up (connecting, disconnected, no network). */
    public void onEventMainThread(RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
        if (status == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            // Back online: the plain title returns and the list reloads.
            titleView.setText(title);
            loadConversations();
        } else if (status == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTING) {
            titleView.setText(title + LanguageUtil.getText(getActivity(), "im_connecting"));
        } else {
            // Every status other than CONNECTED and CONNECTING, for example no network, gets the
            // disconnected suffix.
            titleView.setText(title + LanguageUtil.getText(getActivity(), "im_disconnected"));
        }
    }
}
