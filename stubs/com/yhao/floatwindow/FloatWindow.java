/* Stand-in for the FloatWindow library (com.yhao.floatwindow), which no registry serves: with(...)
 * builds one floating window whose view is added through the WindowManager as an application
 * overlay, sized and placed as ratios of the screen, hidden while a filtered activity is in front
 * (and, unless desktop show is on, while no activity of the app is started), draggable when its
 * move type is slide. get() returns it and destroy() removes it. */
package com.yhao.floatwindow;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class FloatWindow {

    private static IFloatWindow window;

    public static B with(Context context) {
        return new B(context);
    }

    public static IFloatWindow get() {
        return window;
    }

    public static void destroy() {
        if (window != null) {
            window.dismiss();
            window = null;
        }
    }

    public static class B {
        final Context context;
        View view;
        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        int x;
        int y;
        MoveType moveType = MoveType.fixed;
        boolean filterShow = true;
        Class<?>[] filterActivities = new Class<?>[0];
        long slideDuration = 300;
        TimeInterpolator interpolator;
        boolean desktopShow;

        B(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public B setView(View view) {
            this.view = view;
            return this;
        }

        public B setWidth(int screenType, float ratio) {
            this.width = (int) (screenSize(screenType) * ratio);
            return this;
        }

        public B setHeight(int screenType, float ratio) {
            this.height = (int) (screenSize(screenType) * ratio);
            return this;
        }

        public B setX(int screenType, float ratio) {
            this.x = (int) (screenSize(screenType) * ratio);
            return this;
        }

        public B setY(int screenType, float ratio) {
            this.y = (int) (screenSize(screenType) * ratio);
            return this;
        }

        public B setMoveType(MoveType moveType) {
            this.moveType = moveType;
            return this;
        }

        /** show false: hidden while one of the activities is in front; true: shown only then. */
        public B setFilter(boolean show, Class<?>... activities) {
            this.filterShow = show;
            this.filterActivities = activities;
            return this;
        }

        public B setMoveStyle(long slideDuration, TimeInterpolator interpolator) {
            this.slideDuration = slideDuration;
            this.interpolator = interpolator;
            return this;
        }

        public B setDesktopShow(boolean desktopShow) {
            this.desktopShow = desktopShow;
            return this;
        }

        public void build() {
            if (view == null) {
                throw new IllegalArgumentException("FloatWindow needs a view");
            }
            destroy();
            window = new IFloatWindow(this);
            window.show();
        }

        private int screenSize(int screenType) {
            return screenType == Screen.width ? context.getResources().getDisplayMetrics().widthPixels
                    : context.getResources().getDisplayMetrics().heightPixels;
        }
    }
}
