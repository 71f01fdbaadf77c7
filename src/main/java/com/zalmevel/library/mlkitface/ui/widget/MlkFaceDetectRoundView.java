package com.zalmevel.library.mlkitface.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * The face capture overlay: a white screen with a round window onto the camera preview, a circle
 * around it (in the action colour while a live action is asked for), the main tip above the circle
 * and a second, smaller tip below the main one.
 */
public class MlkFaceDetectRoundView extends View {
    /** Share of the view's width taken by the circle's diameter. */
    private static final float CIRCLE_WIDTH_RATIO = 0.66f;
    /** Height of the circle's centre, as a share of the view's height. */
    private static final float CIRCLE_CENTER_RATIO = 0.42f;

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint topTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint secondTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path windowPath = new Path();
    private final RectF circleRect = new RectF();

    private boolean isActiveLive;
    private String tipTopText;
    private String tipSecondText;

    public MlkFaceDetectRoundView(Context context) {
        this(context, null);
    }

    public MlkFaceDetectRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint.setColor(Color.WHITE);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(dp(3));
        topTextPaint.setColor(Color.parseColor("#333333"));
        topTextPaint.setTextAlign(Paint.Align.CENTER);
        topTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics()));
        secondTextPaint.setColor(Color.parseColor("#999999"));
        secondTextPaint.setTextAlign(Paint.Align.CENTER);
        secondTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));
    }

    /** Whether a live action (blink, turn, ...) is being asked for; colours the circle. */
    public void setIsActiveLive(boolean isActiveLive) {
        this.isActiveLive = isActiveLive;
        invalidate();
    }

    public void setTipTopText(String text) {
        tipTopText = text;
        invalidate();
    }

    public void setTipSecondText(String text) {
        tipSecondText = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        float radius = width * CIRCLE_WIDTH_RATIO / 2;
        float centerX = width / 2;
        float centerY = height * CIRCLE_CENTER_RATIO;
        circleRect.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

        windowPath.reset();
        windowPath.setFillType(Path.FillType.EVEN_ODD);
        windowPath.addRect(0, 0, width, height, Path.Direction.CW);
        windowPath.addOval(circleRect, Path.Direction.CW);
        canvas.drawPath(windowPath, backgroundPaint);

        circlePaint.setColor(isActiveLive ? Color.parseColor("#2F8CFA") : Color.parseColor("#DDDDDD"));
        canvas.drawOval(circleRect, circlePaint);

        float textY = centerY - radius - dp(40);
        if (!TextUtils.isEmpty(tipTopText)) {
            canvas.drawText(tipTopText, centerX, textY, topTextPaint);
        }
        if (!TextUtils.isEmpty(tipSecondText)) {
            canvas.drawText(tipSecondText, centerX, textY + dp(26), secondTextPaint);
        }
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
