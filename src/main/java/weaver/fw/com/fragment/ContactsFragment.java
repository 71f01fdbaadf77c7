/*
 * Shows one tenant's organisation tree in a RecyclerView. onCreateView first reads the arguments
 * and sets the title. When no "corpid" is given, it also embeds ShowMoreContactsFragment. loadTree
 * then finds the tenant on a background task, either from the arguments or from the server's
 * joinlist, and hands a single root Node to AddressAdapter. The moreContacts field both marks the
 * main-tenant page and goes into the adapter, so it must be set before loadTree runs.
 */
package weaver.fw.com.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ecology.view.task.Callback;
import com.ecology.view.task.EMobileTask;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.exception.ServerMessageException;
import com.zalmevel.platform.fragment.BaseViewPagerFragment;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.StringUtil;

import io.rong.imlib.model.Node;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.OrganizationActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.adapter.recycler.AddressAdapter;
import weaver.fw.com.listener.OnScrollToListener;
import weaver.fw.com.weaverlibrary.R;

/**
 * The contacts tab: the organisation tree of the user's main tenant (or of the tenant "corpid" the
 * arguments name). The tenant is the root row (department id "0", the top level); AddressAdapter
 * loads and expands the departments and opens a person's card or chat on a tap, or, with
 * "isSelectedMode", picks people and departments up to "maxSelect". The main tenant's page also
 * shows the common groups row and, through ShowMoreContactsFragment, the other joined tenants and
 * the picker's confirm bar.
 */
public class ContactsFragment extends BaseViewPagerFragment {

    /** Department id of the top level of a tenant's organisation. */
    private static final String ROOT_DEPT_ID = "0";

    /**
     * Set in onCreateView; the adapter's scroll callback scrolls this view.
     */
    private RecyclerView recyclerView;
    private String server;
    private Bundle bundle;
    /**
     * Stays null when the arguments name a corpid; the tree callback checks it to decide whether
     * to show the common groups row.
     */
    private ShowMoreContactsFragment moreContacts;

    public static ContactsFragment newInstance() {
        return new ContactsFragment();
    }

    /**
     * The main tenant of the user from /api/tenant/joinlist (the one whose id is main_tenant_id,
     * else the first), with its "corpid" and "tenant_name".
     */
    static JSONObject getMainTenant(Context context, String server) throws Exception {
        // Blocking network call on the caller's thread; loadTree only calls it inside the
        // background Callable.
        JSONObject json = OkHttpHelper.getInstance(context).getAndGetJson(server + "/api/tenant/joinlist");
        String errcode = ActivityUtil.getDataFromJson(json, "errcode");
        // Any errcode other than "0" aborts with a message of the form "errmsg:errcode", which the
        // error callback shows as a toast.
        if (!"0".equals(errcode)) {
            throw new ServerMessageException(ActivityUtil.getDataFromJson(json, "errmsg") + ":" + errcode);
        }
        String mainId = ActivityUtil.getDataFromJson(json, "main_tenant_id");
        JSONArray tenants = ActivityUtil.getArrDataFromJson(json, "tenantlist");
        // The id match is tried over the whole list first, so a main tenant at any position wins
        // over the first entry.
        for (int i = 0; i < tenants.length(); i++) {
            if (mainId.equals(ActivityUtil.getDataFromJson(tenants.getJSONObject(i), "id"))) {
                return tenants.getJSONObject(i);
            }
        }
        // With an empty list the loop finds nothing and getJSONObject(0) would throw a bare
        // JSONException; this gives a readable message instead.
        if (tenants.length() == 0) {
            throw new ServerMessageException("tenantlist is empty");
        }
        return tenants.getJSONObject(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_contacts_tree, container, false);
        // From here on bundle is never null, so the async callbacks and the Intent extras can read
        // it without checks.
        bundle = getArguments() == null ? new Bundle() : getArguments();
        String title = bundle.getString("title");
        ((TextView) root.findViewById(R.id.contacts_title)).setText(StringUtil.isEmpty(title) ? "通讯录" : title);
        recyclerView = root.findViewById(R.id.contacts_tree);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        server = WeaverApplication.application.getServerAddress();
        if (StringUtil.isEmpty(bundle.getString("corpid"))) {
            moreContacts = (ShowMoreContactsFragment) ShowMoreContactsFragment.newInstance();
            // A separate Bundle, so the child gets the same options (isSelectedMode, maxSelect,
            // title) without sharing this fragment's instance.
            moreContacts.setArguments(new Bundle(bundle));
            root.findViewById(R.id.contacts_more).setVisibility(View.VISIBLE);
            getChildFragmentManager().beginTransaction().replace(R.id.contacts_more, moreContacts).commit();
        }
        // Must come after moreContacts is assigned, because the callback passes that field to the
        // adapter.
        loadTree(root);
        return root;
    }

    private void loadTree(final View root) {
        final String givenCorpid = bundle.getString("corpid");
        EMobileTask.doAsync(getActivity(), null, null, new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                // A given corpid needs no request: the tenant name comes from the "title"
                // argument, which may be null.
                if (StringUtil.isNotEmpty(givenCorpid)) {
                    return new JSONObject().put("corpid", givenCorpid).put("tenant_name", bundle.getString("title"));
                }
                return getMainTenant(getActivity(), server);
            }
        }, new Callback<JSONObject>() {
            @Override
            public void onCallback(JSONObject tenant) {
                // The task can finish after the fragment has left its activity; building the
                // adapter then would have no context.
                if (getActivity() == null) {
                    return;
                }
                final String corpid = ActivityUtil.getDataFromJson(tenant, "corpid");
                Node rootNode = new Node();
                // Both ids are "0" so the root stands for the top level of the tenant's
                // departments.
                rootNode.id = ROOT_DEPT_ID;
                rootNode.deptId = ROOT_DEPT_ID;
                rootNode.name = ActivityUtil.getDataFromJson(tenant, "tenant_name");
                rootNode.corpid = corpid;
                List<Node> nodes = new ArrayList<>();
                nodes.add(rootNode);
                AddressAdapter adapter = new AddressAdapter(getActivity(), nodes, server, rootNode.name,
                        bundle.getBoolean("isSelectedMode", false), false, corpid, true, moreContacts,
                        bundle.getInt("maxSelect", NumberUtils.toInt(Constants.group_limit, 500)), false);
                adapter.setOnScrollToListener(new OnScrollToListener() {
                    @Override
                    public void scrollTo(int position) {
                        recyclerView.scrollToPosition(position);
                    }
                });
                recyclerView.setAdapter(adapter);
                // Acts on the root row at position 0 as a tap would, without the user touching it.
                adapter.clickNode(rootNode, 0, false);
                // Only on the main-tenant page, and only when the loaded config exists and enables
                // common groups.
                if (moreContacts != null && WeaverApplication.config != null && WeaverApplication.config.enable_comm_group) {
                    View groups = root.findViewById(R.id.contacts_groups);
                    groups.setVisibility(View.VISIBLE);
                    groups.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), OrganizationActivity.class);
                            // All arguments are copied first, so the three extras below replace
                            // any keys of the same name; for example a given "title" becomes the
                            // row's text.
                            intent.putExtras(bundle);
                            intent.putExtra("isCommonUse", true);
                            intent.putExtra("corpid", corpid);
                            intent.putExtra("title", ((TextView) v).getText().toString());
                            startActivity(intent);
                        }
                    });
                }
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception e) {
                // Covers both request failures and ServerMessageException; the tree then stays
                // empty.
                ExceptionWorkAndToast.ExceptionToast(getActivity(), e);
            }
        });
    }
}
