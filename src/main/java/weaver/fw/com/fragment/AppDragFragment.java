package weaver.fw.com.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ecology.view.task.Callback;
import com.ecology.view.task.EMobileTask;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.fragment.BaseViewPagerFragment;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.FuncUtil;
import com.zalmevel.platform.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.WebViewUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * The workbench tab: the apps of /api/workbench/client/get for the main tenant, a tap opening one
 * through FuncUtil. When the workbench is set to one app (set_type "4") that app's page is shown
 * here instead (isUseApp false, mWebViewFragment holds the page).
 */
public class AppDragFragment extends BaseViewPagerFragment {

    /** True while the app list shows; false while the single app's page does. */
    public boolean isUseApp = true;
    public BaseViewPagerFragment mWebViewFragment;

    private ListView listView;
    private View webContainer;
    private TextView emptyView;
    private String server;
    private boolean isLoading;

    public static AppDragFragment newInstance() {
        return new AppDragFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_app_drag, container, false);
        Bundle bundle = getArguments();
        String title = bundle == null ? null : bundle.getString("title");
        ((TextView) root.findViewById(R.id.app_drag_title)).setText(StringUtil.isEmpty(title) ? "工作台" : title);
        listView = root.findViewById(R.id.app_drag_list);
        webContainer = root.findViewById(R.id.app_drag_web);
        emptyView = root.findViewById(R.id.app_drag_empty);
        server = WeaverApplication.application.getServerAddress();
        loadData();
        return root;
    }

    /** Reloads the workbench (MainActivity calls it when a page asks for a refresh). */
    public void refreshPage() {
        loadData();
    }

    public void loadData() {
        if (isLoading || listView == null) {
            return;
        }
        isLoading = true;
        EMobileTask.doAsync(getActivity(), null, null, new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                String corpid = ActivityUtil.getDataFromJson(ContactsFragment.getMainTenant(getActivity(), server), "corpid");
                JSONObject json = OkHttpHelper.getInstance(getActivity()).getAndGetJson(server + "/api/workbench/client/get?client_type=3&corpid=" + corpid);
                json.put("corpid", corpid);
                return json;
            }
        }, new Callback<JSONObject>() {
            @Override
            public void onCallback(JSONObject json) {
                isLoading = false;
                if (getActivity() == null) {
                    return;
                }
                String corpid = ActivityUtil.getDataFromJson(json, "corpid");
                if ("4".equals(ActivityUtil.getDataFromJson(json, "set_type"))) {
                    showAppPage(corpid, ActivityUtil.getDataFromJson(ActivityUtil.getJSONFromJson(json, "agent"), "agentid"));
                } else {
                    isUseApp = true;
                    webContainer.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    int count = showApps(getActivity(), listView, ActivityUtil.getArrDataFromJson(json, "agentlist"), corpid, server);
                    emptyView.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
                }
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception e) {
                isLoading = false;
                ExceptionWorkAndToast.ExceptionToast(getActivity(), e);
            }
        });
    }

    /** Shows the one app's page as the main screen shows a custom-app tab. */
    private void showAppPage(String corpid, String agentid) {
        isUseApp = false;
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        webContainer.setVisibility(View.VISIBLE);
        if (mWebViewFragment == null) {
            mWebViewFragment = WebViewUtil.getInstance().getWebFragment();
            Bundle args = new Bundle();
            args.putString("server", server);
            args.putString("agentid", agentid);
            args.putString("corpid", corpid);
            args.putBoolean("shouldGetUrlFroamServer", true);
            args.putBoolean("fromMainActivity", true);
            mWebViewFragment.setArguments(args);
            getChildFragmentManager().beginTransaction().replace(R.id.app_drag_web, mWebViewFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Lists the apps of agentlist (agentid, name, logo, and corpid unless it is defaultCorpid)
     * in listView; a tap opens the app through FuncUtil.opemH5. Returns the number of apps.
     */
    static int showApps(final Activity activity, ListView listView, JSONArray agentlist, final String defaultCorpid, final String server) {
        final List<JSONObject> apps = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (int i = 0; agentlist != null && i < agentlist.length(); i++) {
            JSONObject app = agentlist.optJSONObject(i);
            if (app != null) {
                apps.add(app);
                names.add(ActivityUtil.getDataFromJson(app, "name"));
            }
        }
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject app = apps.get(position);
                String corpid = ActivityUtil.getDataFromJson(app, "corpid");
                FuncUtil.opemH5(activity, server, StringUtil.isEmpty(corpid) ? defaultCorpid : corpid,
                        ActivityUtil.getDataFromJson(app, "agentid"), ActivityUtil.getDataFromJson(app, "logo"),
                        ActivityUtil.getDataFromJson(app, "name"));
            }
        });
        return apps.size();
    }
}
