/*
 * Shows an organization tree of departments and people as one flat RecyclerView list, where each
 * expanded department is followed directly by its visible descendants. Expanding a department
 * loads its children through getChildAndExpandChild, which uses the cached children or calls
 * getDataFromServer; that method reads either the locally synced contact store or the HTTP API.
 * The children are then spliced into datas after the parent's position. In selection mode, taps
 * toggle checkboxes and record the choice in the shared HrmManager selection store; for
 * selectedType "3" they also update the RongContext resend-conversation list, and selection limits
 * are checked first. WeaverApplication.config decides whether local sync data or server data is
 * used and holds several limits and switches.
 */
package weaver.fw.com.adapter.recycler;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.ecology.view.task.Callback;
import com.ecology.view.task.EMobileTask;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtil;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.model.UIConversation;
import com.talrilia.imkit.utils.HrmManager;
import com.talrilia.imkit.widget.AsyncImageView;
import com.talrilia.imkit.widget.RoundText;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.ReplaySubject;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Node;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.OrganizationActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.bean.PersonNode;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.listener.AddressSelectedChangeListener;
import weaver.fw.com.listener.ItemDataClickListener;
import weaver.fw.com.listener.OnScrollToListener;
import weaver.fw.com.request.CommonRequest;
import weaver.fw.com.request.CommonRequestCallback;
import weaver.fw.com.util.HrmUtil;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * One adapter serves both browsing and picking; every row uses the same layout and Holder, and
 * bindView decides per node which widgets to show.
 */
public class AddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * When true, toggling a person in selection mode calls ActivityUtil.selectHrSure right after
     * the selection store is updated.
     */
    public boolean isSingleMode;
    private Activity context;
    /**
     * Switches rows to checkbox behaviour: tapping a person toggles selection instead of opening a
     * chat or person card, and a department's selected_layout toggles the whole department.
     */
    public boolean isSelectedMode;

    /**
     * Base address used to build the child-list URLs in getDataFromServer and the avatar URL for
     * nodes that carry a media id.
     */
    private String server;
    /**
     * Read once from OkHttpHelper when the adapter is built.
     */
    public String access_token;
    /**
     * Loading dialog created lazily by clickNode for self-triggered expansions; it is dismissed
     * when the chain stops or the task fails, but the field is never cleared.
     */
    private Dialog dialog;
    /**
     * Gates whether getChildAndExpandChild may load children for a node that has none cached; if
     * it were false, uncached nodes would get null children and expand to nothing.
     */
    private boolean isDataFromServer = true;
    /**
     * Flat list of visible rows; the index in this list is the adapter position, so every insert
     * or removal must be matched by a notify call.
     */
    private List<Node> datas;
    /**
     * Handed to each row in bindView; expands or collapses a node in place using the same child
     * lookup as clickNode.
     */
    ItemDataClickListener imageClickListener;
    /**
     * Optional; after an expand it receives the first child's position, after a collapse the
     * parent's position.
     */
    private OnScrollToListener onScrollToListener;
    private String corpid;
    public String companyName;
    /**
     * Chooses the organization-wide department URL and local lookup, and in selection mode gives
     * departments a checkbox and a select-all control.
     */
    private boolean isOrganization;
    private AddressSelectedChangeListener addressSelectedChangeListener;
    /**
     * Upper bound for selections; the type "3" paths overwrite it with the configured
     * resend_max_count, or 10, the first time a person is tapped.
     */
    private int maxSelect;
    /**
     * Only matters outside organization mode: it picks fetch_mine=2 over fetch_mine=1 in the URL
     * and getMySubFirstTopNode over getChildNodes locally.
     */
    private boolean isMysub;
    private LayoutInflater mLayoutInflater;
    /**
     * String code for the selection flow; "2", "3" and "4" add permission checks before a person
     * can be selected, and "3" also ties selection to RongContext resend conversations.
     */
    public String selectedType = "0";
    /**
     * Set only when the hosting activity is an OrganizationActivity with isCommonUse; it switches
     * to the group API and forces server data in clickNode.
     */
    private boolean isCommonUse;
    private boolean isLoadingUpdateData = false;
    /**
     * Set only through the second constructor; bindView then casts every node to PersonNode, so in
     * this mode the list must contain only PersonNode items.
     */
    private boolean searchMode = false;

    /**
     * Builds the expand/collapse listener first, then copies settings; a null list is replaced by
     * an empty one so getItemCount and the insert paths never see null.
     */
    public AddressAdapter(final Activity context, List<Node> datas, String server, String companyName, boolean isSelectedMode, boolean isSingleMode, String corpid, boolean isOrganization, AddressSelectedChangeListener addressSelectedChangeListener, int maxSelect, boolean isMysub) {
        imageClickListener = new ItemDataClickListener() {
            @Override
            public void onExpandChildren(Node node, int position) {
                // Returns the direct children plus the descendants of any already expanded child,
                // loading the children first if none are cached.
                List didChildren = getChildAndExpandChild(node);
                if (didChildren != null && !didChildren.isEmpty()) {

                    // Inserting at position + 1 places the children directly under the tapped
                    // parent row.
                    addAll(didChildren, position + 1);

                    if (onScrollToListener != null) {
                        onScrollToListener.scrollTo(position + 1);
                    }
                }
            }

            @Override
            public void onHideChildren(Node node, int position) {
                // A node whose children were never loaded has nothing visible to hide, so this
                // return avoids fetching data just to collapse.
                if (node.getChildren() == null) {
                    return;
                }
                List didChildren = getChildAndExpandChild(node);
                if (didChildren != null && !didChildren.isEmpty()) {

                    // Removal is by element equality, while the notify call assumes the removed
                    // rows formed one block starting right below the parent.
                    AddressAdapter.this.datas.removeAll(didChildren);
                    notifyItemRangeRemoved(position + 1, didChildren.size());
                    if (onScrollToListener != null) {
                        onScrollToListener.scrollTo(position);
                    }
                }
            }
        };
        this.context = context;
        this.datas = datas;
        // Callers may pass null; the adapter then starts with an empty list it owns.
        if (datas == null) {
            this.datas = new ArrayList<>();
        }
        this.server = server;
        this.companyName = companyName;
        OkHttpHelper okHttpHelper = OkHttpHelper.getInstance(context);
        this.access_token = okHttpHelper.getAccess_token();
        this.isSelectedMode = isSelectedMode;
        this.isSingleMode = isSingleMode;
        this.corpid = corpid;
        this.isOrganization = isOrganization;
        this.addressSelectedChangeListener = addressSelectedChangeListener;
        this.maxSelect = maxSelect;
        this.isMysub = isMysub;
        mLayoutInflater = LayoutInflater.from(context);
        // Common-use mode comes only from the host activity, never from a constructor argument.
        if (context instanceof OrganizationActivity) {
            if (((OrganizationActivity) context).isCommonUse) {
                isCommonUse = true;
            }
        }

    }

    /**
     * Same setup as the first constructor, plus the searchMode flag that changes how names, phone
     * icons and subtitles are shown.
     */
    public AddressAdapter(final Activity context, boolean searchMode, List<Node> datas, String server, String companyName, boolean isSelectedMode, boolean isSingleMode, String corpid, boolean isOrganization, AddressSelectedChangeListener addressSelectedChangeListener, int maxSelect, boolean isMysub) {
        imageClickListener = new ItemDataClickListener() {
            @Override
            public void onExpandChildren(Node node, int position) {
                List didChildren = getChildAndExpandChild(node);
                if (didChildren != null && !didChildren.isEmpty()) {

                    addAll(didChildren, position + 1);

                    if (onScrollToListener != null) {
                        onScrollToListener.scrollTo(position + 1);
                    }
                }
            }

            @Override
            public void onHideChildren(Node node, int position) {
                if (node.getChildren() == null) {
                    return;
                }
                List didChildren = getChildAndExpandChild(node);
                if (didChildren != null && !didChildren.isEmpty()) {

                    AddressAdapter.this.datas.removeAll(didChildren);
                    notifyItemRangeRemoved(position + 1, didChildren.size());
                    if (onScrollToListener != null) {
                        onScrollToListener.scrollTo(position);
                    }
                }
            }
        };
        this.context = context;
        this.searchMode = searchMode;
        this.datas = datas;
        if (datas == null) {
            this.datas = new ArrayList<>();
        }
        this.server = server;
        this.companyName = companyName;
        OkHttpHelper okHttpHelper = OkHttpHelper.getInstance(context);
        this.access_token = okHttpHelper.getAccess_token();
        this.isSelectedMode = isSelectedMode;
        this.isSingleMode = isSingleMode;
        this.corpid = corpid;
        this.isOrganization = isOrganization;
        this.addressSelectedChangeListener = addressSelectedChangeListener;
        this.maxSelect = maxSelect;
        this.isMysub = isMysub;
        mLayoutInflater = LayoutInflater.from(context);
        if (context instanceof OrganizationActivity) {
            if (((OrganizationActivity) context).isCommonUse) {
                isCommonUse = true;
            }
        }

    }

    /**
     * Must be set before rows are loaded or tapped, because getDataFromServer and addAll read it
     * while building nodes.
     */
    public void setSelectedType(String selectedType) {
        this.selectedType = selectedType;
    }

    /**
     * Text highlighted in node names by bindView when searchMode is on.
     */
    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public String searchKey;

    /**
     * Returns the live backing list, the same reference as getDatas.
     */
    public List<Node> getOrgDatas() {
        return datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view type is ignored here; departments and people share one layout and differ only
        // in the visibility settings applied by bindView.
        View view = mLayoutInflater.inflate(R.layout.item_recycler_contacts_level2, viewGroup, false);
        return new Holder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Leaves (people) report type 1 and departments type 0; both types still get the same
        // Holder.
        Node node = datas.get(position);
        if (node.isLeaf) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Only Holder instances are bound; onCreateViewHolder creates no other kind.
        Node node = datas.get(i);
        if (viewHolder instanceof Holder) {
            Holder holder = (Holder) viewHolder;
            holder.bindView(node, i, imageClickListener);
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Toggles the expansion of a department at the given adapter position, loading its children
     * off the UI thread through EMobileTask. When isFromSelf is true, a loading dialog is shown
     * and the method calls itself on a lone child, so a chain of single-child departments opens in
     * one step. When isFromSelf is false the call comes from a row tap, and onlyServerData is
     * computed from the sync state.
     */
    public void clickNode(final Node node, final int position, final boolean isFromSelf) {
        // Stops early when the activity is being torn down, so no dialog or task starts against a
        // dead context.
        if (ActivityUtil.isActivityDestory(context)) {
            return;
        }
        // Starts as true for tap-driven calls and false for self-triggered ones; tap-driven calls
        // then overwrite it below.
        boolean onlyServerData=false;
        if(!isFromSelf){
            onlyServerData=true;
        }

        // The dialog is created only while the field is null, so one dialog instance serves the
        // whole self-triggered chain.
        if (isFromSelf) {
            if (dialog == null) {
                dialog = ActivityUtil.createLoadingDialog(context, LanguageUtil.getText(context, "pull_to_refresh_refreshing_label"));
                dialog.show();
            }
        }
        // Tap-driven calls use local data only when sync is enabled and a sync stamp exists;
        // common-use mode always forces server data.
        if (!isFromSelf) {
            //开启了通讯录同步功能 但是未进行过同步   只能从服务器获取数据
            onlyServerData = !(WeaverApplication.config != null && WeaverApplication.config.enable_sync && StringUtil.isNotEmpty(HrmUtil.getSyncHrmStamp())) || isCommonUse;
        }

        // The Callable runs off the UI thread, so getChildAndExpandChild may load over the network
        // or from the local store without blocking; onlyServerData is passed through to the task.
        EMobileTask.doAsync(context, null, LanguageUtil.getText(context, "pull_to_refresh_refreshing_label"), new Callable<List<Node>>() {
            @Override
            public List<Node> call() {
                // People have no children, so an empty list lets the callback merely flip the
                // isExpand flag.
                if (node.isLeaf) {
                    return new ArrayList<>();
                }
                List children = getChildAndExpandChild(node);
                return children;
            }
        }, new Callback<List<Node>>() {
            @Override
            public void onCallback(List<Node> nodes) {
                // The current isExpand flag decides the direction: collapsed nodes get the
                // children inserted below them, expanded nodes get them removed.
                if (nodes != null && !nodes.isEmpty()) {
                    if (!node.isExpand) {
                        addAll(nodes, position + 1);
                        if (onScrollToListener != null) {
                            onScrollToListener.scrollTo(position + 1);
                        }
                    } else {
                        // Removes every returned row by equality, including descendants of
                        // expanded children, then refreshes the whole list.
                        datas.removeAll(nodes);
                        notifyDataSetChanged();
                        if (onScrollToListener != null) {
                            onScrollToListener.scrollTo(position);
                        }
                    }
                }
                // The flag flips after the list change and even when no children came back, so an
                // empty department still toggles its arrow icon.
                node.isExpand = !node.isExpand;
                notifyItemChanged(position);

                // Passes the loaded nodes and this adapter to HrmUtil for department user counts.
                HrmUtil.getInstance().getDeptAllTotalUserCount(context, isCommonUse, nodes, AddressAdapter.this, null, null);
                if (isFromSelf) {
                    // For example, if a department at position 4 has exactly one subdepartment,
                    // that child lands at 5 and clickNode(child, 5, true) opens it too; the chain
                    // stops when a level returns zero or several nodes, and then the dialog is
                    // dismissed.
                    if (nodes != null && nodes.size() == 1) {
                        clickNode(nodes.get(0), position + 1, isFromSelf);
                    } else {
                        if (dialog != null)
                            dialog.dismiss();
                    }
                }

            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception e) {
                // On failure only the dialog is closed; the node's isExpand flag and the list stay
                // unchanged.
                if (dialog != null)
                    dialog.dismiss();
            }
        }, false, onlyServerData);

    }


    /**
     * Animates a view's rotation from one angle to another over 150 ms with deceleration; on API
     * levels below 11 nothing happens, because setRotation is not called.
     */
    private void rotationExpandIcon(final View view, float from, float to) {
        if (Build.VERSION.SDK_INT >= 11) {

            ValueAnimator valueAnimator = ValueAnimator.ofFloat(from, to);
            valueAnimator.setDuration(150);
            valueAnimator.setInterpolator(new DecelerateInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    view.setRotation((Float) animation.getAnimatedValue());
                }
            });
            valueAnimator.start();
        }
    }

    /**
     * Registered as each row's click listener when the Holder is built, but bindView replaces it
     * with a per-node listener.
     */
    @Override
    public void onClick(View v) {

    }

    public void setOnScrollToListener(OnScrollToListener onScrollToListener) {
        this.onScrollToListener = onScrollToListener;
    }

    public List<Node> getDatas() {
        return datas;
    }

    /**
     * Inserts nodes at the given index and refreshes the whole list. For selectedType "3" it first
     * marks as checked each node whose user id matches the target of a conversation already in the
     * resend list. The location must be between 0 and the list size.
     */
    public void addAll(List<Node> temp, int location) {
        if (temp != null && "3".equals(selectedType)) {
            for (Node node : temp) {
                String selectId = node.id;
                // Both sides go through getUseridFormTarget, so a node id and a conversation
                // target id are compared in the same form.
                String uid = MessageUtils.getUseridFormTarget(selectId);
                List<UIConversation> resendSelectCons = RongContext.getInstance().getResendSelectCons();
                for (UIConversation uiCon : resendSelectCons) {
                    String cid = MessageUtils.getUseridFormTarget(uiCon.getConversationTargetId());
                    if (Objects.equals(uid, cid)) {
                        node.isChecked = true;
                        // One match is enough to check the node, so the inner scan stops there.
                        break;
                    }
                }
            }
        }

        datas.addAll(location, temp);
        notifyDataSetChanged();
    }

    /**
     * Flattens a node's subtree as currently shown, depth-first: each child is followed by the
     * flattened children of that child if it is an expanded department. For example, A with
     * children B (expanded, holding C and D) and E yields [B, C, D, E]. Any exception is caught
     * and printed, and the rows gathered so far are returned.
     */
    private List<Node> getChildAndExpandChild(Node node) {
        List<Node> list = new ArrayList<>();
        try {
            List<Node> children = node.getChildren();
            // Cached, non-empty children are reused as they are, so only the first expansion of a
            // node loads data.
            if (children != null && !children.isEmpty()) {

            } else {
                if (isDataFromServer) {
                    children = getDataFromServer(node);
                }
                // The result is cached even when empty, but an empty cache fails the check above,
                // so the next expansion loads again.
                node.children = children;
            }
            if (children != null) {
                for (Node child : children) {
                    list.add(child);

                    // Only expanded departments contribute descendants; collapsed ones and people
                    // add just themselves.
                    if (child.isExpand && !child.isLeaf) {
                        List<Node> childAndExpandChild = getChildAndExpandChild(child);
                        list.addAll(childAndExpandChild);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Builds child nodes for a department: first every person from the userlist array, then every
     * subdepartment from the department array, so people always come before departments. The JSON
     * comes from the local synced store when sync is enabled, a sync stamp exists and common-use
     * mode is off; otherwise it is fetched with an HTTP GET. Any exception ends parsing and
     * returns the nodes built so far.
     */
    public List<Node> getDataFromServer(Node node) {
        List<Node> nodeList = new ArrayList<>();
        try {

            // Snapshot of the current selection, used to pre-check people who are already
            // selected; it stays null outside selection mode and is read only inside that mode.
            Map<String, Node> selectedData = null;
            if (isSelectedMode) {
                selectedData = HrmManager.getManager().getData();
            }
            // Default URL for organization mode; the branches below replace it for common-use
            // groups and for the fetch_mine=1 and fetch_mine=2 views.
            String url = server + "/api/department/client/child" + "?corpid=" + corpid + "&deptid=" + node.id;
            if (isCommonUse) {
                url = server + "/api/group/client/get" + "?corpid=" + corpid + "&groupid=" + node.id;
            } else {
                if (!isOrganization) {
                    if (!isMysub) {
                        url = server + "/api/department/client/child" + "?fetch_mine=1&corpid=" + corpid + "&deptid=" + node.id;
                    } else {
                        url = server + "/api/department/client/child" + "?fetch_mine=2&corpid=" + corpid + "&deptid=" + node.id;
                    }
                }
            }
            JSONObject jsonObject;
            // Local lookups follow the same mode choice as the URLs: organization,
            // my-subordinates, or the plain child list.
            if (WeaverApplication.config != null && WeaverApplication.config.enable_sync && StringUtil.isNotEmpty(HrmUtil.getSyncHrmStamp()) && !isCommonUse) {
                if (isOrganization) {
                    jsonObject = HrmUtil.getInstance().getUsersAndDeptsByDeptId(context, node.id);
                } else {
                    if (isMysub) {
                        jsonObject = HrmUtil.getInstance().getMySubFirstTopNode(context, node.id);
                    } else {
                        jsonObject = HrmUtil.getInstance().getChildNodes(context, node.id);
                    }
                }
            } else {
                jsonObject = OkHttpHelper.getInstance(context).getAndGetJsonWithSingleHttpClient(url);
            }
            JSONArray jsonArray = ActivityUtil.getArrDataFromJson(jsonObject, "userlist");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                // People become PersonNode leaves whose parent is the expanded node, so their
                // level and indentation follow from the tree.
                PersonNode treeNode = new PersonNode();
                treeNode.id = ActivityUtil.getDataFromJson(object, "base_user_id");
                treeNode.parent = node;
                treeNode.name = ActivityUtil.getDataFromJson(object, "base_user_name");

                String main_base_user_id = ActivityUtil.getDataFromJson(object, "main_base_user_id");
                String main_base_user_name = ActivityUtil.getDataFromJson(object, "main_base_user_name");
                // In selection mode, except for type "3", a person with a main account is stored
                // under the main account id and name, and the original name is kept in
                // realyShowName, which bindView prefers for display.
                if (isSelectedMode && !"3".equals(selectedType)) {
                    if (StringUtil.isNotEmpty(main_base_user_id)) {
                        treeNode.id = main_base_user_id;
                        treeNode.realyShowName = treeNode.name;
                        treeNode.name = ActivityUtil.getDataFromJson(object, "main_base_user_name");
                    }
                }

                treeNode.main_base_user_id = main_base_user_id;
                treeNode.main_base_user_name = main_base_user_name;

                treeNode.canSendMsg = ActivityUtil.canSendMsg(object);
                treeNode.isLeaf = true;
                treeNode.corpid = corpid;
                // userId takes the final id, so after the swap above it is the main account id.
                treeNode.userId = treeNode.id;

                treeNode.baseUserName = ActivityUtil.getDataFromJson(object, "base_user_name");
                treeNode.position = ActivityUtil.getDataFromJson(object, "position");

                String inline = ActivityUtil.getDataFromJson(object, "inline");
                // A missing or non-numeric value becomes -1; bindView shows the mobile indicator
                // only for 2 and the overlay view only for 0.
                treeNode.inline = NumberUtils.toInt(inline, -1);

                if (isSelectedMode) {
                    // Pre-checks people already in the HrmManager selection, matching on the id
                    // after the main-account swap.
                    if (selectedData.containsKey(treeNode.id)) {
                        treeNode.isChecked = true;
                    }
                }
                // Avatar values default to empty; org.json's getJSONObject throws when avatar is
                // absent, which is caught here, so the node keeps the empty values and bindView
                // falls back to aDefault or the text avatar.
                String avatar_media_id = "", temp_avatar_default_color = "", avatar_name = "";
                JSONObject avatarJsonObject = null;
                try {
                    avatarJsonObject = object.getJSONObject("avatar");
                    if (avatarJsonObject != null) {
                        avatar_media_id = ActivityUtil.getDataFromJson(avatarJsonObject, "media_id");
                        // A literal "null" string is treated as no media id, so no media URL is
                        // built from it.
                        if ("null".equals(avatar_media_id)) {
                            avatar_media_id = "";
                        }
                        temp_avatar_default_color = ActivityUtil.getDataFromJson(avatarJsonObject, "show_color");
                        avatar_name = ActivityUtil.getDataFromJson(avatarJsonObject, "show_name");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                treeNode.media_id = avatar_media_id;
                treeNode.show_color = temp_avatar_default_color;
                treeNode.show_name = avatar_name;

                treeNode.englishName = ActivityUtil.getDataFromJson(object, "english_name");
                treeNode.telephone = ActivityUtil.getDataFromJson(object, "telephone");

                // Same resend-list match as in addAll, applied to the raw base_user_id before the
                // node is added.
                if ("3".equals(selectedType)) {
                    String selectId = ActivityUtil.getDataFromJson(object, "base_user_id");
                    String uid = MessageUtils.getUseridFormTarget(selectId);
                    List<UIConversation> resendSelectCons = RongContext.getInstance().getResendSelectCons();
                    for (UIConversation uiCon : resendSelectCons) {
                        String cid = MessageUtils.getUseridFormTarget(uiCon.getConversationTargetId());
                        if (Objects.equals(uid, cid)) {
                            treeNode.isChecked = true;
                            break;
                        }
                    }

                }


                nodeList.add(treeNode);
            }
            // Departments are plain Node objects with no leaf flag set.
            JSONArray jsonArrayAgain = ActivityUtil.getArrDataFromJson(jsonObject, "department");
            for (int i = 0; i < jsonArrayAgain.length(); i++) {
                JSONObject object = jsonArrayAgain.getJSONObject(i);
                Node treeNode = new Node();
                treeNode.id = ActivityUtil.getDataFromJson(object, "id");

                // total_count stays a string for the name suffix in bindView; inline_count
                // defaults to 0 when missing or not a number.
                String total_count = ActivityUtil.getDataFromJson(object, "total_count");
                treeNode.total_count = total_count;
                String inline_count = ActivityUtil.getDataFromJson(object, "inline_count");
                treeNode.inline_count = NumberUtils.toInt(inline_count,0);

                treeNode.parentId = node.id;
                treeNode.parent = node;
                treeNode.name = ActivityUtil.getDataFromJson(object, "name");
                // value and deptId both mirror the department id.
                treeNode.value = treeNode.id;
                treeNode.deptId = treeNode.value;
                treeNode.corpid = corpid;
                // Departments go through the same resend-list match as people, using the
                // department id.
                if ("3".equals(selectedType)) {
                    String selectId = ActivityUtil.getDataFromJson(object, "id");
                    String uid = MessageUtils.getUseridFormTarget(selectId);
                    List<UIConversation> resendSelectCons = RongContext.getInstance().getResendSelectCons();
                    for (UIConversation uiCon : resendSelectCons) {
                        String cid = MessageUtils.getUseridFormTarget(uiCon.getConversationTargetId());
                        if (Objects.equals(uid, cid)) {
                            treeNode.isChecked = true;
                            break;
                        }
                    }

                }


                nodeList.add(treeNode);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        return nodeList;
    }

    /**
     * Removes size rows starting at position by removing at the same index repeatedly, since the
     * list shifts left each time; for example position 3 and size 2 removes the rows first at 3
     * and 4.
     */
    protected void removeAll(int position, int size) {
        for (int i = 0; i < size; i++) {
            datas.remove(position);
        }


        notifyItemRangeRemoved(position, size);
    }

    /**
     * Returns the first index whose id matches ignoring case, or -1 when no row matches.
     */
    protected int getCurrentPosition(Node node) {
        for (int i = 0; i < datas.size(); i++) {
            if (node.id.equalsIgnoreCase(datas.get(i).id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Reports the current HrmManager selection count to the listener, if one is set.
     */
    private void onChange() {
        if (addressSelectedChangeListener != null) {
            addressSelectedChangeListener.changed(HrmManager.getManager().getSelectCount());
        }
    }

    /**
     * Removes a node's cached children, and recursively their children, from the visible list. It
     * clears neither the children cache nor the descendants' isExpand flags, and it sends no
     * notify call, so callers must refresh the list themselves.
     */
    private void removeAllChild(Node parent) {
        List<Node> children = parent.getChildren();
        if (children != null) {
            datas.removeAll(children);
            for (Node child : children) {
                removeAllChild(child);
            }
        }
    }

    /**
     * Uses the position as the id, so an id follows the row slot rather than the node.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the row's views; bindView fills them and wires click handling for one node at a time.
     */
    class Holder extends RecyclerView.ViewHolder {
        View itemView;
        ImageView arrow_img;
        TextView node_name_view;
        TextView positon;
        TextView sub_position;
        View mobile_online;
        ImageView iv_mobile;
        ImageView checkBox;
        View menglongview;
        View person_head;
        AsyncImageView ivHeader;
        RoundText roundText;
        View selected_all;
        View selected_layout;

        /**
         * Looks up every row widget once, so bindView only changes text, images and visibility.
         */
        public Holder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            node_name_view = (TextView) itemView.findViewById(R.id.node_name_view);
            positon = (TextView) itemView.findViewById(R.id.positon);

            sub_position = (TextView) itemView.findViewById(R.id.tv_sub_position);
            arrow_img = (ImageView) itemView.findViewById(R.id.arrow_img);
            menglongview = itemView.findViewById(R.id.menglongview);
            mobile_online = itemView.findViewById(R.id.mobile_online);
            checkBox = (ImageView) itemView.findViewById(R.id.checkBox);
            person_head = itemView.findViewById(R.id.person_head);
            ivHeader = itemView.findViewById(R.id.asy_image);
            roundText = itemView.findViewById(R.id.head_text);
            selected_all = itemView.findViewById(R.id.selected_all);
            selected_layout = itemView.findViewById(R.id.selected_layout);
            iv_mobile = itemView.findViewById(R.id.iv_mobile);

            itemView.setOnClickListener(AddressAdapter.this);
        }

        /**
         * Fills one row for a node, then installs click handlers that capture this node and
         * position. Because rows are recycled, every branch sets visibility both ways, so no
         * widget keeps a state from a previous node.
         */
        public void bindView(final Node node, final int position, final ItemDataClickListener callback) {
            String name = node.name;
            // In selection mode realyShowName, set when a main account replaced the id, holds the
            // name to display.
            if (isSelectedMode) {
                if (StringUtil.isNotEmpty(node.realyShowName)) {
                    name = node.realyShowName;
                }
            }
            // For example, name "Sales" with inline_count 3 and total_count "12" shows
            // "Sales(3/12)"; with inline_count 0 it shows "Sales(12)"; an empty or "0" total adds
            // nothing.
            if (StringUtil.isNotEmpty(node.total_count) && !"0".equals(node.total_count)) {
                if (node.inline_count > 0) {
                    name = name + "(" + node.inline_count + "/" + node.total_count + ")";
                }else{
                    name = name + "(" + node.total_count + ")";
                }
            }
            // In search mode the matched part of the name is coloured with pc_login_msg_color.
            if (searchMode) {
                node_name_view.setText(MessageUtils.matcherSearchTitle(context.getResources().getColor(R.color.pc_login_msg_color), name, searchKey));
            } else {
                node_name_view.setText(name);
            }


            // Indents 30 pixels per tree level, so a node at level 2 starts 60 pixels in.
            itemView.setPadding(node.getLevel() * 30, 3, 3, 3);


            if (isSelectedMode) {
                // In organization mode every row gets a checkbox, departments included; otherwise
                // only people do.
                if (isOrganization) {
                    checkBox.setVisibility(View.VISIBLE);
                } else {
                    if (node.isLeaf) {
                        checkBox.setVisibility(View.VISIBLE);
                    } else {
                        checkBox.setVisibility(View.GONE);
                    }
                }
                // The select-all control appears only on departments in organization mode.
                if (!node.isLeaf && isOrganization) {
                    selected_all.setVisibility(View.VISIBLE);
                } else {
                    selected_all.setVisibility(View.GONE);
                }
                // A forbidCancle node always shows as checked on a grey background, and taps on
                // such a person are ignored.
                if (node.forbidCancle) {
                    checkBox.setImageResource(R.drawable.chat_item_select_on);
                    itemView.setBackgroundColor(context.getResources().getColor(R.color.pop_bg_grey));
                } else {
                    // Clearing the background resets the grey left by a recycled forbidCancle row.
                    itemView.setBackground(null);
                    if (node.isChecked) {
                        checkBox.setImageResource(R.drawable.chat_item_select_on);
                    } else {
                        checkBox.setImageResource(R.drawable.chat_item_select_off);
                    }
                }

            } else {
                checkBox.setVisibility(View.GONE);
                selected_all.setVisibility(View.GONE);
            }
            if (node.isLeaf) {
                positon.setText(node.position);
                person_head.setVisibility(View.VISIBLE);
                // Only inline 2 shows the mobile indicator; -1, 0, 1 and any other value hide it.
                if (node.inline == -1) {
                    mobile_online.setVisibility(View.GONE);
                } else if (node.inline == 2) {
                    mobile_online.setVisibility(View.VISIBLE);
                } else {
                    mobile_online.setVisibility(View.GONE);
                }
                // Inline 0 shows the overlay view over the row.
                if (node.inline == 0) {
                    menglongview.setVisibility(View.VISIBLE);
                } else {
                    menglongview.setVisibility(View.GONE);
                }
                // Avatar order: a media id loads from the server's media endpoint, else aDefault
                // is appended to getServerAddressNoEmp, else a coloured text avatar built from
                // show_name and show_color.
                if (StringUtil.isNotEmpty(node.media_id)) {
                    roundText.setVisibility(View.GONE);
                    ivHeader.setVisibility(View.VISIBLE);
                    String serverAddress = server;
                    String headUrl = serverAddress + "/api/media/get?media_id=" + node.media_id;
                    ivHeader.setAvatar(headUrl, R.drawable.rc_default_portrait);
                } else {
                    roundText.setVisibility(View.GONE);
                    ivHeader.setVisibility(View.VISIBLE);
                    if (StringUtil.isNotEmpty(node.aDefault)) {
                        roundText.setVisibility(View.GONE);
                        ivHeader.setVisibility(View.VISIBLE);
                        String serverAddress = WeaverApplication.application.getServerAddressNoEmp();
                        String headUrl = serverAddress + node.aDefault;
                        ivHeader.setAvatar(headUrl, R.drawable.rc_default_portrait);
                    } else {
                        roundText.setVisibility(View.VISIBLE);
                        ivHeader.setVisibility(View.GONE);
                        roundText.setText(node.show_name);
                        roundText.setBackgroundColor(node.show_color);
                    }
                }
                // People never show the expand arrow.
                arrow_img.setVisibility(View.GONE);
            } else {
                mobile_online.setVisibility(View.GONE);
                positon.setText("");
                person_head.setVisibility(View.GONE);
                arrow_img.setVisibility(View.VISIBLE);
                // The arrow icon follows isExpand, which clickNode flips after each expand or
                // collapse.
                if (node.isExpand) {
                    arrow_img.setImageResource(R.drawable.sys_tree_tree_ex);
                } else {
                    arrow_img.setImageResource(R.drawable.sys_tree_tree_ec);
                }
            }

            // In search mode the phone icon is hidden when a checkbox is shown; otherwise it
            // appears only if the person has a telephone or landline, and tapping it offers those
            // numbers.
            if (searchMode) {
                iv_mobile.setVisibility(View.VISIBLE);
                if (checkBox.getVisibility() == View.VISIBLE) {
                    iv_mobile.setVisibility(View.GONE);
                } else {
                    PersonNode node2 = (PersonNode) node;
                    if (StringUtil.isNotEmpty(node2.telephone) || StringUtil.isNotEmpty(node2.landline)) {
                        iv_mobile.setVisibility(View.VISIBLE);
                        iv_mobile.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                MessageUtils.showMobileOrLineCallMethod(context, ((PersonNode) node).name, ((PersonNode) node).telephone, ((PersonNode) node).landline);
                            }
                        });
                    } else {
                        iv_mobile.setVisibility(View.GONE);
                    }
                }
            } else {
                iv_mobile.setVisibility(View.GONE);
            }

            // A new listener is set on each bind so the click acts on the node and position bound
            // last.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (node.isLeaf) {
                        if (isSelectedMode) {

                            // Rows locked by forbidCancle cannot be toggled.
                            if (node.forbidCancle) {
                                return;
                            }
                            if (node.isLeaf) {
                                // People flagged as unable to receive messages are refused with a
                                // toast before any count check.
                                if (node instanceof PersonNode) {
                                    if (!((PersonNode) node).canSendMsg) {
                                        Toast.makeText(context, LanguageUtil.getText(context, "single_chat_limit"), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }
                            }
                            int selectCount = HrmManager.getManager().getSelectCount();
                            // For type "3" both the limit and the count come from the resend flow,
                            // and maxSelect is overwritten on the field, so later checks in this
                            // adapter use the new limit.
                            if ("3".equals(selectedType)) {
                                if (WeaverApplication.config != null && WeaverApplication.config.resend_max_count > 0) {
                                    maxSelect = WeaverApplication.config.resend_max_count;
                                } else {
                                    maxSelect = 10;
                                }
                                selectCount = RongContext.getInstance().getResendSelectCons().size();
                            }
                            // The limit applies only to adding: with maxSelect 10 and 10 selected,
                            // an unchecked person is refused, while a checked one can still be
                            // unchecked.
                            if (!node.isChecked && selectCount >= maxSelect) {
                                if ("3".equals(selectedType)) {
                                    ActivityUtil.shwoToastWithTextSize(LanguageUtil.getText(context, "out_of_send_conversation") + " " + maxSelect + "！");
                                } else {
                                    ActivityUtil.DisplayToast(context, LanguageUtil.getText(context, "over_max"));
                                }
                                return;
                            }

                            // Acts as a gate that emits the node when selection is allowed and
                            // only completes when it is not; because a ReplaySubject replays to
                            // late subscribers, the subscription below still receives an emission
                            // made synchronously before it.
                            ReplaySubject<Node> subject = ReplaySubject.create();

                            //未选中状态下 通过接口判断该用户是否允许选择
                            if (!node.isChecked && isSelectedMode && ("2".equals(selectedType) || "3".equals(selectedType) || "4".equals(selectedType))) {
                                // Type "2" needs only the user-data check to return true.
                                if ("2".equals(selectedType)) {
                                    //通过接口判断该用户是否允许选择
                                    CommonRequest.getUserDatafromServer(context, node.id, new CommonRequestCallback<Boolean, Throwable>() {
                                        @Override
                                        public void onSuccess(Boolean aBoolean) {
                                            if (aBoolean) {
                                                subject.onNext(node);
                                                subject.onComplete();
                                            } else {
                                                subject.onComplete();
                                            }
                                        }

                                        @Override
                                        public void onFail(Throwable throwable) {
                                            subject.onComplete();
                                            ToastUtils.showShort(throwable.getMessage());
                                        }
                                    });
                                } else {
                                    // Types "3" and "4" first call the blacklist check; type "4"
                                    // is allowed when it returns true, and type "3" additionally
                                    // needs the user-data check to return true.
                                    CommonRequest.getUserIsInBlackList(context, node.id, new CommonRequestCallback<Boolean, Throwable>() {
                                        @Override
                                        public void onSuccess(Boolean aBoolean) {
                                            if ("4".equals(selectedType)) {
                                                if (aBoolean) {
                                                    subject.onNext(node);
                                                    subject.onComplete();
                                                } else {
                                                    subject.onComplete();
                                                }
                                                return;
                                            }
                                            if (!aBoolean) {
                                                subject.onComplete();
                                                return;
                                            }
                                            CommonRequest.getUserDatafromServer(context, node.id, new CommonRequestCallback<Boolean, Throwable>() {
                                                @Override
                                                public void onSuccess(Boolean aBoolean) {
                                                    if (aBoolean) {
                                                        subject.onNext(node);
                                                        subject.onComplete();
                                                    } else {
                                                        subject.onComplete();
                                                    }
                                                }

                                                @Override
                                                public void onFail(Throwable throwable) {

                                                }
                                            });
                                        }

                                        @Override
                                        public void onFail(Throwable throwable) {
                                            subject.onComplete();
                                            ToastUtils.showShort(throwable.getMessage());
                                        }
                                    });
                                }
                            } else {
                                // No check is needed, so the node is emitted at once.
                                subject.onNext(node);
                                subject.onComplete();
                            }

                            subject.subscribe(new Observer<Node>() {

                                @Override
                                public void onSubscribe(Disposable disposable) {

                                }

                                @Override
                                public void onNext(Node temp) {
                                    // The toggle happens only on emission, so a refused or failed
                                    // check leaves the row and the selection store unchanged.
                                    node.isChecked = !node.isChecked;
                                    notifyItemChanged(position);
                                    if (node.isChecked) {
                                        HrmManager.getManager().add(node.id, node);
                                        // For type "3" the person is mirrored as a selected
                                        // private conversation whose target id joins the node id
                                        // and RongContext.getRyudid with "|".
                                        if ("3".equals(selectedType)) {
                                            Conversation conversation = new Conversation();
                                            conversation.setConversationType(Conversation.ConversationType.PRIVATE);
                                            conversation.setTargetId(node.id + "|" + RongContext.getRyudid());
                                            conversation.setConversationTitle(node.name);
                                            UIConversation selectCon = UIConversation.obtain(conversation, false);
                                            selectCon.setSelect(true);
                                            RongContext.getInstance().addUICon(selectCon);
                                        }
                                    } else {
                                        HrmManager.getManager().remove(node.id);
                                        // Removal builds the same target id, so RongContext can
                                        // match the conversation that was added earlier.
                                        if ("3".equals(selectedType)) {
                                            Conversation conversation = new Conversation();
                                            conversation.setConversationType(Conversation.ConversationType.PRIVATE);
                                            conversation.setTargetId(node.id + "|" + RongContext.getRyudid());
                                            UIConversation selectCon = UIConversation.obtain(conversation, false);
                                            RongContext.getInstance().removeUICon(selectCon);
                                        }
                                    }
                                    if (addressSelectedChangeListener != null) {
                                        addressSelectedChangeListener.changed(HrmManager.getManager().getSelectCount());
                                    }
                                    // Single mode confirms the choice as soon as one person
                                    // toggles.
                                    if (isSingleMode) {
                                        ActivityUtil.selectHrSure(context);
                                    }
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                }

                                @Override
                                public void onComplete() {

                                }
                            });

                        } else {
                            // Outside selection mode, people with inline 1 or 2 open a chat;
                            // everyone else opens a person card.
                            int inline = node.inline;
                            if (inline == 2 || inline == 1) {
                                ActivityUtil.openMessage(context, node.id, node.name, null);
                            } else {
                                PersonNode personNode = (PersonNode) node;
                                // In common-use mode the card gets a fresh PersonNode carrying
                                // only the id and tenantId.
                                if (isCommonUse) {
                                    PersonNode person = new PersonNode();
                                    person.id = personNode.id;
                                    person.tenantId = personNode.tenantId;
                                    WeaverUtil.openPersonCard(context, server, person);
                                } else {
                                    WeaverUtil.openPersonCard(context, server, personNode);
                                }

                            }
                        }


                    } else {
                        // Tapping a department expands or collapses it, but in selection mode a
                        // checked department cannot be expanded.
                        if (!isSelectedMode) {
                            clickNode(node, position, false);
                        } else if (!node.isChecked) {
                            clickNode(node, position, false);
                        }
                    }
                }
            });

            // Whole-department selection applies only to departments in selection mode.
            if (isSelectedMode && !node.isLeaf) {
                selected_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With local sync available, unchecking needs no count, while checking
                        // first fills an empty total_count from the local store off the UI thread
                        // before checking the limit.
                        if (WeaverApplication.config != null && WeaverApplication.config.enable_sync && StringUtil.isNotEmpty(HrmUtil.getSyncHrmStamp())) {
                            if (node.isChecked) {
                                // isChecked and forbidCancle are flipped together, so a checked
                                // department is also locked; an expanded department is collapsed
                                // and its visible rows are removed.
                                node.isChecked = !node.isChecked;
                                node.forbidCancle = !node.forbidCancle;

                                if (node.isExpand) {
                                    node.isExpand = false;
                                    removeAllChild(node);
                                }

                                notifyDataSetChanged();
                                if (onScrollToListener != null) {
                                    onScrollToListener.scrollTo(position);
                                }

                                // Departments are stored in HrmManager as parent nodes, separate
                                // from the single-person add and remove calls.
                                if (node.isChecked) {
                                    HrmManager.getManager().addParentNode(node.id, node);
                                    onChange();
                                } else {
                                    HrmManager.getManager().removeParentNode(node.id);
                                    // For type "2" with private-conversation permission on,
                                    // unchecking also loads the department's people and drops each
                                    // of them from the selection except the current user.
                                    if ("2".equals(selectedType) && WeaverApplication.config.open_private_conversation_permission) {
                                        HrmManager.getManager().getParentNodeDatas(context, node, new CommonRequestCallback<Map<String, Node>, Throwable>() {
                                            @Override
                                            public void onSuccess(Map<String, Node> stringNodeMap) {
                                                if (stringNodeMap != null && stringNodeMap.size() > 0) {
                                                    for (Map.Entry<String, Node> entry : stringNodeMap.entrySet()) {
                                                        String key = entry.getKey();
                                                        Node personNode = entry.getValue();
                                                        //自己不移除
                                                        if (!Objects.equals(key, WeaverApplication.config.contacts.userId)) {
                                                            HrmManager.getManager().remove(key);
                                                        }
                                                        onChange();
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onFail(Throwable throwable) {
                                                onChange();
                                            }
                                        });
                                    } else {
                                        onChange();
                                    }
                                }
                            } else {
                                // Runs off the UI thread because getDownAllUsers reads every user
                                // under the department; the count is cached in total_count, so it
                                // is computed only once per node.
                                EMobileTask.doAsync(context, null, null, new Callable<String>() {
                                    @Override
                                    public String call() throws Exception {
                                        //total_count为空时才去进行查询
                                        if (StringUtil.isEmpty(node.total_count)) {
                                            JSONObject usersJson = HrmUtil.getInstance().getDownAllUsers(context, node.id);
                                            if (usersJson != null) {
                                                JSONArray jsonArray = ActivityUtil.getArrDataFromJson(usersJson, "userlist");
                                                node.total_count = jsonArray.length() + "";
                                            }
                                        }
                                        return null;
                                    }
                                }, new Callback<String>() {
                                    @Override
                                    public void onCallback(String str) {
                                        // For example, 8 selected plus a department of 5 with
                                        // maxSelect 10 gives 13, which is over the limit, so
                                        // nothing changes; type "3" counts resend conversations
                                        // instead of HrmManager selections.
                                        int selectTotal = HrmManager.getManager().getSelectCount() + NumberUtils.toInt(node.total_count, 0);
                                        if ("3".equals(selectedType)) {
                                            selectTotal = RongContext.getInstance().getResendSelectCons().size() + NumberUtils.toInt(node.total_count, 0);
                                        }
                                        if (selectTotal > maxSelect) {
                                            if ("3".equals(selectedType)) {
                                                ActivityUtil.shwoToastWithTextSize(LanguageUtil.getText(context, "out_of_send_conversation") + " " + maxSelect + "！");
                                            } else {
                                                ActivityUtil.DisplayToast(context, LanguageUtil.getText(context, "over_max"));
                                            }
                                            return;
                                        } else {
                                            // For type "3", a department that would bring the
                                            // total exactly to the limit but adds no people
                                            // (total_count 0), such as 10 conversations plus 0, is
                                            // also refused.
                                            if (selectTotal == maxSelect && "3".equals(selectedType)) {
                                                if (NumberUtils.toInt(node.total_count, 0) == 0) {
                                                    ActivityUtil.shwoToastWithTextSize(LanguageUtil.getText(context, "out_of_send_conversation") + " " + maxSelect + "！");
                                                    return;
                                                }
                                            }
                                        }

                                        node.isChecked = !node.isChecked;
                                        node.forbidCancle = !node.forbidCancle;

                                        if (node.isExpand) {
                                            node.isExpand = false;
                                            removeAllChild(node);
                                        }

                                        notifyDataSetChanged();
                                        if (onScrollToListener != null) {
                                            onScrollToListener.scrollTo(position);
                                        }

                                        if (node.isChecked) {
                                            HrmManager.getManager().addParentNode(node.id, node);
                                            onChange();
                                        } else {
                                            HrmManager.getManager().removeParentNode(node.id);
                                            if ("2".equals(selectedType) && WeaverApplication.config.open_private_conversation_permission) {
                                                HrmManager.getManager().getParentNodeDatas(context, node, new CommonRequestCallback<Map<String, Node>, Throwable>() {
                                                    @Override
                                                    public void onSuccess(Map<String, Node> stringNodeMap) {
                                                        if (stringNodeMap != null && stringNodeMap.size() > 0) {
                                                            for (Map.Entry<String, Node> entry : stringNodeMap.entrySet()) {
                                                                String key = entry.getKey();
                                                                Node personNode = entry.getValue();
                                                                //自己不移除
                                                                if (!Objects.equals(key, WeaverApplication.config.contacts.userId)) {
                                                                    HrmManager.getManager().remove(key);
                                                                }
                                                                onChange();
                                                            }
                                                        }
                                                    }

                                                    @Override
                                                    public void onFail(Throwable throwable) {
                                                        onChange();
                                                    }
                                                });
                                            } else {
                                                onChange();
                                            }
                                        }
                                    }
                                }, new Callback<Exception>() {
                                    // Failure of the count task only shows the message; the
                                    // department keeps its state.
                                    @Override
                                    public void onCallback(Exception e) {
                                        ToastUtils.showShort(e.getMessage());
                                    }
                                }, true, true);
                            }
                        } else {
                            // Without local sync the limit is checked only when checking, using
                            // total_count as sent by the server, with 0 when it is missing.
                            if (!node.isChecked) {
                                int selectTotal = HrmManager.getManager().getSelectCount() + NumberUtils.toInt(node.total_count, 0);
                                if ("3".equals(selectedType)) {
                                    selectTotal = RongContext.getInstance().getResendSelectCons().size() + NumberUtils.toInt(node.total_count, 0);
                                }
                                if (selectTotal > maxSelect) {
                                    if ("3".equals(selectedType)) {
                                        ActivityUtil.shwoToastWithTextSize(LanguageUtil.getText(context, "out_of_send_conversation") + " " + maxSelect + "！");
                                    } else {
                                        ActivityUtil.DisplayToast(context, LanguageUtil.getText(context, "over_max"));
                                    }
                                    return;
                                } else {
                                    if (selectTotal == maxSelect && "3".equals(selectedType)) {
                                        if (NumberUtils.toInt(node.total_count, 0) == 0) {
                                            ActivityUtil.shwoToastWithTextSize(LanguageUtil.getText(context, "out_of_send_conversation") + " " + maxSelect + "！");
                                            return;
                                        }
                                    }
                                }
                            }


                            node.isChecked = !node.isChecked;
                            node.forbidCancle = !node.forbidCancle;

                            if (node.isExpand) {
                                node.isExpand = false;
                                removeAllChild(node);
                            }

                            notifyDataSetChanged();
                            if (onScrollToListener != null) {
                                onScrollToListener.scrollTo(position);
                            }

                            if (node.isChecked) {
                                HrmManager.getManager().addParentNode(node.id, node);
                                onChange();
                            } else {
                                HrmManager.getManager().removeParentNode(node.id);
                                // Same removal of the department's people as in the sync path,
                                // here also guarded against a missing config.
                                if ("2".equals(selectedType) && WeaverApplication.config != null && WeaverApplication.config.open_private_conversation_permission) {
                                    HrmManager.getManager().getParentNodeDatas(context, node, new CommonRequestCallback<Map<String, Node>, Throwable>() {
                                        @Override
                                        public void onSuccess(Map<String, Node> stringNodeMap) {
                                            if (stringNodeMap != null && stringNodeMap.size() > 0) {
                                                for (Map.Entry<String, Node> entry : stringNodeMap.entrySet()) {
                                                    String key = entry.getKey();
                                                    Node personNode = entry.getValue();
                                                    //自己不移除
                                                    if (!Objects.equals(key, WeaverApplication.config.contacts.userId)) {
                                                        HrmManager.getManager().remove(key);
                                                    }
                                                    onChange();
                                                }
                                            }
                                        }

                                        @Override
                                        public void onFail(Throwable throwable) {
                                            onChange();
                                        }
                                    });
                                } else {
                                    onChange();
                                }
                            }
                        }
                    }
                });
            }

            // Search rows replace the position line with a subtitle built from the person's sub
            // name, department, position and topSubAndDept, shown on up to 2 lines when
            // show_sub_when_search is on and on 1 line otherwise.
            if (searchMode) {
                positon.setVisibility(View.GONE);
                sub_position.setVisibility(View.VISIBLE);

                if (WeaverApplication.config != null && WeaverApplication.config.show_sub_when_search) {
                    sub_position.setMaxLines(2);
                } else {
                    sub_position.setMaxLines(1);
                }

                PersonNode personNode = (PersonNode) node;
                String subPositionContent = MessageUtils.getUserItemSubTitleInSearch(personNode.subName, personNode.department, node.position, personNode.topSubAndDept);
                sub_position.setText(subPositionContent);
            } else {
                positon.setVisibility(View.VISIBLE);
                sub_position.setVisibility(View.GONE);
            }
        }


    }

}
