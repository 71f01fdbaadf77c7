/*
 * Draws a column of letters in equal-height cells and maps a touch's height to a cell index. On a
 * down or move into a new cell, it highlights that letter, shows it in the optional TextView and
 * passes it to the UpdateListView listener. On up or cancel, it clears the highlight and hides the
 * TextView. An empty letter list draws nothing and leaves touches to other views.
 */
package com.talrilia.imkit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The letter bar at the side of a sorted list: touching or sliding over a letter shows it in the
 * given TextView and tells the listener, which scrolls the list to that letter.
 */
public class LetterIndexView extends View {

    /**
     * 26 letters plus "#" at the bottom, 27 cells in all.
     */
    private static final String[] DEFAULT_LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] letters = DEFAULT_LETTERS;
    /**
     * Index of the highlighted letter; -1 means none, which is its state whenever no finger is
     * down.
     */
    private int choose = -1;
    private TextView textViewDialog;
    private UpdateListView updateListView;

    public LetterIndexView(Context context) {
        this(context, null);
    }

    public LetterIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** The letters to offer, top to bottom. */
    public void setLetters(String[] letters) {
        // null is stored as an empty array, so onDraw and onTouchEvent never see null.
        this.letters = letters == null ? new String[0] : letters;
        invalidate();
    }

    /** Shows the touched letter while the finger is down. */
    public void setTextViewDialog(TextView textViewDialog) {
        this.textViewDialog = textViewDialog;
    }

    public void setUpdateListViewListener(UpdateListView updateListView) {
        this.updateListView = updateListView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.length == 0) {
            return;
        }
        float cell = getHeight() / (float) letters.length;
        // The text fits 80% of whichever is smaller, the cell height or the view width.
        paint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#1E90FF") : Color.DKGRAY);
            // Subtracting half of (descent + ascent) moves the baseline so that each glyph is
            // centred vertically in its cell.
            canvas.drawText(letters[i], getWidth() / 2f, cell * i + cell / 2f - (paint.descent() + paint.ascent()) / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.length == 0) {
            // Returning false with no letters lets the touch go to other views.
            return false;
        }
        // For a 540px-high view with 27 letters, y = 100 gives 100 / 540 * 27 = 5, which is "F".
        int index = (int) (event.getY() / getHeight() * letters.length);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Only a change of cell updates the highlight, the TextView and the listener, so
                // sliding within one letter does not repeat the scroll. Positions outside the bar
                // are ignored, but true is still returned so later moves keep arriving.
                if (index != choose && index >= 0 && index < letters.length) {
                    choose = index;
                    if (textViewDialog != null) {
                        textViewDialog.setText(letters[index]);
                        textViewDialog.setVisibility(VISIBLE);
                    }
                    if (updateListView != null) {
                        updateListView.updateListView(letters[index]);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                if (textViewDialog != null) {
                    // INVISIBLE, not GONE, so hiding the TextView does not change the layout
                    // around it.
                    textViewDialog.setVisibility(INVISIBLE);
                }
                invalidate();
                return true;
            default:
                return true;
        }
    }

    public interface UpdateListView {
        void updateListView(String letter);
    }
}
