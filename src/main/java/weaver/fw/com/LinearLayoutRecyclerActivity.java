/*
 * Builds a flat row list from the cached tenant list, with each tenant's header followed by its
 * themes, and shows it in a RecyclerView with one text line per row. Tapping a theme other than
 * the current one runs selectTheme in EMobileTask.doAsync. There the theme id is saved, the cached
 * theme version is emptied and the server config is fetched again. On success a RefreshPage event
 * is posted on the EventBus and the screen closes; a failure shows a toast and leaves the screen
 * open.
 */
package weaver.fw.com;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ecology.view.task.Callback;
import com.ecology.view.task.EMobileTask;
import com.talrilia.eventbus.RefreshPage;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.util.SPUtil;

import org.greenrobot.eventbus.EventBus;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import weaver.fw.com.bean.Menu;
import weaver.fw.com.bean.TenantBean;
import weaver.fw.com.bean.Theme;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.ObjectToFile;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Theme switch: a list of each tenant and its themes, as the theme reply cached them
 * ("ChangeThemeTenantList"). Picking a theme stores its id, fetches the theme and menus again for
 * it and restarts the main screen.
 */
public class LinearLayoutRecyclerActivity extends BaseActivity {

    /** A tenant row (theme null) or a theme row. */
    private static class Row {
        /**
         * text holds the tenant or theme name; a non-null theme makes the row clickable.
         */
        String text;
        Theme theme;
    }

    /**
     * Filled once in onCreate and not changed afterwards, so the adapter reads it without any
     * notify calls.
     */
    private final List<Row> rows = new ArrayList<>();
    /**
     * Read once at create. It needs no update after a pick, because the screen finishes on
     * success.
     */
    private String currentThemeId;

    public static void enter(Context context, Menu menu) {
        Intent intent = new Intent(context, LinearLayoutRecyclerActivity.class);
        intent.putExtra("menu", menu);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linear_layout_recycler);
        currentThemeId = SPUtil.getInstance(this).getCurrentThemeID();
        List<TenantBean> tenants = null;
        try {
            // A read error, or a cached object that is not a List, is caught here. tenants then
            // stays null, and only the empty view shows.
            tenants = (List<TenantBean>) ObjectToFile.readObject(this, "ChangeThemeTenantList", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (tenants != null) {
            for (TenantBean tenant : tenants) {
                Row tenantRow = new Row();
                tenantRow.text = tenant.tenantName;
                rows.add(tenantRow);
                // A tenant without a theme list still gets its header row.
                if (tenant.mThemeList != null) {
                    for (Theme theme : tenant.mThemeList) {
                        Row themeRow = new Row();
                        themeRow.text = theme.themeName;
                        themeRow.theme = theme;
                        rows.add(themeRow);
                    }
                }
            }
        }
        // The empty view shows both when nothing was cached and when the cached list is empty.
        findViewById(R.id.recycler_empty).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        RecyclerView recyclerView = findViewById(R.id.recycler_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
                // An anonymous ViewHolder is enough because text1 is looked up again on every
                // bind.
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                final Row row = rows.get(position);
                TextView text = holder.itemView.findViewById(android.R.id.text1);
                if (row.theme == null) {
                    text.setText(row.text);
                    // Recycled views may still carry a theme row's click handler, so tenant rows
                    // clear it.
                    holder.itemView.setOnClickListener(null);
                } else {
                    // With currentThemeId "t2", the row whose themeId is "t2" gets a check-mark
                    // prefix; the others get four spaces, so the names stay roughly aligned.
                    boolean selected = row.theme.themeId != null && row.theme.themeId.equals(currentThemeId);
                    text.setText((selected ? "\u2713 " : "    ") + row.text);
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectTheme(row.theme);
                        }
                    });
                }
            }

            @Override
            public int getItemCount() {
                return rows.size();
            }
        });
    }

    private void selectTheme(final Theme theme) {
        // A theme without an id, or the one already in use, does nothing, so no request is sent.
        if (theme.themeId == null || theme.themeId.equals(currentThemeId)) {
            return;
        }
        EMobileTask.doAsync(this, null, LanguageUtil.getText(this, "processing"), new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The id is saved before the fetch, so it stays stored even if the request below
                // throws.
                SPUtil.getInstance(LinearLayoutRecyclerActivity.this).saveCurrentThemeID(theme.themeId);
                // An empty cached version makes the theme request return the full theme and menus.
                ObjectToFile.writeObject(LinearLayoutRecyclerActivity.this, "", "theme_version", "");
                String server = WeaverApplication.application.getServerAddress();
                WeaverUtil.cacheServerConfigData(LinearLayoutRecyclerActivity.this, server,
                        server + "/api/theme/client/get?client_type=3&theme_id=" + URLEncoder.encode(theme.themeId, "UTF-8"));
                return true;
            }
        }, new Callback<Boolean>() {
            @Override
            public void onCallback(Boolean result) {
                // Posted only after the fetch returned without throwing.
                EventBus.getDefault().post(new RefreshPage());
                finish();
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception e) {
                ExceptionWorkAndToast.ExceptionToast(LinearLayoutRecyclerActivity.this, e);
            }
        });
    }
}
