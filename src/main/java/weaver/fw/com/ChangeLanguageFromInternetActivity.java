/*
 * Lists the languages from the server's getsetting reply, marks the one saved as current, and on a
 * tap downloads that language's texts. On success it stores the texts in a file and in the shared
 * in-memory map, saves the tag, posts RefreshPage and closes. Both requests run through
 * EMobileTask.doAsync, with the Callable's result going to the first Callback and a thrown
 * exception to the second. The list field and the adapter rows are built in the same order, so a
 * row position indexes the list.
 */
package weaver.fw.com;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ecology.view.task.Callback;
import com.ecology.view.task.EMobileTask;
import com.talrilia.eventbus.RefreshPage;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.exception.ServerMessageException;
import com.zalmevel.platform.util.ActivityUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import weaver.fw.com.bean.LanguageBean;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.LocalManageUtil;
import weaver.fw.com.util.ObjectToFile;
import weaver.fw.com.util.SPUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Picks the app language from the server's language list (getsetting's langlist). The chosen
 * language's texts come from /api/lang/client/detail; they are cached like MainActivity caches
 * them, the tag is saved, and the main screen is restarted (RefreshPage).
 */
public class ChangeLanguageFromInternetActivity extends BaseActivity {

    /**
     * Filled in place on load, so the click listener always reads the same instance whose order
     * matches the adapter rows.
     */
    private final List<LanguageBean> languages = new ArrayList<>();
    private ListView listView;
    private TextView emptyView;

    /**
     * @param isFromLogin whether the login screen opened it
     * @param server      the server address with /emp
     */
    public static void enter(Activity activity, boolean isFromLogin, String server) {
        // The extras are written here for the screen to read; onCreate shown here does not read
        // them.
        Intent intent = new Intent(activity, ChangeLanguageFromInternetActivity.class);
        intent.putExtra("isFromLogin", isFromLogin);
        intent.putExtra("server", server);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_language);
        listView = findViewById(R.id.language_list);
        emptyView = findViewById(R.id.language_empty);
        // Single choice mode lets setItemChecked show the current language as a radio mark.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position matches the index in languages because the adapter names were added in
                // list order.
                selectLanguage(languages.get(position).lang_tag);
            }
        });
        loadLanguages();
    }

    private void loadLanguages() {
        EMobileTask.doAsync(this, null, null, new Callable<List<LanguageBean>>() {
            @Override
            public List<LanguageBean> call() throws Exception {
                JSONObject json = OkHttpHelper.getInstance(ChangeLanguageFromInternetActivity.this)
                        .getAndGetJson(server + "/passport/getsetting?em_client_type=3");
                // Any errcode other than "0", including a missing one, becomes an error; for
                // example, errmsg "x" with errcode "5" gives the message "x:5".
                String errcode = ActivityUtil.getDataFromJson(json, "errcode");
                if (!"0".equals(errcode)) {
                    throw new ServerMessageException(ActivityUtil.getDataFromJson(json, "errmsg") + ":" + errcode);
                }
                List<LanguageBean> list = new ArrayList<>();
                JSONArray langList = ActivityUtil.getArrDataFromJson(json, "langlist");
                // A missing langlist ends the loop at once and returns an empty list, which later
                // shows the empty view.
                for (int i = 0; langList != null && i < langList.length(); i++) {
                    JSONObject langInfo = langList.getJSONObject(i);
                    LanguageBean bean = new LanguageBean();
                    bean.lang_name = ActivityUtil.getDataFromJson(langInfo, "lang_name");
                    bean.lang_tag = ActivityUtil.getDataFromJson(langInfo, "lang_tag");
                    bean.isdefault = ActivityUtil.getDataFromJson(langInfo, "isdefault");
                    bean.showorder = ActivityUtil.getDataFromJson(langInfo, "showorder");
                    list.add(bean);
                }
                return list;
            }
        }, new Callback<List<LanguageBean>>() {
            @Override
            public void onCallback(List<LanguageBean> list) {
                languages.clear();
                languages.addAll(list);
                List<String> names = new ArrayList<>();
                // The saved tag decides which row starts checked.
                String current = SPUtil.getInstance(ChangeLanguageFromInternetActivity.this).getCurrentLanguageTag();
                int checked = -1;
                for (int i = 0; i < languages.size(); i++) {
                    names.add(languages.get(i).lang_name);
                    // If several rows share the saved tag, the last one wins; with no match,
                    // checked stays -1 and no row is checked.
                    if (languages.get(i).lang_tag.equals(current)) {
                        checked = i;
                    }
                }
                listView.setAdapter(new ArrayAdapter<>(ChangeLanguageFromInternetActivity.this,
                        android.R.layout.simple_list_item_single_choice, names));
                if (checked >= 0) {
                    listView.setItemChecked(checked, true);
                }
                // The empty view shows only when the server listed no languages.
                emptyView.setVisibility(languages.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception e) {
                // Load and server errors are shown as a toast, and the list keeps whatever it
                // showed before.
                ExceptionWorkAndToast.ExceptionToast(ChangeLanguageFromInternetActivity.this, e);
            }
        });
    }

    private void selectLanguage(final String langTag) {
        EMobileTask.doAsync(this, null, LanguageUtil.getText(this, "processing"), new Callable<String>() {
            @Override
            public String call() throws Exception {
                // The tag is URL-encoded because it comes from the server and goes into a query
                // string; the version parameter is sent empty.
                String url = server + "/api/lang/client/detail?client_type=3&lang_tag=" + URLEncoder.encode(langTag, "UTF-8")
                        + "&version=";
                JSONObject json = OkHttpHelper.getInstance(ChangeLanguageFromInternetActivity.this).getAndGetJson(url);
                String errcode = ActivityUtil.getDataFromJson(json, "errcode");
                if (!"0".equals(errcode)) {
                    throw new ServerMessageException(ActivityUtil.getDataFromJson(json, "errmsg") + ":" + errcode);
                }
                // Returns the lang_detail field as raw JSON text, which the success callback both
                // saves and parses.
                return ActivityUtil.getDataFromJson(json, "lang_detail");
            }
        }, new Callback<String>() {
            @Override
            public void onCallback(String langDetail) {
                // Writes the texts to the langDetailList file before anything else, so the stored
                // copy matches the map filled below.
                ObjectToFile.writeObjectInMultiLanguage(ChangeLanguageFromInternetActivity.this, langDetail, "langDetailList", "");
                // The shared map is cleared and refilled in place so code already holding it sees
                // the new texts; if it is null, only the file is updated.
                HashMap<String, String> cache = LanguageUtil.getMultiLanguageHashMap();
                Map<String, String> texts = LanguageUtil.getMapForJson(langDetail);
                if (cache != null) {
                    cache.clear();
                    if (texts != null) {
                        cache.putAll(texts);
                    }
                }
                // Stores the same empty version that was requested, to go with the texts just
                // saved.
                SPUtil.getInstance(ChangeLanguageFromInternetActivity.this).saveCurrentLanguageVersion("");
                // Saves the tag only after the texts are in place, so a screen rebuilt on
                // RefreshPage reads the new language and its texts together.
                LocalManageUtil.saveSelectLanguage(ChangeLanguageFromInternetActivity.this, langTag);
                EventBus.getDefault().post(new RefreshPage());
                // Closes only on success; on failure the screen stays open with the previous
                // language kept.
                finish();
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception e) {
                ExceptionWorkAndToast.ExceptionToast(ChangeLanguageFromInternetActivity.this, e);
            }
        });
    }
}
