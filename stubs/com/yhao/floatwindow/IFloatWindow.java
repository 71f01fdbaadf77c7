/* Stand-in for FloatWindow's window handle (com.yhao.floatwindow): the built floating view in the
 * WindowManager, shown or hidden as the app's activities come and go (see FloatWindow). */
package com.yhao.floatwindow;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import java.util.Arrays;

public class IFloatWindow {

    private final FloatWindow.B b;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params;
    private final Application.ActivityLifecycleCallbacks lifecycle;
    private boolean added;
    private int startedActivities;

    IFloatWindow(FloatWindow.B builder) {
        this.b = builder;
        windowManager = (WindowManager) b.context.getSystemService(Context.WINDOW_SERVICE);
        params = new WindowManager.LayoutParams(b.width, b.height,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.START | Gravity.TOP;
        params.x = b.x;
        params.y = b.y;
        if (b.moveType == MoveType.slide) {
            b.view.setOnTouchListener(new DragListener());
        }
        lifecycle = new Lifecycle();
        if (b.context instanceof Application) {
            ((Application) b.context).registerActivityLifecycleCallbacks(lifecycle);
        }
    }

    public void show() {
        if (!added) {
            // No overlay permission is checked or requested before this addView, unlike the
            // FloatWindow library, which asks for it first; without that permission on newer
            // Android versions, the WindowManager rejects the view with an exception.
            windowManager.addView(b.view, params);
            added = true;
        }
    }

    void hide() {
        if (added) {
            windowManager.removeView(b.view);
            added = false;
        }
    }

    void dismiss() {
        hide();
        if (b.context instanceof Application) {
            ((Application) b.context).unregisterActivityLifecycleCallbacks(lifecycle);
        }
    }

    private class Lifecycle implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            boolean listed = Arrays.asList(b.filterActivities).contains(activity.getClass());
            if (listed == b.filterShow) {
                show();
            } else {
                hide();
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedActivities++;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedActivities--;
            if (startedActivities <= 0 && !b.desktopShow) {
                hide();
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    /** Drags the window; on release it slides to the nearer side edge. Taps stay clicks. */
    private class DragListener implements View.OnTouchListener {
        private float downX;
        private float downY;
        private int startX;
        private int startY;
        private boolean moved;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startX = params.x;
                    startY = params.y;
                    moved = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downX;
                    float dy = event.getRawY() - downY;
                    int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                    if (moved || Math.abs(dx) > slop || Math.abs(dy) > slop) {
                        moved = true;
                        params.x = startX + (int) dx;
                        params.y = startY + (int) dy;
                        if (added) {
                            windowManager.updateViewLayout(v, params);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (moved) {
                        slideToEdge(v);
                    }
                    break;
                default:
                    break;
            }
            return moved;
        }

        private void slideToEdge(final View v) {
            int screenWidth = v.getContext().getResources().getDisplayMetrics().widthPixels;
            int target = params.x + v.getWidth() / 2 < screenWidth / 2 ? 0 : screenWidth - v.getWidth();
            ValueAnimator animator = ValueAnimator.ofInt(params.x, target);
            animator.setDuration(b.slideDuration);
            if (b.interpolator != null) {
                animator.setInterpolator(b.interpolator);
            }
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    params.x = (Integer) animation.getAnimatedValue();
                    if (added) {
                        windowManager.updateViewLayout(v, params);
                    }
                }
            });
            animator.start();
        }
    }
}
