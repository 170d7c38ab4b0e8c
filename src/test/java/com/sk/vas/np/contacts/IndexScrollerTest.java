/*
 * Drives IndexScroller directly with a stub indexer that maps section n to row 10 * n, on a list
 * that has one header view and whose setSelection only records its argument. The test sizes the
 * bar in dp and touches near its right edge, checking that touches are ignored before a scroll
 * starts, taken during one, and ignored again after a cancel.
 */
package com.sk.vas.np.contacts;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.sk.vas.np.widget.SectionAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IndexScrollerTest {

    @Test
    public void touchOnTheBarSelectsTheRowOfTheLetter() {
        Context context = RuntimeEnvironment.getApplication();
        final int[] selected = {-1};
        ListView list = new ListView(context) {
            @Override
            public void setSelection(int position) {
                selected[0] = position;
            }
        };
        // The header shifts every row down by one, so the expected selections are 10 * section +
        // 1.
        list.addHeaderView(new View(context));
        IndexScroller bar = new IndexScroller(context, list);
        bar.setIndexer(new SectionAdapter() {
            @Override
            public int findSectionPosition(int section, String[] sections) {
                return 10 * section;
            }

            @Override
            public char getSectionChar(int position) {
                return 'A';
            }

            @Override
            public Object[] getSections() {
                return null;
            }

            @Override
            public int getPositionForSection(int section) {
                return 0;
            }

            @Override
            public int getSectionForPosition(int position) {
                return 0;
            }
        });
        float d = context.getResources().getDisplayMetrics().density;
        // Pixel sizes of 100 by 170 dp, so the test's coordinates stay in dp at any density.
        bar.onSizeChanged((int) (100 * d), (int) (170 * d), 0, 0);
        // Before onScrollStart the bar does not take the touch.
        assertFalse(bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 99 * d, 50 * d, 0)));

        bar.onScrollStart();
        // the top padding (10 dp) clamps to the first letter
        assertTrue(bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 99 * d, 5 * d, 0)));
        // Section 0 maps to row 0, and adding the header gives 1.
        assertEquals(1, selected[0]);
        // 16 letters share 150 dp: 50 dp is letter (50 - 10) / 9.375 = 4
        assertTrue(bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 99 * d, 50 * d, 0)));
        // Section 4 maps to row 40, and adding the header gives 41.
        assertEquals(41, selected[0]);
        // a gesture that ends cancelled ends the drag as a lift does
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 99 * d, 50 * d, 0));
        assertFalse(bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 99 * d, 50 * d, 0)));
    }
}
