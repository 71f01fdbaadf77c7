package com.talrilia.imkit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The overlay that lets an unread badge be dragged off to clear it. down() starts a drag at the
 * badge, move() follows the finger, up() ends it: released far enough away, the unread messages
 * are dismissed (one conversation when single, all of them otherwise); released near, the badge
 * goes back.
 */
public class BounceCircle extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    private float originX;
    private float originY;
    private float currentX;
    private float currentY;
    private float radius;
    private String text = "";
    private boolean single;
    private int conversationType;
    private String targetId;
    private View orginView;
    private FinishListener finishListener;

    public BounceCircle(Context context) {
        this(context, null);
    }

    public BounceCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#F43530"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        setVisibility(GONE);
    }

    public void setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    /** The badge being dragged; it is shown again when the drag does not dismiss. */
    public void setOrginView(View orginView) {
        this.orginView = orginView;
    }

    /** Whether the badge belongs to one conversation (see setTarget) rather than to all. */
    public void setSingle(boolean single) {
        this.single = single;
    }

    /** The conversation a single badge belongs to. */
    public void setTarget(int conversationType, String targetId) {
        this.conversationType = conversationType;
        this.targetId = targetId;
    }

    /** Starts a drag of a badge of this radius centred at (x, y), showing text. */
    public void down(int radius, float x, float y, String text) {
        this.radius = radius;
        this.originX = x;
        this.originY = y;
        this.currentX = x;
        this.currentY = y;
        this.text = text == null ? "" : text;
        textPaint.setTextSize(radius);
        invalidate();
    }

    public void move(float y, float x) {
        currentX = x;
        currentY = y;
        invalidate();
    }

    /** Ends the drag: dismisses past the reach of the badge, else puts the badge back. */
    public void up() {
        boolean dismissed = distance() > maxStretch();
        setVisibility(GONE);
        if (dismissed) {
            if (orginView != null) {
                orginView.setVisibility(GONE);
            }
            if (finishListener != null) {
                if (single) {
                    finishListener.onSingleDismiss(conversationType, targetId);
                } else {
                    finishListener.onAllDismiss();
                }
            }
        } else if (orginView != null) {
            orginView.setVisibility(VISIBLE);
        }
    }

    private float distance() {
        return (float) Math.hypot(currentX - originX, currentY - originY);
    }

    private float maxStretch() {
        return radius * 8;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float distance = distance();
        if (distance <= maxStretch()) {
            float originRadius = Math.max(radius / 4f, radius * (1 - distance / maxStretch()));
            canvas.drawCircle(originX, originY, originRadius, paint);
            if (distance > 0) {
                float dx = (currentY - originY) / distance;
                float dy = (originX - currentX) / distance;
                path.reset();
                path.moveTo(originX + dx * originRadius, originY + dy * originRadius);
                path.lineTo(currentX + dx * radius, currentY + dy * radius);
                path.lineTo(currentX - dx * radius, currentY - dy * radius);
                path.lineTo(originX - dx * originRadius, originY - dy * originRadius);
                path.close();
                canvas.drawPath(path, paint);
            }
        }
        canvas.drawCircle(currentX, currentY, radius, paint);
        canvas.drawText(text, currentX, currentY - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
    }

    public interface FinishListener {
        /** A single conversation's badge was dragged off. */
        void onSingleDismiss(int conversationType, String targetId);

        /** The total badge was dragged off. */
        void onAllDismiss();
    }
}
