package weaver.fw.com.fragment;

import android.content.Context;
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
import com.zalmevel.platform.util.StringUtil;

import io.rong.imlib.model.Node;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.adapter.recycler.AddressAdapter;
import weaver.fw.com.listener.OnScrollToListener;
import weaver.fw.com.weaverlibrary.R;

/**
 * The contacts tab: the organisation tree of the user's main tenant. The tenant is the root row
 * (department id "0", the top level); AddressAdapter loads and expands the departments and opens
 * a person's card or chat on a tap.
 */
public class ContactsFragment extends BaseViewPagerFragment {

    /** Department id of the top level of a tenant's organisation. */
    private static final String ROOT_DEPT_ID = "0";

    private RecyclerView recyclerView;
    private String server;

    public static ContactsFragment newInstance() {
        return new ContactsFragment();
    }

    /**
     * The main tenant of the user from /api/tenant/joinlist (the one whose id is main_tenant_id,
     * else the first), with its "corpid" and "tenant_name".
     */
    static JSONObject getMainTenant(Context context, String server) throws Exception {
        JSONObject json = OkHttpHelper.getInstance(context).getAndGetJson(server + "/api/tenant/joinlist");
        String errcode = ActivityUtil.getDataFromJson(json, "errcode");
        if (!"0".equals(errcode)) {
            throw new ServerMessageException(ActivityUtil.getDataFromJson(json, "errmsg") + ":" + errcode);
        }
        String mainId = ActivityUtil.getDataFromJson(json, "main_tenant_id");
        JSONArray tenants = ActivityUtil.getArrDataFromJson(json, "tenantlist");
        for (int i = 0; i < tenants.length(); i++) {
            if (mainId.equals(ActivityUtil.getDataFromJson(tenants.getJSONObject(i), "id"))) {
                return tenants.getJSONObject(i);
            }
        }
        if (tenants.length() == 0) {
            throw new ServerMessageException("tenantlist is empty");
        }
        return tenants.getJSONObject(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_contacts_tree, container, false);
        Bundle bundle = getArguments();
        String title = bundle == null ? null : bundle.getString("title");
        ((TextView) root.findViewById(R.id.contacts_title)).setText(StringUtil.isEmpty(title) ? "通讯录" : title);
        recyclerView = root.findViewById(R.id.contacts_tree);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        server = WeaverApplication.application.getServerAddress();
        loadTree();
        return root;
    }

    private void loadTree() {
        EMobileTask.doAsync(getActivity(), null, null, new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                return getMainTenant(getActivity(), server);
            }
        }, new Callback<JSONObject>() {
            @Override
            public void onCallback(JSONObject tenant) {
                if (getActivity() == null) {
                    return;
                }
                String corpid = ActivityUtil.getDataFromJson(tenant, "corpid");
                Node rootNode = new Node();
                rootNode.id = ROOT_DEPT_ID;
                rootNode.deptId = ROOT_DEPT_ID;
                rootNode.name = ActivityUtil.getDataFromJson(tenant, "tenant_name");
                rootNode.corpid = corpid;
                List<Node> nodes = new ArrayList<>();
                nodes.add(rootNode);
                AddressAdapter adapter = new AddressAdapter(getActivity(), nodes, server, rootNode.name, false, false,
                        corpid, false, null, 0, false);
                adapter.setOnScrollToListener(new OnScrollToListener() {
                    @Override
                    public void scrollTo(int position) {
                        recyclerView.scrollToPosition(position);
                    }
                });
                recyclerView.setAdapter(adapter);
                adapter.clickNode(rootNode, 0, false);
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception e) {
                ExceptionWorkAndToast.ExceptionToast(getActivity(), e);
            }
        });
    }
}
