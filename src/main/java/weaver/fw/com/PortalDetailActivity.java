/*
 * Starts a screen that shows one portal page. enter packs the menu, server, function id and a flag
 * into the intent, and onCreate unpacks them into a fragment argument bundle, adds a title taken
 * from the menu, and puts the fragment into the layout's container. The fragment is added only on
 * the first creation of the screen.
 */
package weaver.fw.com;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import weaver.fw.com.bean.Menu;
import weaver.fw.com.fragment.PortalDetailFragment;
import weaver.fw.com.weaverlibrary.R;

/**
 * A portal page opened on its own (a portal tab set to open in a new page): hosts
 * PortalDetailFragment with the same arguments a portal tab gets.
 */
public class PortalDetailActivity extends BaseActivity {

    public static void enter(Activity activity, Menu menu, String server, String funcId, boolean fromMainActivity) {
        Intent intent = new Intent(activity, PortalDetailActivity.class);
        intent.putExtra("menu", menu);
        intent.putExtra("server", server);
        intent.putExtra("func_id", funcId);
        intent.putExtra("fromMainActivity", fromMainActivity);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_portal_detail);
        // When the activity is re-created, the fragment manager restores the fragment it already
        // had. Adding another one here would put a second copy in the container.
        if (savedInstanceState != null) {
            return;
        }
        Intent intent = getIntent();
        Menu menu = (Menu) intent.getSerializableExtra("menu");
        Bundle args = new Bundle();
        args.putSerializable("menu", menu);
        args.putString("server", intent.getStringExtra("server"));
        args.putString("func_id", intent.getStringExtra("func_id"));
        // A missing menu extra gives a null title rather than a crash, and the menu argument is
        // passed on as null.
        args.putString("title", menu == null ? null : menu.top_title);
        args.putBoolean("fromMainActivity", intent.getBooleanExtra("fromMainActivity", false));
        PortalDetailFragment fragment = PortalDetailFragment.newInstance();
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.portal_detail_container, fragment).commit();
    }
}
