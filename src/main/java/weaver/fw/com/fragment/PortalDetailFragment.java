/*
 * Shows one portal's apps. onCreateView reads the title, func_id and server arguments, falling
 * back to the app's server address when none is given, then calls getDataFromServer. That method
 * fetches the portal JSON off the view code in a Callable. On errcode "0" it replaces the title
 * with the portal's name when present and passes agentlist and corpid to AppDragFragment.showApps,
 * which fills the list. Other errcodes and request exceptions end as a toast.
 */
package weaver.fw.com.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ecology.view.task.Callback;
import com.ecology.view.task.EMobileTask;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.exception.ServerMessageException;
import com.zalmevel.platform.fragment.BaseViewPagerFragment;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtil;

import java.util.concurrent.Callable;

import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.weaverlibrary.R;

/**
 * A custom portal page (a "2" tab, or PortalDetailActivity): the portal named by the "func_id"
 * argument from /api/portal/client/get, its apps listed as on the workbench.
 */
public class PortalDetailFragment extends BaseViewPagerFragment {

    private TextView titleView;
    private ListView listView;
    private String server;
    private String funcId;

    public static PortalDetailFragment newInstance() {
        return new PortalDetailFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_portal_detail, container, false);
        Bundle bundle = getArguments() == null ? new Bundle() : getArguments();
        titleView = root.findViewById(R.id.portal_title);
        titleView.setText(bundle.getString("title"));
        listView = root.findViewById(R.id.portal_list);
        funcId = bundle.getString("func_id");
        server = bundle.getString("server");
        if (StringUtil.isEmpty(server)) {
            server = WeaverApplication.application.getServerAddress();
        }
        getDataFromServer();
        return root;
    }

    public void getDataFromServer() {
        // Public and callable at any time, but it needs the list from onCreateView; before that it
        // does nothing.
        if (listView == null) {
            return;
        }
        EMobileTask.doAsync(getActivity(), null, null, new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                return OkHttpHelper.getInstance(getActivity()).getAndGetJson(server + "/api/portal/client/get?portalid=" + funcId);
            }
        }, new Callback<JSONObject>() {
            @Override
            public void onCallback(JSONObject json) {
                // The reply may arrive after the fragment left its activity; then nothing is
                // shown.
                if (getActivity() == null) {
                    return;
                }
                String errcode = ActivityUtil.getDataFromJson(json, "errcode");
                // Any errcode other than "0" is reported as errmsg:errcode, e.g. errmsg "no right"
                // with errcode "403" gives "no right:403".
                if (!"0".equals(errcode)) {
                    ExceptionWorkAndToast.ExceptionToast(getActivity(),
                            new ServerMessageException(ActivityUtil.getDataFromJson(json, "errmsg") + ":" + errcode));
                    return;
                }
                String name = ActivityUtil.getDataFromJson(json, "name");
                // An empty name keeps the title from the arguments.
                if (StringUtil.isNotEmpty(name)) {
                    titleView.setText(name);
                }
                AppDragFragment.showApps(getActivity(), listView, ActivityUtil.getArrDataFromJson(json, "agentlist"),
                        ActivityUtil.getDataFromJson(json, "corpid"), server);
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception e) {
                ExceptionWorkAndToast.ExceptionToast(getActivity(), e);
            }
        });
    }
}
