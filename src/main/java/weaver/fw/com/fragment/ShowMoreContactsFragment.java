/*
 * Shows the list of tenants the user has joined, leaving out the main one, and in selection mode
 * adds a bottom bar with the current pick count. onCreateView reads the arguments and builds or
 * reuses the view, onActivityCreated and onResume start loadData, and loadData fetches the tenant
 * list from the server and hands it to a fresh ContactsRecyclerAdapter. Selection counts live in
 * HrmManager's shared data; changed redraws the bar, and the confirm button ends the host
 * activity.
 */
package weaver.fw.com.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.ecology.view.task.Callback;
import com.ecology.view.task.EMobileTask;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.fragment.BaseViewPagerFragment;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.GetSysContactHelper;
import com.zalmevel.platform.util.StringUtil;
import com.talrilia.imkit.utils.HrmManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.PhoneContactsActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.adapter.recycler.ContactsRecyclerAdapter;
import weaver.fw.com.bean.DataBean;
import weaver.fw.com.bean.Menu;
import weaver.fw.com.bean.Tenantlist;
import weaver.fw.com.listener.AddressSelectedChangeListener;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * 组织通讯录主界面
 */
public class ShowMoreContactsFragment extends BaseViewPagerFragment implements View.OnClickListener, AddressSelectedChangeListener {
    private String title;
    private String server;
    private int firstRecentPosition = -1;
    private List<DataBean> dataBeanList;
    private Menu menu;

    private boolean isLoading;
    private RecyclerView mRecyclerView;
    private LinearLayout mLlPhoneContacts;
    private List<Tenantlist> tenantlists = new ArrayList<>();
    private Boolean isSelectedMode; // 是否多选模式  外部传入
    private DataBean dataBean;
    private TextView left_text, right_text;
    private static final int MY_REQUEST_CODE = 100;
    /**
     * Read once when the fragment is created: a Constants.group_limit of "300" gives 300, while
     * null or non-numeric text falls back to 500. It only appears in the confirm label; nothing
     * here stops the user from picking more.
     */
    private int maxSelect = NumberUtils.toInt(Constants.group_limit,500); //最多数量

    /**
     * Sets no arguments; onCreateView reads getArguments() directly, so the caller must attach a
     * bundle before the fragment is shown.
     */
    public static final BaseViewPagerFragment newInstance() {
        return new ShowMoreContactsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A view kept from an earlier create is reused. Android throws if a view that still has a
        // parent is added again, so the view is detached first. Arguments are not re-read on this
        // path.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            return view;
        }
        view = inflater.inflate(R.layout.fragment_contacts, null);
        // commit writes synchronously, so the flag is false before the first onResume, and that
        // resume does not start a load on top of the one that onActivityCreated starts.
        WeaverApplication.mPref.edit().putBoolean("updateRecentData", false).commit();
        Bundle bundle = getArguments();
        server = bundle.getString("server", "");
        // The base address used for the tenant request and passed to the adapter comes from the
        // application.
        server = WeaverApplication.application.getServerAddress();
        title = bundle.getString("title", "");
        menu = (Menu) bundle.getSerializable("menu");
        isSelectedMode = bundle.getBoolean("isSelectedMode", false); // 是否多选模式  外部传入
        view.findViewById(R.id.head_layout).setVisibility(View.GONE);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_fragment_app);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText("通讯录");
        // Color.parseColor throws IllegalArgumentException on text it cannot parse; only non-empty
        // colors reach it.
        if (menu != null && StringUtil.isNotEmpty(menu.top_txtcolor)) {
            tv_title.setTextColor(Color.parseColor(menu.top_txtcolor));
        } else {
            tv_title.setTextColor(Color.BLACK);
        }
        //通讯录隐藏添加按钮
        view.findViewById(R.id.create).setVisibility(View.GONE);
        mLlPhoneContacts = view.findViewById(R.id.phone_contacts);
        if (isSelectedMode) {
            initAddresBottom();
        }

        return view;
    }

    private void initAddresBottom() {
        view.findViewById(R.id.select_bar).setVisibility(View.VISIBLE);
        left_text = view.findViewById(R.id.left_text);
        right_text = view.findViewById(R.id.right_text);
        right_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected in HrmManager the tap does nothing. Otherwise the activity
                // finishes with RESULT_OK and an intent that has no extras, so the picks stay in
                // HrmManager rather than in the result.
                if (HrmManager.getManager().getData().isEmpty()) {
                    return;
                }
                try {
                    Activity activity = getActivity();
                    Intent intent = new Intent();
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                } catch (Exception e) {
                    e.printStackTrace();

                }

            }
        });
        // Draws the bar's initial state, which with the default limit reads "已选择:0人" and
        // "确定(0/500)".
        changed(0);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so server and mRecyclerView are already set when loading
        // starts.
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // 更新最近联系人
            if (WeaverApplication.mPref.getBoolean("updateRecentData", false)) {
                loadData();
            }
            //新页面回来，需要修改新按钮
            if (isSelectedMode) {
                // The count comes from HrmManager's shared state, not from the adapter.
                changed(HrmManager.getManager().getSelectCount());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化列表
     */
    public void initRecyclerView() {
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Change animations are turned off just above, so rebinding an updated row does not
        // cross-fade it. Each call builds a new adapter over the current tenantlists;
        // firstRecentPosition is always -1 here, and this fragment is passed in as the
        // AddressSelectedChangeListener.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ContactsRecyclerAdapter adapter = new ContactsRecyclerAdapter(getActivity(), tenantlists, server, title, isSelectedMode, firstRecentPosition, 0, menu,this);
        mRecyclerView.setAdapter(adapter);
    }

    private void loadData() {
        // isLoading blocks overlapping requests from onActivityCreated and onResume. Both
        // callbacks clear it, so a failed load does not block later loads.
        if (isLoading) {
            return;
        }
        isLoading = true;
        Activity activity = getActivity();
        // Parsed items go into this local list, not into tenantlists, so the data on screen is
        // untouched until the success callback swaps the new list in.
        final List<Tenantlist> loaded = new ArrayList<>();
        Callable<Boolean> callable = new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                String loadUrl = server + "/api/tenant/joinlist";
                JSONObject json = OkHttpHelper.getInstance(activity).getAndGetJson(loadUrl);
                String errcode = ActivityUtil.getDataFromJson(json, "errcode");
                if (tenantlists == null) {
                    tenantlists = new ArrayList<>();
                }
                // The new list starts empty before the response is parsed. If errcode is not "0",
                // it stays empty.
                loaded.clear();
                if ("0".equals(errcode)) {
                    String mainCompanyId = ActivityUtil.getDataFromJson(json, "main_tenant_id");
                    JSONArray jArray = json.getJSONArray("tenantlist");
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jo = jArray.getJSONObject(i);
                        String id = ActivityUtil.getDataFromJson(jo, "id");
                        // The main tenant is skipped, so every added item has isMainCompany false.
                        // For ids A, B and C with main_tenant_id B, loaded holds A and C in server
                        // order.
                        boolean isMainCompany = mainCompanyId.equals(id);
                        if (!isMainCompany) {
                            Tenantlist tenantlist = new Tenantlist();
                            tenantlist.isMainCompany = isMainCompany;
                            tenantlist.type = 3;
                            // getString and getJSONObject throw JSONException when a key is
                            // missing, which ends the callable and leads to the exception
                            // callback.
                            tenantlist.setTenantName(jo.getString("tenant_name"));
                            tenantlist.setCorpId(jo.getString("corpid"));
                            JSONObject josnobj = jo.getJSONObject("logo");
                            tenantlist.logo = ActivityUtil.getDataFromJson(josnobj, "media_id");
                            tenantlist.defaultLogo = ActivityUtil.getDataFromJson(josnobj, "default");
                            loaded.add(tenantlist);
                        }
                    }
                    return true;
                } else {
                    // A non-"0" errcode still reaches the success callback, with false; because
                    // loaded is empty, the list on screen becomes empty.
                    return false;
                }
            }
        };
        showLoading();
        EMobileTask.doAsync(activity, null, null, callable, new Callback<Boolean>() {
            @Override
            public void onCallback(Boolean result) {
                isLoading = false;
                // result is not checked; both true and false replace tenantlists and rebuild the
                // adapter.
                tenantlists = loaded;
                initRecyclerView();
                hideLoading();
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception e) {
                // On an exception the old adapter stays in place, and tenantlists keeps its
                // previous items.
                isLoading = false;
                hideLoading();
            }
        });
    }

    @Override
    public void onClick(View v) {
        //"未使用"
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Only the first requested permission is passed on; an empty result is ignored.
        if (permissions.length == 0 || grantResults.length == 0) {
            return;
        }
        WeaverUtil.requestPermissionsResult(permissions[0], getContext(), requestCode, MY_REQUEST_CODE, grantResults, new WeaverUtil.OnRequestPermissionsResultCallback() {
            @Override
            public void onRequestPermissionsResult() {
                GetSysContactHelper.registerDataChange(WeaverApplication.application);
                PhoneContactsActivity.enter(getContext(), menu);
            }
        });
    }

    @Override
    public void changed(int size) {
        // A negative size is shown as 0, and the value is not capped at maxSelect. For example,
        // size 3 gives select_bg, "已选择:3人" and "确定(3/500)", and 600 picks with a limit of 500 read
        // "确定(600/500)".
        if (size < 0) {
            size = 0;
        }
        try {
            if (size > 0) {
                right_text.setBackgroundResource(R.drawable.select_bg);
            } else {
                right_text.setBackgroundResource(R.drawable.unselect_bg);
            }

            if (left_text != null) {
                left_text.setText("已选择:" + size + "人");
            }
            if (right_text != null) {
                right_text.setText("确定(" + size + "/" + this.maxSelect + ")");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
