package com.talrilia.imkit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.zalmevel.platform.util.Constants;

/**
 * An unread badge: the count in white on a red pill, or only a red dot in round mode. With a ClickListener set it can be dragged;
 * the listener gets the press, each move (in the coordinates of the BounceCircle overlay: screen
 * coordinates less the top bar) and the release.
 */
public class RoundNumber extends View {

    private static final int BADGE_COLOR = Color.parseColor("#F43530");

    private final Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private String message = "";
    private boolean roundMode;
    private ClickListener clickListener;

    public RoundNumber(Context context) {
        this(context, null);
    }

    public RoundNumber(Context context, AttributeSet attrs) {
        super(context, attrs);
        background.setColor(BADGE_COLOR);
        text.setColor(Color.WHITE);
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    /** The text shown, e.g. "3" or "99+". */
    public void setMessage(String message) {
        this.message = message == null ? "" : message;
        requestLayout();
        invalidate();
    }

    /** Sets the text without redrawing (e.g. off the main thread); invalidate() shows it later. */
    public void setMessageWitoutDraw(String message) {
        this.message = message == null ? "" : message;
    }

    /** Shows a plain red dot instead of the count. */
    public void setRoundMode(boolean roundMode) {
        this.roundMode = roundMode;
        requestLayout();
        invalidate();
    }

    public String getMessage() {
        return message;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (text.getTextSize() * (roundMode ? 0.8f : 1.6f));
        int width = roundMode ? height : Math.max(height, (int) (text.measureText(message) + height * 0.6f));
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        bounds.set(0, 0, getWidth(), getHeight());
        float radius = getHeight() / 2f;
        canvas.drawRoundRect(bounds, radius, radius, background);
        if (roundMode) {
            return;
        }
        canvas.drawText(message, getWidth() / 2f, getHeight() / 2f - (text.descent() + text.ascent()) / 2f, text);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clickListener == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                clickListener.onDown(this);
                return true;
            case MotionEvent.ACTION_MOVE:
                clickListener.onMove(event.getRawY() - Constants.TopBarHeight, event.getRawX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                clickListener.onUp(message, BADGE_COLOR);
                return true;
            default:
                return true;
        }
    }

    public interface ClickListener {
        void onDown(RoundNumber roundNumber);

        void onMove(float y, float x);

        void onUp(String label, int colorInt);
    }
}
