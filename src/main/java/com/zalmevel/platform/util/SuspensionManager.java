package com.zalmevel.platform.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalmevel.platform.WebViewActivity;

/**
 * A web page put aside: a small floating button over the app that opens the page again. It shows
 * while the app is in front (the overlay permission granted) and goes when the page is given up.
 */
public class SuspensionManager {
    private static SuspensionManager instance;

    public String url;
    private String titleTextColor;
    private String server;
    private String title;
    private String logo;
    private String agentid;
    private String corpid;
    private Application application;
    private TextView view;
    private boolean paused;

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

    public void showSuspension(Application application, Activity activity) {
        this.application = application;
        if (url == null || view != null || paused || !Settings.canDrawOverlays(application)) {
            return;
        }
        view = new TextView(application);
        view.setText(title == null || title.isEmpty() ? "Web" : title);
        view.setBackgroundColor(0xCC3A8EE6);
        view.setTextColor(0xFFFFFFFF);
        view.setPadding(24, 16, 24, 16);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(v.getContext());
            }
        });
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        windowManager().addView(view, params);
    }

    /** Shows the page kept from before when the main screen opens. */
    public void showWhenAppStart(Application application, Activity activity) {
        showSuspension(application, activity);
    }

    public void onResume() {
        paused = false;
        if (application != null) {
            showSuspension(application, null);
        }
    }

    public void onPause() {
        paused = true;
        hide();
    }

    /** Gives the page up. */
    public void remobeSuspension() {
        url = null;
        hide();
    }

    private void open(Context context) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("titleTextColor", titleTextColor);
        intent.putExtra("server", server);
        intent.putExtra("title", title);
        intent.putExtra("logo", logo);
        intent.putExtra("agentid", agentid);
        intent.putExtra("corpid", corpid);
        intent.putExtra("isfromSus", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        hide();
        context.startActivity(intent);
    }

    private void hide() {
        if (view != null) {
            windowManager().removeView(view);
            view = null;
        }
    }

    private WindowManager windowManager() {
        return (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
    }
}
