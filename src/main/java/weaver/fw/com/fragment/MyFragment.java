package weaver.fw.com.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevel.platform.adapter.MyFragmentItemAdapter;
import com.zalmevel.platform.fragment.BaseViewPagerFragment;
import com.zalmevel.platform.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.bean.Config;
import weaver.fw.com.bean.ItemInfo;
import weaver.fw.com.bean.Menu;
import weaver.fw.com.util.SsoLoginUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * The "me" tab: the user's name and account, then the rows of getinit's mine_info through
 * MyFragmentItemAdapter (settings, scan, collect, switch system, ...; the adapter adds the logout
 * row when the server asks for it and calls logOut for it).
 */
public class MyFragment extends BaseViewPagerFragment {

    public static MyFragment newInstance() {
        return new MyFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_my, container, false);
        Bundle bundle = getArguments() == null ? new Bundle() : getArguments();
        Config config = WeaverApplication.config;
        if (config != null && config.contacts != null) {
            ((TextView) root.findViewById(R.id.my_name)).setText(config.contacts.userName);
            ((TextView) root.findViewById(R.id.my_account)).setText(config.contacts.loginId);
        }
        // A copy, since the adapter appends its logout row to the list it is given.
        List<ItemInfo> items = new ArrayList<>();
        if (config != null && config.mineInfo != null && config.mineInfo.itemlist != null) {
            items.addAll(config.mineInfo.itemlist);
        }
        String server = bundle.getString("server");
        if (StringUtil.isEmpty(server)) {
            server = WeaverApplication.application.getServerAddress();
        }
        ((ListView) root.findViewById(R.id.my_items)).setAdapter(
                new MyFragmentItemAdapter(this, items, server, (Menu) bundle.getSerializable("menu")));
        return root;
    }

    /** The logout row: after a confirmation, logs out and goes to the login screen. */
    public void logOut() {
        new AlertDialog.Builder(getActivity())
                .setMessage("确定退出当前帐号？")
                .setNegativeButton("取消", null)
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            SsoLoginUtil.logoutAndGoToNativeOrSsoLogin(getActivity(), false, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .show();
    }
}
