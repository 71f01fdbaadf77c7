/*
 * Draws a 3 by 3 dot grid and turns a finger drag into an ordered list of distinct cells. Touch
 * events drive the state: ACTION_DOWN clears and starts a pattern, each move adds the dot under
 * the finger through hitCell and addCell, which also inserts a skipped middle dot, and ACTION_UP
 * hands a copy of the pattern to the listener. The pattern list and the selected grid are kept in
 * step and both reset by clearPattern, and onDraw reads them with displayMode to paint lines and
 * dots. setDisplayMode only recolours and leaves the pattern until the next touch or clearPattern.
 */
package weaver.fw.com.view.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The gesture lock grid: 3 x 3 dots. A finger drawn over the dots links them in the order
 * touched (each dot once); lifting the finger ends the pattern and hands it to the listener.
 */
public class PatternView extends View {

    /**
     * Cells per side; row and column indices run 0..SIZE-1 and the selected grid is sized from it.
     */
    public static final int SIZE = 3;

    /** How the drawn pattern is shown: Correct (blue), Wrong (red). */
    public enum DisplayMode {
        Correct, Wrong
    }

    /** A dot of the grid; two cells are equal when row and column are. */
    public static final class Cell {
        public final int row;
        public final int column;

        public Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Cell && ((Cell) o).row == row && ((Cell) o).column == column;
        }

        @Override
        public int hashCode() {
            // Gives each grid cell a distinct value 0..8, e.g. (2,1) gives 7, consistent with
            // equals.
            return row * SIZE + column;
        }

        @Override
        public String toString() {
            return "(" + row + "," + column + ")";
        }
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    /**
     * Cells in linking order; selected mirrors it as a fast lookup so no dot is added twice.
     */
    private final List<Cell> pattern = new ArrayList<>();
    private final boolean[][] selected = new boolean[SIZE][SIZE];
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener listener;
    private DisplayMode displayMode = DisplayMode.Correct;
    /**
     * True between ACTION_DOWN and ACTION_UP; only then do moves add cells and the trailing line
     * to the finger get drawn.
     */
    private boolean inProgress;
    private float touchX = -1;
    private float touchY = -1;

    public PatternView(Context context) {
        this(context, null);
    }

    public PatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        dotPaint.setStyle(Paint.Style.FILL);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
        invalidate();
    }

    /**
     * A read-only copy, so a listener may keep it while the live list goes on changing.
     */
    public List<Cell> getPattern() {
        return Collections.unmodifiableList(new ArrayList<>(pattern));
    }

    public void clearPattern() {
        pattern.clear();
        for (boolean[] row : selected) {
            java.util.Arrays.fill(row, false);
        }
        // Clearing also drops a Wrong colour along with the old pattern.
        displayMode = DisplayMode.Correct;
        inProgress = false;
        invalidate();
    }

    private float cellWidth() {
        // Content width split into equal columns: a 300px view with 15px padding each side gives
        // 90px cells, with centres at 60, 150 and 240.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) SIZE;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) SIZE;
    }

    private float centerX(int column) {
        return getPaddingLeft() + column * cellWidth() + cellWidth() / 2f;
    }

    private float centerY(int row) {
        return getPaddingTop() + row * cellHeight() + cellHeight() / 2f;
    }

    /** The cell whose hit circle holds the point, or null. */
    private Cell hitCell(float x, float y) {
        // The hit radius is 35% of the smaller cell side, so with 90px cells a touch within 31.5px
        // of a centre hits; points between circles hit nothing.
        float radius = Math.min(cellWidth(), cellHeight()) * 0.35f;
        for (int row = 0; row < SIZE; row++) {
            for (int column = 0; column < SIZE; column++) {
                float dx = x - centerX(column);
                float dy = y - centerY(row);
                if (dx * dx + dy * dy <= radius * radius) {
                    return new Cell(row, column);
                }
            }
        }
        return null;
    }

    private void addCell(Cell cell) {
        // A dot passed over between the last one and this one is linked as well, as on a phone.
        if (!pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            int dRow = cell.row - last.row;
            int dColumn = cell.column - last.column;
            // Only an offset of two or zero on each axis has a dot in between: (0,0) to (2,2)
            // passes (1,1), (0,0) to (0,2) passes (0,1), while (0,0) to (1,2) has none.
            if ((Math.abs(dRow) == 2 || dRow == 0) && (Math.abs(dColumn) == 2 || dColumn == 0)) {
                Cell middle = new Cell(last.row + dRow / 2, last.column + dColumn / 2);
                // A middle dot already linked is not added again, keeping each cell once in the
                // pattern.
                if (!selected[middle.row][middle.column]) {
                    selected[middle.row][middle.column] = true;
                    pattern.add(middle);
                    // The listener hears of the middle dot first, then the touched one, each with
                    // its own snapshot.
                    if (listener != null) {
                        listener.onPatternCellAdded(getPattern());
                    }
                }
            }
        }
        selected[cell.row][cell.column] = true;
        pattern.add(cell);
        if (listener != null) {
            listener.onPatternCellAdded(getPattern());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the touch to other handlers, so no pattern can be drawn while
        // disabled.
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new touch wipes the previous pattern and its Wrong colour before starting.
                clearPattern();
                if (listener != null) {
                    listener.onPatternCleared();
                }
                inProgress = true;
                if (listener != null) {
                    listener.onPatternStart();
                }
                // fall through: the first touch may already be on a dot
            case MotionEvent.ACTION_MOVE:
                if (inProgress) {
                    Cell cell = hitCell(x, y);
                    // Already selected dots are skipped, so dragging back over one adds nothing.
                    if (cell != null && !selected[cell.row][cell.column]) {
                        addCell(cell);
                    }
                    // The touch point is kept even off any dot, for the line onDraw runs from the
                    // last dot to the finger.
                    touchX = x;
                    touchY = y;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (inProgress) {
                    inProgress = false;
                    invalidate();
                    if (listener != null) {
                        // Lifting without touching any dot reports a clear, never an empty
                        // pattern.
                        if (pattern.isEmpty()) {
                            listener.onPatternCleared();
                        } else {
                            listener.onPatternDetected(getPattern());
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture, such as a parent taking over the touch, drops the pattern
                // entirely.
                clearPattern();
                if (listener != null) {
                    listener.onPatternCleared();
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int color = displayMode == DisplayMode.Wrong ? Color.RED : Color.parseColor("#2196F3");
        // Sizes scale with the smaller cell side: with 90px cells lines are 5.4px wide and dots
        // have radius 10.8px selected, 7.2px otherwise.
        float unit = Math.min(cellWidth(), cellHeight());
        linePaint.setColor(color);
        linePaint.setStrokeWidth(unit * 0.06f);
        for (int i = 1; i < pattern.size(); i++) {
            Cell a = pattern.get(i - 1);
            Cell b = pattern.get(i);
            canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), linePaint);
        }
        if (inProgress && !pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.column), centerY(last.row), touchX, touchY, linePaint);
        }
        for (int row = 0; row < SIZE; row++) {
            for (int column = 0; column < SIZE; column++) {
                dotPaint.setColor(selected[row][column] ? color : Color.LTGRAY);
                canvas.drawCircle(centerX(column), centerY(row), unit * (selected[row][column] ? 0.12f : 0.08f), dotPaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A square grid: the smaller side wins.
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        // If one side measured zero the other is used, so the view does not shrink to 0 by 0.
        if (size == 0) {
            size = Math.max(getMeasuredWidth(), getMeasuredHeight());
        }
        setMeasuredDimension(size, size);
    }
}
