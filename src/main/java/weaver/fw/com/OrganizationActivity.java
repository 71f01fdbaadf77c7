package weaver.fw.com;

import android.os.Bundle;

import weaver.fw.com.fragment.ContactsFragment;
import weaver.fw.com.weaverlibrary.R;

/**
 * The organisation tree on its own screen: hosts ContactsFragment with the screen's extras (title,
 * corpid of a joined tenant, the picker's isSelectedMode and maxSelect). With "isCommonUse" set, the
 * tree's AddressAdapter lists the common groups (isCommonUse). As the person picker it answers
 * RESULT_OK with the choice left in HrmManager.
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
        Bundle args = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
        ContactsFragment fragment = ContactsFragment.newInstance();
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.organization_container, fragment).commit();
    }
}
