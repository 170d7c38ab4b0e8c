/*
 * Checks under Robolectric that HeadersListView, given a two-section sticky-header adapter, hands
 * its click listeners adapter positions rather than list rows. It also checks that a section
 * header appears only in the first row of each section. Clicks go through the wrapped ListView
 * from getWrapper. One extra header view sits ahead of the adapter's rows, so every list row is
 * one more than its adapter position.
 */
package com.sk.vas.np.widget;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HeadersListViewTest {

    /** Rows a1, a2, b1: sections a and b. */
    static class Adapter extends ArrayAdapter<String> implements StickyHeaderAdapter {
        Adapter(Context context) {
            super(context, android.R.layout.simple_list_item_1, new String[]{"a1", "a2", "b1"});
        }

        @Override
        public long getHeaderId(int position) {
            // The first character widens to a long, so a1 and a2 share one id and b1 gets another;
            // the test expects equal ids to form one section.
            return getItem(position).charAt(0);
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            // When no view is recycled, a fresh TextView becomes the header; it is the extra child
            // counted in the row checks below.
            return convertView != null ? convertView : new TextView(getContext());
        }
    }

    @Test
    public void headsEachSectionAndHandsAdapterPositionsToListeners() {
        Context context = RuntimeEnvironment.getApplication();
        HeadersListView hlv = new HeadersListView(context);
        hlv.setAdapter(new Adapter(context));
        // The added view becomes list row 0 and shifts every adapter item down by one row.
        hlv.addHeaderView(new View(context), null, false);
        // Slot 0 takes the click position and slot 1 the long-click position; -1 shows that a
        // listener never fired.
        final int[] clicked = {-1, -1};
        // The widget's own listener takes a view, position and id, with no AdapterView argument.
        hlv.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v, int position, long id) {
                clicked[0] = position;
            }
        });
        hlv.setOnItemLongClickListener(new android.widget.AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(android.widget.AdapterView<?> parent, View v, int position, long id) {
                clicked[1] = position;
                return true;
            }
        });

        ListView list = hlv.getWrapper();
        // List row 3 minus the one header row gives adapter position 2, b1.
        list.performItemClick(null, 3, 3);
        // List row 1 gives adapter position 0, a1; this goes to the listener that the wrapper
        // holds.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        assertArrayEquals(new int[]{2, 0}, clicked);

        // list row 0 is the added header view; rows 1 and 3 open a section and carry its header
        ListAdapter rows = list.getAdapter();
        // Two children means the section header view plus the item view.
        assertEquals(2, ((ViewGroup) rows.getView(1, null, list)).getChildCount());
        // a2 continues section a, so its row holds only the item view.
        assertEquals(1, ((ViewGroup) rows.getView(2, null, list)).getChildCount());
        assertEquals(2, ((ViewGroup) rows.getView(3, null, list)).getChildCount());
    }
}
