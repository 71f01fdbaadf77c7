/*
 * Feeds dot sequences straight into SetPatternActivity.onPatternDetected, bypassing touch, and
 * reads the tip text, the finishing state and the result code after each step. The helper maps dot
 * numbers 0 to 8 onto a 3 by 3 grid. PatternLockUtils holds the saved pattern that
 * isPatternCorrect compares against, so the final checks see what the activity stored.
 */
package weaver.fw.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import weaver.fw.com.view.patternlockview.PatternLockUtils;
import weaver.fw.com.view.patternlockview.PatternView;
import weaver.fw.com.weaverlibrary.R;

/**
 * Setting a pattern: fewer than four dots and a second drawing that differs start over; the same
 * dots twice set it, and only those dots in that order unlock. A forced set ignores the back key.
 */
@RunWith(RobolectricTestRunner.class)
public class SetPatternRulesTest {

    @Test
    public void shortOrDifferingDrawingsStartOverAndOnlyTheSameOrderUnlocks() {
        // EXTRA_FORCE set to true is what the back-key check below relies on to keep the activity
        // open.
        SetPatternActivity set = Robolectric.buildActivity(SetPatternActivity.class,
                new Intent().putExtra(SetPatternActivity.EXTRA_FORCE, true)).setup().get();
        TextView tip = set.findViewById(R.id.set_pattern_tip);
        set.onPatternDetected(cells(0, 1, 2));
        assertEquals("至少连接4个点，请重新绘制", tip.getText().toString());
        // 0-1-2-5 and then 0-1-2-4 are both long enough but differ at the last dot, which produces
        // the mismatch tip.
        set.onPatternDetected(cells(0, 1, 2, 5));
        set.onPatternDetected(cells(0, 1, 2, 4));
        assertEquals("两次绘制不一致，请重新绘制", tip.getText().toString());
        set.onBackPressed();
        assertFalse(set.isFinishing());
        // The failed rounds store nothing, so the pattern lock is still off.
        assertFalse(PatternLockUtils.isOpenPattern());

        set.onPatternDetected(cells(0, 1, 2, 4));
        set.onPatternDetected(cells(0, 1, 2, 4));
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        assertTrue(PatternLockUtils.isPatternCorrect(cells(0, 1, 2, 4)));
        // The same four dots in reverse order fail, so the comparison depends on order and not
        // just on which dots were used.
        assertFalse(PatternLockUtils.isPatternCorrect(cells(4, 2, 1, 0)));
    }

    private static List<PatternView.Cell> cells(int... dots) {
        List<PatternView.Cell> cells = new ArrayList<>();
        for (int dot : dots) {
            // The row is dot / 3 and the column is dot % 3: dot 5 becomes row 1, column 2, and dot
            // 4 is the centre of the grid.
            cells.add(new PatternView.Cell(dot / 3, dot % 3));
        }
        return cells;
    }
}
