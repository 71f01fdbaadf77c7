package com.zalmevel.platform.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.yhao.floatwindow.FloatWindow;
import com.yhao.floatwindow.IFloatWindow;
import com.yhao.floatwindow.MoveType;
import com.yhao.floatwindow.Screen;
import com.zalmevel.platform.WebViewActivity;

import weaver.fw.com.WeaverApplication;

/**
 * A web page put aside: a small floating button over the app that opens the page again. It is kept
 * (also across starts of the app) until the page is given up, and hidden while the app is in the
 * background or the page itself is open.
 */
public class SuspensionManager {
    private static final String[] KEYS = {"url", "titleTextColor", "server", "title", "logo", "agentid", "corpid"};
    private static SuspensionManager instance;

    public String url;
    private String titleTextColor;
    private String server;
    private String title;
    private String logo;
    private String agentid;
    private String corpid;
    private Application application;
    private IFloatWindow window;

    public static synchronized SuspensionManager getInstance() {
        if (instance == null) {
            instance = new SuspensionManager();
        }
        return instance;
    }

    public void setData(String url, String titleTextColor, String server, String title, String logo, String agentid, String corpid) {
        this.url = url;
        this.titleTextColor = titleTextColor;
        this.server = server;
        this.title = title;
        this.logo = logo;
        this.agentid = agentid;
        this.corpid = corpid;
    }

    /** Shows the button for the page set by setData, and keeps the page for the next start. */
    public void showSuspension(Application application, Activity activity) {
        this.application = application;
        String[] values = {url, titleTextColor, server, title, logo, agentid, corpid};
        SharedPreferences.Editor editor = prefs().edit();
        for (int i = 0; i < KEYS.length; i++) {
            editor.putString(KEYS[i], values[i]);
        }
        editor.commit();
        show();
    }

    /** Shows the page kept from the last run of the app, if any. */
    public void showWhenAppStart(Application application, Activity activity) {
        this.application = application;
        SharedPreferences sp = prefs();
        setData(sp.getString(KEYS[0], null), sp.getString(KEYS[1], null), sp.getString(KEYS[2], null), sp.getString(KEYS[3], null),
                sp.getString(KEYS[4], null), sp.getString(KEYS[5], null), sp.getString(KEYS[6], null));
        show();
    }

    public void onResume() {
        show();
    }

    public void onPause() {
        hide();
    }

    /** Gives the page up (another server or user). */
    public void remobeSuspension() {
        url = null;
        hide();
        prefs().edit().clear().commit();
    }

    /** The floating window holds one view at a time: a call's window in front is left alone. */
    private void show() {
        if (application == null || StringUtil.isEmpty(url) || window != null || FloatWindow.get() != null) {
            return;
        }
        TextView view = new TextView(application);
        view.setText(StringUtil.isEmpty(title) ? "Web" : title);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(0xCC2196F3);
        view.setTextColor(0xFFFFFFFF);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(v);
            }
        });
        try {
            FloatWindow.with(application).setView(view)
                    .setWidth(Screen.width, 0.15f).setHeight(Screen.width, 0.15f)
                    .setX(Screen.width, 0.8f).setY(Screen.height, 0.3f)
                    .setMoveType(MoveType.slide).setFilter(false).setDesktopShow(false).build();
            window = FloatWindow.get();
        } catch (Exception e) {
            // Without the overlay permission the window cannot be added.
            e.printStackTrace();
            FloatWindow.destroy();
        }
    }

    private void hide() {
        if (window != null && FloatWindow.get() == window) {
            FloatWindow.destroy();
        }
        window = null;
    }

    /** Opens the page again; it closes back towards the button's place. */
    private void open(View v) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        Intent intent = new Intent(application, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("titleTextColor", titleTextColor);
        intent.putExtra("server", server);
        intent.putExtra("title", title);
        intent.putExtra("logo", logo);
        intent.putExtra("agentid", agentid);
        intent.putExtra("corpid", corpid);
        intent.putExtra("isfromSus", true);
        intent.putExtra("locationValue", new LocationValue(location[0] + v.getWidth() / 2, location[1] + v.getHeight() / 2));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        hide();
        application.startActivity(intent);
    }

    private static SharedPreferences prefs() {
        return WeaverApplication.application.getSharedPreferences("suspension", Context.MODE_PRIVATE);
    }
}
