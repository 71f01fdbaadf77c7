package weaver.fw.com;

import android.os.Bundle;

import weaver.fw.com.fragment.ContactsFragment;
import weaver.fw.com.weaverlibrary.R;

/**
 * The organisation tree on its own screen: hosts ContactsFragment. With "isCommonUse" set, the
 * tree's AddressAdapter reads the departments from the server only (isCommonUse).
 */
public class OrganizationActivity extends BaseActivity {

    public boolean isCommonUse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before the fragment's adapter asks for it.
        isCommonUse = getIntent().getBooleanExtra("isCommonUse", false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization);
        if (savedInstanceState != null) {
            return;
        }
        Bundle args = new Bundle();
        args.putString("title", getIntent().getStringExtra("title"));
        ContactsFragment fragment = ContactsFragment.newInstance();
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.organization_container, fragment).commit();
    }
}
