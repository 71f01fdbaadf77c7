/*
 * Walks one logged-in session through the settings screen using text-based taps and a dialog
 * helper, then logs out. The logout is checked from outside the UI: the connection flag, the
 * message database files and a direct HTTP call made with the old token. The tap helpers share one
 * pattern: find a view by its visible text, climb to the nearest clickable ancestor or list,
 * click, then pause about 300 ms. The order of steps matters, because the language switch turns
 * every later label the test taps into English.
 */
package weaver.fw.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import com.example.base.TextFontUtil;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.sqlite.RongIM_DBHelper;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.xmpp.XmppConnection;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.stream.Stream;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import weaver.fw.com.util.LanguageUtil;

/**
 * From the me tab's settings row, zhangsan picks a larger text size, English, Google Maps,
 * clears the file cache, shares the zipped logs and reads the about screen; logging out ends the
 * server session and the IM connection, removes the stored messages and opens the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void settingsApplyAndLogoutEndsTheSession() throws Exception {
        MainActivity main = AppRun.toMain("zhangsan", "123456");
        // The IM connection must be up before the tabs are used, otherwise the disconnected check
        // after logout would prove nothing.
        assertTrue(AppRun.waitFor(XmppConnection::isConnected, 10000));
        // The phone: external storage without all-files access yet, and its device id (a phone answers
        // android_id from Settings.Secure through Settings.System; Robolectric's Settings.System does not).
        ShadowEnvironment.addExternalDir("sdcard");
        // Access starts as MODE_ERRORED, so the log step further down must ask for access and
        // receive a result before sharing can go on.
        allFilesAccess(main, AppOpsManager.MODE_ERRORED);
        Settings.System.putString(main.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c21");
        tap(main, "我");
        tap(main, "设置");
        SettingActivity settings = (SettingActivity) AppRun.next(5000);

        tap(settings, "Text size");
        tap(AppRun.next(5000), "Large");
        // 1.125 is the font scale expected from the Large option; it is read from the screen
        // started after picking it, with a delta of 0, so it must match exactly.
        assertEquals(1.125f, AppRun.next(5000).getResources().getConfiguration().fontScale, 0f);

        tap(settings, "Language");
        Activity languages = AppRun.next(5000);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(languages.getWindow().getDecorView()).contains("English"), 5000));
        tap(languages, "English");
        assertTrue(AppRun.next(5000) instanceof MainActivity);
        // Robolectric destroys no finished screen, so the main screens restarted before restart again.
        shadowOf(settings.getApplication()).clearNextStartedActivities();
        // The text is looked up by key, so getting "Me" confirms English is active for the English
        // labels the later taps use.
        assertEquals("Me", LanguageUtil.getText(settings, "mine"));

        tap(settings, "Location settings");
        tapInDialog("Google Maps");
        // The map choice is stored as 2 under locationSDK; the -1 default would show that the key
        // was never written.
        assertEquals(2, WeaverApplication.mPref.getInt("locationSDK", -1));

        // A file placed in the cache dir gives the clear action something whose deletion can be
        // observed.
        File cached = new File(settings.getCacheDir(), "page.html");
        Files.write(cached.toPath(), "<html/>".getBytes(StandardCharsets.UTF_8));
        tap(settings, "Clear file cache");
        tapInDialog("OK");
        assertFalse(cached.exists());

        // Writes one log line so the zip built by the share step contains a settings.log entry.
        LogUtils.writeLog2FileAppend("settings", "opened");
        tap(settings, "Turn on log");
        tapInDialog("OK");
        // Turning the log on starts an activity for a result. The test switches access to allowed
        // and then returns RESULT_OK for that same intent, as the settings screen would receive
        // it.
        Intent ask = shadowOf(settings).getNextStartedActivityForResult().intent;
        allFilesAccess(main, AppOpsManager.MODE_ALLOWED);
        shadowOf(settings).receiveResult(ask, Activity.RESULT_OK, null);
        tap(settings, "Share log");
        tapInDialog("Share to another app");
        // A one-element array lets the lambda keep the intent it polled out of the application.
        Intent[] chooser = new Intent[1];
        assertTrue(AppRun.waitFor(() -> (chooser[0] = shadowOf(settings.getApplication()).getNextStartedActivity()) != null, 5000));
        // The started intent is a chooser; the intent it wraps carries the zip Uri in
        // EXTRA_STREAM.
        Uri zip = chooser[0].<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(zipEntries(settings, zip).contains("weaverlogcat7/settings.log"));

        tap(settings, "About");
        List<String> about = AppRun.texts(AppRun.next(5000).getWindow().getDecorView());
        assertTrue(about.contains("Current client version7.0.1"));
        assertTrue(about.contains("Server version7.0.1"));
        assertTrue(about.contains("System ID： 1001"));
        assertTrue(about.contains("Device ID5f3a9c21"));

        // The message store sits under the files dir in a folder named by RongIM_DBHelper.appkey.
        // At least one storage database must exist before logout and none afterwards.
        File messages = new File(settings.getFilesDir(), RongIM_DBHelper.appkey);
        assertTrue(storedDatabases(messages) > 0);
        // The token is captured before logout so the server can be asked afterwards whether it
        // still accepts it.
        String token = OkHttpHelper.getInstance(settings).getAccess_token();
        tap(settings, "Log out");
        assertTrue(AppRun.texts(AppRun.dialog().getWindow().getDecorView()).contains("Log out of this account?"));
        tapInDialog("Log out");
        assertTrue(AppRun.next(8000) instanceof LoginActivity);
        assertFalse(XmppConnection.isConnected());
        assertEquals(0, storedDatabases(messages));
        // A non-zero errcode for the old token shows the session also ended on the server side.
        assertNotEquals("0", errcode(AppRun.server() + "/emp/api/baseuser/get?id=1", token));
    }

    private static void allFilesAccess(Activity activity, int mode) {
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                activity.getApplicationInfo().uid, activity.getPackageName(), mode);
    }

    /** Taps the visible text as a finger would: its row, list item or button. */
    static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    private static void tap(View root, String text) {
        View view = AppRun.find(root, text);
        assertTrue(text, view != null);
        // Climbs from the matched view until it reaches one with a click listener or a
        // CompoundButton. If an AdapterView parent comes first, the tap becomes an item click at
        // that view's position.
        while (!view.hasOnClickListeners() && !(view instanceof CompoundButton)) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                // Given a condition that never holds, waitFor serves only as a pause of up to 300
                // ms for work the click posted.
                AppRun.waitFor(() -> false, 300);
                return;
            }
            view = (View) view.getParent();
        }
        view.performClick();
        AppRun.waitFor(() -> false, 300);
    }

    /** Taps the text in the showing dialog that has it (other screens may show dialogs meanwhile). */
    private static void tapInDialog(String text) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Searches from the newest dialog down. The isShowing check skips entries for dialogs
        // already dismissed, so an older dialog that shows the same text is not tapped by mistake.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View root = dialogs.get(i).getWindow().getDecorView();
            if (dialogs.get(i).isShowing() && AppRun.find(root, text) != null) {
                tap(root, text);
                return;
            }
        }
        throw new AssertionError("no dialog shows " + text);
    }

    private static List<String> zipEntries(Activity activity, Uri zip) throws Exception {
        List<String> names = new java.util.ArrayList<>();
        // Left open: closing the provider's file descriptor needs java.io opened to Robolectric.
        ZipInputStream in = new ZipInputStream(activity.getContentResolver().openInputStream(zip));
        // Only entry names are collected; the entry contents are never read.
        for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
            names.add(entry.getName());
        }
        return names;
    }

    /** The users' message databases ("storage") kept under the folder. */
    private static long storedDatabases(File folder) throws Exception {
        try (Stream<Path> files = Files.walk(folder.toPath())) {
            // Counts every path whose last name element is storage; Path.endsWith compares whole
            // elements, so a file named mystorage is not counted.
            return files.filter(path -> path.endsWith("storage")).count();
        }
    }

    /** The errcode of the server's answer to a GET sent with the token. */
    static String errcode(String url, String token) throws Exception {
        // A plain HttpURLConnection sends the captured token in an access_token header, outside
        // the app's own HTTP client.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestProperty("access_token", token);
        String body = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // optString returns an empty string when errcode is absent, which also differs from "0" in
        // the final check.
        return new org.json.JSONObject(body).optString("errcode");
    }
}
