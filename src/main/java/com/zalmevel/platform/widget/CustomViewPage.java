package com.zalmevel.platform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The main screen's tab pager: pages change only through the bottom tabs (no swiping), and every
 * touch that reaches it is first shown to the intercept listener, which may take it.
 */
public class CustomViewPage extends ViewPager {

    public interface OnInterceptListener {
        /** Returns true to take the touch away from the page's children. */
        boolean onInterceptListener(MotionEvent ev);
    }

    private OnInterceptListener onInterceptListener;

    public CustomViewPage(Context context) {
        super(context);
    }

    public CustomViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnInterceptListener(OnInterceptListener onInterceptListener) {
        this.onInterceptListener = onInterceptListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return onInterceptListener != null && onInterceptListener.onInterceptListener(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
