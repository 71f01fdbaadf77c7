/*
 * Builds the screen that creates a group discussion from a set of chosen contacts, then asks the
 * messaging client to create it. notifyDataFromHrm runs on a background task and either merges the
 * shared HrmManager selection or removes deleted members. Its callback then calls iniView, which
 * refreshes the title, counters, option rows and member grid, and requestImgFromServer, which asks
 * the server for a composite group avatar. selectedDatas holds every chosen member, while
 * groupData holds only what the grid shows: up to five members followed by two trailing tiles.
 * Tapping create checks the member count and sends the title, icon, history and read-status
 * options to createDiscussionChat, after an authorisation step when an encrypted group is
 * requested.
 */
package com.talrilia.imkit.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ecology.view.task.Callback;
import com.ecology.view.task.EMobileTask;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.StringUtil;
import com.zalmevel.platform.util.TopMenuManager;
import com.zalmevel.platform.widget.IosDialog;
import com.zalmevel.platform.xmpp.iq.SetEncrptyGroupIQ;
import com.talrilia.common.CameraTool;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.activity.ResendListActivity;
import com.talrilia.imkit.activity.SetSeeHistoryCountActivity;
import com.talrilia.imkit.model.SheetItem;
import com.talrilia.imkit.utils.HrmManager;
import com.talrilia.imkit.widget.AsyncImageView;
import com.talrilia.imkit.widget.RoundText;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Node;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.bean.PersonNode;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.listener.OnSheetMyItemClickListner;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Acts as the click listener for the history checkbox, the encryption checkbox, the history-count
 * row, the group icon and the create button; onClick dispatches on the view id.
 */
public class CreateDiscussionFragment extends BaseFragment implements View.OnClickListener {

    private Activity activity;
    /**
     * Inflated root, kept across onCreateView calls so the widget fields looked up in iniView stay
     * bound to the same views.
     */
    private View view;

    private AsyncImageView iv_group_icon;
    private ListMemberAdapter listMemberAdapter;

    public static final BaseFragment newInstance() {
        return new CreateDiscussionFragment();
    }

    /**
     * Every chosen member keyed by id, in insertion order. This order drives the default title,
     * the member total and the targetIds sent at creation, and the current user is put first
     * whenever a non-empty selection replaces the state.
     */
    public LinkedHashMap<String, Node> selectedDatas = new LinkedHashMap<>();
    /**
     * Grid contents: up to five member nodes followed by two blank placeholder nodes. The grid
     * treats the last index as the add tile and the one before it as the delete tile.
     */
    private ArrayList<Node> groupData = new ArrayList<>();
    /**
     * Working copy rebuilt on the background task; iniView copies it into groupData on the
     * callback.
     */
    private ArrayList<Node> groupDataTemp = new ArrayList<>();
    private final String ADD_MEMBER = "add";
    private final String DELETE_MEMBER = "delete";
    private EditText tv_dis_title;
    private TextView tv_name_tip;
    private TextView tv_members;
    private TextView create_discussion;
    private TextView tv_discussion_total;
    /**
     * Base URL for avatar and media requests. It comes from the 'server' query parameter of the
     * host Intent's data Uri, or from the current service URL when that parameter is empty.
     */
    private String server;
    private View rl_seeHistory;
    private LinearLayout rl_set_seeCount;
    private List<String> seeHistoryCount;
    /**
     * Chosen history count as a string: '-1' selects the 'all messages' text, and any other value
     * is shown as a number of messages.
     */
    private String showItem;
    private CheckBox checkBox;
    /**
     * Comma-joined ids last sent for avatar generation, so requestImgFromServer can skip repeat
     * requests for the same leading members.
     */
    private String lastUserIds = "";
    /**
     * media_id returned by the avatar-generation request; used at creation only when newIconId is
     * empty.
     */
    private String generateIconId = "";
    /**
     * media_id of an icon supplied through updateChatIcon with isHead 0. Once set, it stops
     * automatic avatar generation and takes precedence over generateIconId.
     */
    private String newIconId;

    private String title;
    private View ll_encrypte;
    private CheckBox encrpty_checkBox;

    private RelativeLayout set_group_msg_read;
    private CheckBox cb_msg_read;
    private TextView tv_msg_count_tip;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On re-creation the cached view is detached from its old parent before being returned,
        // because a view can have only one parent.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            return view;
        }
        view = inflater.inflate(R.layout.rc_create_discussion_layout, null);
        if (getActivity() != null) {
            activity = getActivity();
            Intent intent = getActivity().getIntent();
            // server stays unset when the Intent carries no data Uri; the fallback lookup runs
            // only for a Uri that lacks the parameter.
            if (intent.getData() != null) {

                server = intent.getData().getQueryParameter("server");
                if (StringUtil.isEmpty(server)) {
                    try {
                        server = RongContext.getInstance().getCurrentServiceUrl();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Initial load: treats the shared selection as an addition, so the current user and all
        // chosen contacts are merged in.
        notifyDataFromHrm(null, true);

    }

    /**
     * Recomputes selectedDatas and the grid list on a background task, then redraws the UI in the
     * callback. isAdd true merges the HrmManager selection; false removes deleteDatas. An
     * exception in the work is printed and the callback still runs, so the UI reflects whatever
     * state was reached.
     */
    public void notifyDataFromHrm(final ArrayList<Node> deleteDatas, final Boolean isAdd) {

        EMobileTask.doAsync(getActivity(), null, null, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                try {
                    groupDataTemp.clear();
                    groupDataTemp = (ArrayList<Node>) groupData.clone();
                    // Strips the two placeholder tiles that the previous run appended. Example: 5
                    // members + 2 tiles = 7 entries becomes 5 members before the merge or removal.
                    if (groupDataTemp.size() >= 3) {
                        groupDataTemp.remove(groupDataTemp.size() - 1);
                        groupDataTemp.remove(groupDataTemp.size() - 1);
                    }
                    if (isAdd) {
                        final Map<String, Node> data = HrmManager.getManager().getData();
                        // A non-empty selection replaces the current state wholesale; an empty one
                        // leaves the existing members in place.
                        if (data.size() > 0) {
                            selectedDatas.clear();
                            groupDataTemp.clear();
                        }
                        try {
                            // Makes sure the current user is a member, built from the configured
                            // contact's id and name.
                            final String userId = WeaverApplication.config.contacts.userId;
                            if (!selectedDatas.containsKey(userId)) {
                                PersonNode personNode = new PersonNode();
                                personNode.id = userId;
                                personNode.baseUserId = userId;
                                personNode.userId = userId;
                                personNode.baseUserName = WeaverApplication.config.contacts.userName;
                                personNode.userName = WeaverApplication.config.contacts.userName;
                                personNode.name = WeaverApplication.config.contacts.userName;
                                String avatar = WeaverApplication.config.contacts.avatar;
                                if (StringUtil.isNotEmpty(avatar)) {
                                    // The avatar is a JSON string: a media_id gives an image
                                    // avatar, otherwise show_name and show_color drive a text
                                    // avatar in the grid.
                                    JSONObject jsonObject = new JSONObject(avatar);
                                    String mediaId = ActivityUtil.getDataFromJson(jsonObject, "media_id");
                                    if (StringUtil.isNotEmpty(mediaId)) {
                                        personNode.media_id = mediaId;
                                    } else {
                                        /**
                                         * 头像信息
                                         */
                                        personNode.show_name = ActivityUtil.getDataFromJson(jsonObject, "show_name");
                                        personNode.show_color = ActivityUtil.getDataFromJson(jsonObject, "show_color");
                                    }
                                }
                                selectedDatas.put(userId, personNode);
                                groupDataTemp.add(personNode);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Adds each chosen contact not already present. The grid copy stops
                        // growing at five members while selectedDatas keeps them all; for example,
                        // self plus 8 contacts gives 9 selected and 5 shown.
                        for (Map.Entry<String, Node> entry : data.entrySet()) {
                            String key = entry.getKey();
                            if (!selectedDatas.containsKey(key)) {
                                selectedDatas.put(key, entry.getValue());
                                if (groupDataTemp.size() < 5) {
                                    groupDataTemp.add(entry.getValue());
                                }
                            }
                        }
                    } else {
                        if (deleteDatas != null) {
                            for (Node node : deleteDatas) {

                                // Finds the grid index of the deleted node by id; the loop does
                                // not break, so the last matching index is the one removed.
                                int index = -1;
                                for (int i = 0; i < groupDataTemp.size(); i++) {
                                    if (groupDataTemp.get(i).id.equals(node.id)) {
                                        index = i;
                                    }
                                }
                                if (index > -1) {
                                    groupDataTemp.remove(index);
                                }
                                // Removes at most one selected entry, comparing the user id that
                                // MessageUtils.getUseridFormTarget extracts from the entry key
                                // with the one it extracts from the node id.
                                Iterator<Map.Entry<String, Node>> iterator = selectedDatas.entrySet().iterator();
                                while (iterator.hasNext()) {
                                    String userId = MessageUtils.getUseridFormTarget(iterator.next().getKey());
                                    if (userId.equals(MessageUtils.getUseridFormTarget(node.id))) {
                                        iterator.remove();
                                        break;
                                    }
                                }
                                try {
                                    // Also drops the node from the shared selection, so a later
                                    // add-merge does not bring it back.
                                    HrmManager.getManager().getData().remove(node.id);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Refills the grid from selectedDatas in insertion order up to five
                            // members, skipping nodes already listed. Removing a shown member
                            // therefore exposes the next hidden one.
                            if (groupDataTemp.size() < 5) {
                                for (Map.Entry<String, Node> entry : selectedDatas.entrySet()) {

                                    if (groupDataTemp.size() < 5) {
                                        if (!groupDataTemp.contains(entry.getValue())) {
                                            groupDataTemp.add(entry.getValue());
                                        }
                                    } else {
                                        break;
                                    }
                                }

                            }
                        }
                    }
                    // Two blank nodes become the trailing tiles. ListMemberAdapter and the grid
                    // click handler identify them only by position, so they must be appended last.
                    Node add = new Node();
                    Node delete = new Node();
                    groupDataTemp.add(add);
                    groupDataTemp.add(delete);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        }, new Callback<Boolean>() {
            @Override
            public void onCallback(Boolean aBoolean) {
                // The task's Boolean result is not used; the views are rebuilt from the fields the
                // task updated.
                iniView(view);
                requestImgFromServer();
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception e) {
            }
        });


    }

    /**
     * Last title set automatically. A field text that differs from it was typed by the user and is
     * not overwritten.
     */
    private String titleCache = null;

    /**
     * Refreshes every part of the screen after a data change. Views are looked up once and kept,
     * so repeated calls only update text, visibility and the grid adapter.
     */
    private void iniView(View view) {
        /**
         * 讨论组名称
         */
        if (tv_dis_title == null) {
            tv_dis_title = (EditText) view.findViewById(R.id.tv_dis_title);
        }
        if (tv_name_tip == null) {
            tv_name_tip = (TextView) view.findViewById(R.id.tv_name_tip);
            tv_name_tip.setText(LanguageUtil.getText(activity, "discuss_name"));

        }
        if (tv_members == null) {
            tv_members = (TextView) view.findViewById(R.id.tv_members);
            tv_members.setText(LanguageUtil.getText(activity, "groups_member"));

        }
        if (create_discussion == null) {
            create_discussion = (TextView) view.findViewById(R.id.create_discussion);
            create_discussion.setText(LanguageUtil.getText(activity, "create_all"));
        }
        if (checkBox == null) {
            checkBox = (CheckBox) view.findViewById(R.id.checkBox);
            checkBox.setOnClickListener(this);
        }


        if (ll_encrypte == null) {
            ll_encrypte = view.findViewById(R.id.ll_encrypte);
            // The encryption row appears only when config exists and enAbleAuthEncrpty is set.
            if (WeaverApplication.config == null || !WeaverApplication.config.enAbleAuthEncrpty) {
                ll_encrypte.setVisibility(View.GONE);
            } else {
                ll_encrypte.setVisibility(View.VISIBLE);
            }

        }
        if (encrpty_checkBox == null) {
            encrpty_checkBox = (CheckBox) view.findViewById(R.id.cb_encrypte);
            encrpty_checkBox.setOnClickListener(this);
        }


        if (rl_seeHistory == null) {
            rl_seeHistory = view.findViewById(R.id.rl_seeHistory);
        }
        if(tv_msg_count_tip == null) {
            tv_msg_count_tip = (TextView) view.findViewById(R.id.tv_msg_count_tip);
        }
        if (rl_set_seeCount == null) {
            rl_set_seeCount = (LinearLayout) view.findViewById(R.id.rl_set_seeCount);
            rl_set_seeCount.setOnClickListener(this);
        }

        TextView tv_msg_count = view.findViewById(R.id.tv_msg_count);
        tv_msg_count.setText(LanguageUtil.getText(activity, "new_member_look_message"));
        // The history row is hidden when no counts are configured or the only count is '0'.
        // Otherwise the first configured count is shown and the checkbox is checked. Because this
        // runs after every member update, an earlier picked count is replaced by that first value.
        seeHistoryCount = MessageUtils.getSeeHistoryCount();
        if (seeHistoryCount == null || seeHistoryCount.isEmpty()) {
            rl_seeHistory.setVisibility(View.GONE);
            rl_set_seeCount.setVisibility(View.GONE);
        } else {
            showItem = seeHistoryCount.get(0);
            if (seeHistoryCount.size() == 1 && "0".equals(showItem)) {
                rl_seeHistory.setVisibility(View.GONE);
                rl_set_seeCount.setVisibility(View.GONE);
            } else {
                rl_seeHistory.setVisibility(View.VISIBLE);
                rl_set_seeCount.setVisibility(View.VISIBLE);
                checkBox.setChecked(true);
                if("-1".equals(showItem)) {
                    tv_msg_count_tip.setText(LanguageUtil.getText(activity, "group_see_history_all"));
                } else {
                    tv_msg_count_tip.setText(LanguageUtil.getText(activity, "group_see_history_before") + " " + showItem + " "  + LanguageUtil.getText(activity, "group_see_history_end"));
                }
            }
        }


        // Builds 'name,' for each member, falling back to baseUserName; the cast assumes a node
        // without a name is a PersonNode.
        StringBuilder sb = new StringBuilder();
        Collection<Node> values = selectedDatas.values();
        for (Node node : values) {
            sb.append((StringUtil.isNotEmpty(node.name)?node.name:((PersonNode)node).baseUserName) + ",");
        }

        //判断是否时改名了
        if (tv_dis_title.getText() != null && StringUtil.isNotEmpty(tv_dis_title.getText().toString())) {
            // The default title is regenerated only when the field is empty or still holds the
            // last automatic title.
            if (tv_dis_title.getText().toString().equals(titleCache)) {
                setDiscussionTitle(sb);
            }
        } else {
            setDiscussionTitle(sb);
        }


        if (iv_group_icon == null) {
            iv_group_icon = (AsyncImageView) view.findViewById(R.id.iv_group_icon);
            iv_group_icon.setOnClickListener(this);
        }
        create_discussion.setOnClickListener(this);
        if (tv_discussion_total == null) {
            tv_discussion_total = (TextView) view.findViewById(R.id.tv_discussion_total);
        }
        // Counts all selected members including the current user, not only the five shown in the
        // grid.
        tv_discussion_total.setText(selectedDatas.size() + " " + LanguageUtil.getText(activity, "person"));


        //群组的消息读取状态
        initGroupMsgRead(view);

        // groupData takes the latest copy before a new adapter is set, so getCount and getView
        // read the refreshed list.
        GridView grGroupMember = (GridView) view.findViewById(R.id.gr_member);
        groupData = (ArrayList<Node>) groupDataTemp.clone();
        grGroupMember.setAdapter(listMemberAdapter = new ListMemberAdapter());
        grGroupMember.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // The add and delete tiles delegate to the listener registered on RongContext and
                // pass it the full selection. A true return refreshes the read-status row and the
                // generated avatar.
                if (position == groupData.size() - 1) { //添加成员
                    if (RongContext.getInstance().getmCreateGroupSettingListener() != null && RongContext.getInstance().getmCreateGroupSettingListener().onCreateGroupAddMemberClick(getActivity(), selectedDatas)) {
                        updateGroupMsgRead();
                        requestImgFromServer();
                    }
                } else if (position == groupData.size() - 2) { //删除成员
                    if (RongContext.getInstance().getmCreateGroupSettingListener() != null && RongContext.getInstance().getmCreateGroupSettingListener().onCreateGroupRemoveMemberClick(getActivity(), selectedDatas)) {
                        updateGroupMsgRead();
                        requestImgFromServer();
                    }
                }
            }
        });
    }

    /**
     * Drops the trailing comma. With no members the substring end is -1, so the call throws and
     * the localized default group name is used. Longer than 40 characters keeps the first 39 (45
     * becomes 39). The cursor goes to the end, and the text is remembered in titleCache.
     */
    private void setDiscussionTitle(StringBuilder sb) {
        String memberString = null;
        try {
            memberString = sb.substring(0, sb.toString().length() - 1);
        } catch (Exception e) {
            memberString = null;
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(memberString) && memberString.length() > 40) {
            memberString = memberString.substring(0, 39);

            tv_dis_title.setText(memberString);
            tv_dis_title.setSelection(memberString.length());
        } else {
            if (TextUtils.isEmpty(memberString)) {
                memberString = LanguageUtil.getText(activity, "wei_xin_group");
            }
            tv_dis_title.setText(memberString);
            tv_dis_title.setSelection(memberString.length());
        }
        titleCache = tv_dis_title.getText().toString();
    }

    /**
     * Looks up the read-status row and checkbox on each refresh, then applies the visibility rule.
     */
    private void initGroupMsgRead(View view){

        set_group_msg_read = view.findViewById(R.id.rl_set_group_msg_read);
        TextView rc_title = (TextView)view.findViewById(R.id.rc_msg_read_title);
        rc_title.setText(LanguageUtil.getText(getActivity(), "open_group_msg_read_status"));

        cb_msg_read = (CheckBox) view.findViewById(R.id.cb_msg_read);

        updateGroupMsgRead();

    }

    private void updateGroupMsgRead(){
        // The read-status row is offered only when the read-state feature is on, a limit is
        // configured (not -1) and the member count is within it. Example: a limit of 100 shows it
        // for 100 members and hides it for 101. The box is re-checked on every call.
        int read_state_group_limit = RongContext.getInstance().getReadStateLimit();
        if (Constants.read_state && read_state_group_limit != -1 && selectedDatas.size() <= read_state_group_limit) {
            set_group_msg_read.setVisibility(View.VISIBLE);
        } else {
            set_group_msg_read.setVisibility(View.GONE);
        }
        cb_msg_read.setChecked(true);
    }

    private void requestImgFromServer() {
        // A user-supplied icon stops automatic generation.
        if (!TextUtils.isEmpty(newIconId)) {
            return;
        }
        // Fewer than three entries means no member precedes the two tiles.
        if (groupData == null || groupData.size() < 3) {
            return;
        }
        int groupDataSize = groupData.size();
        String userIds = "";
        // Joins at most four member ids, the last one without a comma. Example: 7 entries (5
        // members) run i = 0..3 and give 'a,b,c,d'; 4 entries (2 members) end at i = 1 = size - 3
        // and give 'a,b'.
        for (int i = 0; (i < groupDataSize - 2) && i <= 3; i++) {
            if (i == 3 || i == groupDataSize - 3) {
                userIds += groupData.get(i).id;
            } else {
                userIds += groupData.get(i).id + ",";
            }
        }
        // lastUserIds is updated before the request, so each distinct id list is requested only
        // once.
        if (lastUserIds.equals(userIds)) {
            return;
        }
        lastUserIds = userIds;
        final String finalUserIds = userIds;

        EMobileTask.doAsync(getActivity(), null, null, new Callable<String>() {
            @Override
            public String call() throws Exception {
                String url = server + "/api/media/avatar/create?userids=" + finalUserIds;
                Log.d("ryt", "userIds = " + url);
                // Reads media_id from the JSON response; an empty result leaves the current icon
                // unchanged.
                return ActivityUtil.getDataFromJson(OkHttpHelper.getInstance(activity).getAndGetJson(url), "media_id");
            }
        }, new Callback<String>() {
            @Override
            public void onCallback(String s) {
                if (!TextUtils.isEmpty(s)) {
                    generateIconId = s;
                    updateChatIcon(s, null, 1);
                }
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception e) {
            }
        });
    }

    /**
     * Renders groupData as grid cells: the last two positions are drawn as the add and delete
     * tiles, and the rest as member avatars.
     */
    class ListMemberAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return groupData.size();
        }

        @Override
        public Object getItem(int position) {
            return groupData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.person_item, null);
                viewHolder.ivHeader = (AsyncImageView) convertView.findViewById(R.id.ivHeader);
                viewHolder.head_text = convertView.findViewById(R.id.head_text);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            Node info = groupData.get(position);
            // Tile positions are fixed relative to the end, matching the two placeholders appended
            // in notifyDataFromHrm.
            if (position == groupData.size() - 1) {
                viewHolder.ivHeader.setVisibility(View.VISIBLE);
                viewHolder.head_text.setVisibility(View.GONE);
                viewHolder.ivHeader.setImageResource(R.drawable.chat_btn_add_press);

            } else if (position == groupData.size() - 2) {
                viewHolder.ivHeader.setVisibility(View.VISIBLE);
                viewHolder.head_text.setVisibility(View.GONE);
                viewHolder.ivHeader.setImageResource(R.drawable.delete_member_gray);
            } else {
                viewHolder.tv_name.setText(info.name);
                if (StringUtil.isNotEmpty(info.media_id)) {
                    viewHolder.head_text.setVisibility(View.GONE);
                    viewHolder.ivHeader.setVisibility(View.VISIBLE);
                    String headIcon;
                    // A media_id starting with http is used as a full URL; any other value is
                    // fetched from the server media endpoint.
                    if (info.media_id.startsWith("http")) {
                        headIcon = info.media_id;
                    } else {
                        headIcon = server + "/api/media/get?media_id=" + info.media_id;
                    }
                    viewHolder.ivHeader.setAvatar(headIcon, R.drawable.rc_default_portrait);
                } else {
                    viewHolder.head_text.setVisibility(View.VISIBLE);
                    viewHolder.ivHeader.setVisibility(View.GONE);
                    //头像生成规则
                    if (StringUtil.isNotEmpty(info.show_name) && info.show_name.length() > 2) {
                        String show_name = info.show_name.substring(info.show_name.length() - 2, info.show_name.length());
                        viewHolder.head_text.setText(show_name);
                    } else {
                        viewHolder.head_text.setText(info.show_name);
                    }
                    viewHolder.head_text.setBackgroundColor(info.show_color);
                }
            }
            return convertView;
        }

    }

    /**
     * Holds a cell's child views in the convertView tag, so recycled cells skip findViewById.
     */
    class ViewHolder {

        AsyncImageView ivHeader;
        TextView tv_name;
        RoundText head_text;


    }


    @Override
    public void onRestoreUI() {
    }

    @Override
    public void onClick(View v) {
        //进入修改
        if (v.getId() == R.id.rl_set_seeCount) {
            // Opens the count picker with the current value; the choice comes back in
            // onActivityResult with request code 110 and result code 111.
            Intent intent = new Intent(activity, SetSeeHistoryCountActivity.class);
            intent.putExtra("seeHistory_count", showItem);
            startActivityForResult(intent, 110);
        } else if (v.getId() == R.id.checkBox) {
            //change checkBox
            if (checkBox.isChecked()) {
                // The click has already toggled the box; this shows the count row only while
                // history viewing is enabled.
                checkBox.setChecked(true);
                rl_set_seeCount.setVisibility(View.VISIBLE);
            } else {
                checkBox.setChecked(false);
                rl_set_seeCount.setVisibility(View.GONE);
            }
        }
        else if (v.getId() == R.id.cb_encrypte) {

            // Re-applies the state the click already set; the value is read when the create button
            // is tapped.
            if (encrpty_checkBox.isChecked()) {
                encrpty_checkBox.setChecked(true);
            } else {
                encrpty_checkBox.setChecked(false);
            }

        } else if (v.getId() == R.id.create_discussion) {
            // The encryption type follows the checkbox. Authorisation through
            // MessageUtils.requestGroupEncrptyAuthWeb is needed only when the feature is enabled
            // and an encrypted group is requested, and creation continues only on a true result.
            SetEncrptyGroupIQ.GroupEncrptyType encrptyString = SetEncrptyGroupIQ.GroupEncrptyType.UNENCRPTY_GROUP;
            if (encrpty_checkBox.isChecked()) {
                encrptyString = SetEncrptyGroupIQ.GroupEncrptyType.ENCRPTY_GROUP;
            }
            if (WeaverApplication.config != null && WeaverApplication.config.enAbleAuthEncrpty && SetEncrptyGroupIQ.GroupEncrptyType.ENCRPTY_GROUP == encrptyString) {
                final SetEncrptyGroupIQ.GroupEncrptyType finalEncrptyString = encrptyString;
                MessageUtils.requestGroupEncrptyAuthWeb(activity, "CREATE_ENCRPTY_GROUP", new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        if (aBoolean) {
                            initCreateDiscussionMethod(finalEncrptyString);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });
            } else {
                //直接进入创建方法
                initCreateDiscussionMethod(encrptyString);
            }

        } else if (v.getId() == R.id.iv_group_icon) {
            // Offers an album or camera choice; sheet items 1 and 2 select the cases below.
            IosDialog builder = new IosDialog(getContext()).builder();
            SheetItem agree_photo = new SheetItem(LanguageUtil.getText(activity, "album"), "", 1);
            SheetItem refuse_photo = new SheetItem(LanguageUtil.getText(activity, "camera_capture_btn"), "", 2);

            final List<SheetItem> sheetItemList = new ArrayList<SheetItem>();
            sheetItemList.add(agree_photo);
            sheetItemList.add(refuse_photo);
            builder.setSheetItems(sheetItemList, new OnSheetMyItemClickListner() {
                @Override
                public void onClickItem(int which) {
                    switch (which) {
                        case 1: // 相册
                            // Toolbar and title colors stay 0 when the TopMenuManager lookups
                            // fail.
                            int photo_toolbar_color = 0;
                            try {
                                photo_toolbar_color = TopMenuManager.getManager().getBackGroundColor();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            boolean no_screenshot = (WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot);

                            int photo_title_color = 0;

                            try {
                                photo_title_color = TopMenuManager.getManager().getTitleColor();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                // Single image pick from the gallery. The result comes back to
                                // the host screen (CreateDiscussionActivity) with request code 188.
                                PictureSelector.create(getActivity())
                                        .openGallery(PictureMimeType.ofImage())
                                        .selectionMode(1)
                                        .setNoScreen(no_screenshot)
                                        .setStatusBarColorPrimaryDark(photo_toolbar_color)
                                        .setTitleTextColor(photo_title_color)
                                        .setFontSizeStyle(WeaverApplication.mPref.getInt("currentIndex", 1))
                                        .forResult(188);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 2: // 拍照
                            // Without camera permission the sheet action stops here;
                            // ActivityUtil.hasPermission receives the localized message to show.
                            if (!ActivityUtil.hasPermission(getActivity(), Manifest.permission.CAMERA, String.format(LanguageUtil.getText(activity, "no_cammer_permission1"), LanguageUtil.getText(activity, "app_name")))) {
                                return;
                            }
                            CameraTool instance = CameraTool.getInstance(getActivity());
                            instance.setUseTimeName(true);
                            instance.takePicture();
                            break;
                    }
                }
            });
            builder.show();
        }
    }

    /**
     * 执行创建方法体
     */
    private void initCreateDiscussionMethod(SetEncrptyGroupIQ.GroupEncrptyType encrptyString) {
        // Checks and submits the creation request. Early exits, the outer catch and the callbacks
        // dismiss this dialog.
        final Dialog loadDialog = ActivityUtil.createLoadingDialog(getActivity(), LanguageUtil.getText(activity, "being_processed_please_wait"));
        loadDialog.show();

        try {

            String discussName = null;
            if (tv_dis_title != null) {
                CharSequence text = tv_dis_title.getText();

                // An empty title field falls back to the names in groupData, joined with no
                // separator.
                if (TextUtils.isEmpty(text)) {
                    StringBuffer buffer = new StringBuffer();
                    for (Node node : groupData
                            ) {
                        String name = node.name;
                        if (StringUtil.isNotEmpty(name)) {
                            buffer.append(name);
                        }
                    }
                    discussName = buffer.toString();
                } else {
                    discussName = text.toString();
                }
            }

            // Each member is sent as 'id|ryudid', using the stored ryudid or an empty suffix when
            // none is stored.
            final List<String> targetIds = new ArrayList<String>();
            String ryudid = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
            for (Node node : selectedDatas.values()) {
                targetIds.add(node.id + "|" + ryudid);
            }
            // Creation needs at least three members, counting the current user.
            // Constants.group_limit sets the maximum and defaults to 500 when missing or not a
            // number; a limit of '200' rejects 201 members.
            if (targetIds.size() < 3) {
                Toast.makeText(getActivity(), LanguageUtil.getText(getActivity(), "create_discuss_hint"), Toast.LENGTH_SHORT).show();
                if (loadDialog != null) {
                    loadDialog.dismiss();
                }
                return;
            }
            if (targetIds.size() > NumberUtils.toInt(Constants.group_limit, 500)) {
                Toast.makeText(getActivity(), LanguageUtil.getText(activity, "out_of_members"), Toast.LENGTH_SHORT).show();
                if (loadDialog != null) {
                    loadDialog.dismiss();
                }
                return;
            }
            // An icon supplied through updateChatIcon takes precedence over the generated one.
            String dicIconId = !TextUtils.isEmpty(newIconId) ? newIconId : generateIconId;
            String s;
            // 如果勾选了查看历史消息，则使用所选条数，否则传"0"
            if (rl_seeHistory.getVisibility() == View.VISIBLE && checkBox.isChecked()) {
                s = showItem;
            } else {
                s = "0";
            }
            String msgRead = "false";
            // msgRead becomes 'true' when a limit is configured and the read-status option is
            // unchecked or hidden; otherwise it stays 'false'.
            if ((!cb_msg_read.isChecked() || set_group_msg_read.getVisibility() == View.GONE) && RongContext.getInstance().getReadStateLimit() != -1) {
                msgRead = "true";
            }

            // When ResendListActivity holds a createDiscussionMap, the new target id, title and,
            // for encrypted groups, an encryption flag are written into it before the screen
            // finishes.
            if (ResendListActivity.createDiscussionMap != null) {
                final String finalDiscussName = discussName;
                RongIM.getInstance().createDiscussionChat(false, activity, targetIds, s, discussName, dicIconId, "fales", msgRead, encrptyString, new RongIMClient.CreateDiscussionCallback() {
                    @Override
                    public void onSuccess(String s) {
                        loadDialog.dismiss();
                        Toast.makeText(getActivity(), LanguageUtil.getText(activity, "create_success"), Toast.LENGTH_SHORT).show();
                        ResendListActivity.createDiscussionMap.put("targetId", s);

                        ResendListActivity.createDiscussionMap.put("conversation_title", finalDiscussName);
                        if (encrptyString != SetEncrptyGroupIQ.GroupEncrptyType.UNENCRPTY_GROUP) {
                            ResendListActivity.createDiscussionMap.put("encrpty_true", "1");
                        }
                        getActivity().finish();
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        loadDialog.dismiss();
                        Toast.makeText(getActivity(), LanguageUtil.getText(activity, "create_failure"), Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                RongIM.getInstance().createDiscussionChat(activity, targetIds, s, discussName, dicIconId, "fales", msgRead, encrptyString, new RongIMClient.CreateDiscussionCallback() {
                    @Override
                    public void onSuccess(String s) {
                        try {
                            // Dismisses only while the dialog is showing and the activity is still
                            // alive.
                            if (loadDialog != null && loadDialog.isShowing() && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                                loadDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Toast.makeText(getActivity(), LanguageUtil.getText(activity, "create_success"), Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        loadDialog.dismiss();
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
            loadDialog.dismiss();
            Toast.makeText(getActivity(), LanguageUtil.getText(activity, "create_failure"), Toast.LENGTH_SHORT).show();
        }

    }


    @Override
    public boolean onBackPressed() {
        try {
            // Clears the shared selection on back, so a later visit starts with only the current
            // user.
            HrmManager.getManager().getData().clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 506 takes the first value in AUTH_USER_CACHE; when that value is non-empty,
        // creation runs with the encryption chosen on the checkbox.
        if (requestCode == 506) {
            String o = null;
            Set<Map.Entry<String, String>> entrySet = WeaverApplication.application.AUTH_USER_CACHE.entrySet();
            Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();
            if (iterator.hasNext()) {
                o = iterator.next().getValue();
            }

            if (StringUtil.isNotEmpty(o)) {

                SetEncrptyGroupIQ.GroupEncrptyType encrptyString = SetEncrptyGroupIQ.GroupEncrptyType.UNENCRPTY_GROUP;
                if (encrpty_checkBox.isChecked()) {
                    encrptyString = SetEncrptyGroupIQ.GroupEncrptyType.ENCRPTY_GROUP;
                }
                initCreateDiscussionMethod(encrptyString);
            }
        } else {
            if (resultCode == Activity.RESULT_OK) {
                // Request code 2020 with RESULT_OK returns the removed members as a Serializable
                // list, which is applied through the delete path of notifyDataFromHrm.
                if (requestCode == 2020) {
                    if (data != null) {
                        try {
                            notifyDataFromHrm((ArrayList<Node>) data.getSerializableExtra("deleteDatas"), false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            //新成员查看状态的返回
            if (requestCode == 110 && resultCode == 111 && data != null) {
                // Stores the picked count and updates the tip text with the same '-1' rule as
                // iniView.
                String select_count = data.getStringExtra("select_count");
                if (StringUtil.isNotEmpty(select_count)) {
                    showItem = select_count;
                    checkBox.setChecked(true);
                    if("-1".equals(showItem)) {
                        tv_msg_count_tip.setText(LanguageUtil.getText(activity, "group_see_history_all"));
                    } else {
                        tv_msg_count_tip.setText(LanguageUtil.getText(activity, "group_see_history_before") + " " + select_count + " "  + LanguageUtil.getText(activity, "group_see_history_end"));
                    }
                }
            }

        }

    }

    /**
     * isHead 0 shows a local file as the icon and keeps mediaId as newIconId, which then wins at
     * creation and stops avatar generation. isHead 1 shows a media_id from the server. Other
     * values do nothing.
     */
    public void updateChatIcon(String mediaId, String icon, int isHead) {
        try {
            if (isHead == 0) {
                if (iv_group_icon != null) {
                    iv_group_icon.setAvatar("file://" + icon, R.drawable.rc_default_group_portrait);
                }
                if (StringUtil.isNotEmpty(mediaId)) {
                    this.newIconId = mediaId;
                }
            } else if (isHead == 1) {
                if (iv_group_icon != null) {

                    String url = server + "/api/media/get?media_id=" + mediaId;
                    iv_group_icon.setAvatar(url, R.drawable.rc_default_group_portrait);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
