package weaver.fw.com;

import androidx.appcompat.app.AppCompatActivity;

/**
 * AppCompat base of the login screens (BaseLoginActivity and LoginActivity). It adds nothing to
 * AppCompatActivity: the update dialog of BaseLoginActivity needs a FragmentActivity, and the
 * screen needs an AppCompat theme.
 */
public class AppCompatBaseActivity extends AppCompatActivity {
}
