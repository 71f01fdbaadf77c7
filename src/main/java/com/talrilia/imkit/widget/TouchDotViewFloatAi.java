package com.talrilia.imkit.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The floating assistant button: an image the user can drag around the screen, tap, double tap
 * or long press; each gesture is reported to the listener, which moves or removes the window.
 * Coordinates are screen coordinates of the button's top left corner.
 */
public class TouchDotViewFloatAi extends FrameLayout {

    private final ImageView touchDotImageView;
    private final GestureDetector gestureDetector;
    private OnTouchDotViewListener listener;
    private float downOffsetX;
    private float downOffsetY;
    private boolean dragging;

    public TouchDotViewFloatAi(Context context) {
        super(context);
        touchDotImageView = new ImageView(context);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics());
        addView(touchDotImageView, new LayoutParams(size, size, Gravity.CENTER));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (listener != null) {
                    listener.onSingleTap(TouchDotViewFloatAi.this);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return listener != null && listener.onDoubleTap();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (listener != null && !dragging) {
                    listener.onLongPress();
                }
            }
        });
    }

    public ImageView getTouchDotImageView() {
        return touchDotImageView;
    }

    public void setOnTouchDotViewListener(OnTouchDotViewListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downOffsetX = event.getX();
                downOffsetY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downOffsetX) > 8 || Math.abs(event.getY() - downOffsetY) > 8) {
                    dragging = true;
                }
                if (dragging && listener != null) {
                    listener.onScrollTo(this, (int) (event.getRawX() - downOffsetX), (int) (event.getRawY() - downOffsetY));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging && listener != null) {
                    listener.onTouchUp(this, (int) (event.getRawX() - downOffsetX), (int) (event.getRawY() - downOffsetY));
                }
                dragging = false;
                break;
            default:
                break;
        }
        return true;
    }

    public interface OnTouchDotViewListener {
        void onScrollTo(View view, int x, int y);

        void onTouchUp(View view, int x, int y);

        void onLongPress();

        boolean onDoubleTap();

        void onSingleTap(View view);
    }
}
