/*
 * Wraps a private ListView subclass in a FrameLayout and routes the user's StickyHeaderAdapter
 * through SectionWrapper, which builds every row as a Cell with an optional header above the
 * adapter's view. The inner list draws the pinned header after its children, draws the IndexBar
 * after that, and hands touches to the IndexBar before scrolling. Its scroll listener slot is
 * taken by scrollListener, which feeds the IndexBar and then the caller's listener. The click,
 * long-click and selection wrappers shift positions by the header view count.
 */
package com.sk.vas.np.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * A ListView (getWrapper()) with section headers: the first row of each section carries its
 * header, and while sticky the header of the top row stays pinned over the list until the next
 * section's header pushes it up. An IndexBar, if set, is drawn over the list and gets the touches
 * first. Positions handed to the listeners and to setSelection are adapter positions (header
 * views added with addHeaderView are not counted).
 */
public class HeadersListView extends FrameLayout {

    private final ListView list;
    private StickyHeaderAdapter adapter;
    private boolean areHeadersSticky = true;
    /**
     * The last view returned by getHeaderView for pinning, passed back as its convert view on the
     * next draw; setAdapter drops it so that a view from an old adapter is not reused.
     */
    private View stickyHeader;
    private IndexBar indexBar;
    /**
     * The caller's scroll listener, called after the index bar on every event.
     */
    private AbsListView.OnScrollListener onScrollListener;

    public HeadersListView(Context context) {
        this(context, null);
    }

    public HeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        list = new WrappedList(context);
        // The list's own listener slot is taken here, which is why setOnScrollListener stores its
        // listener instead of setting it on the list.
        list.setOnScrollListener(scrollListener);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ListView getWrapper() {
        return list;
    }

    public void setAdapter(StickyHeaderAdapter adapter) {
        this.adapter = adapter;
        stickyHeader = null;
        // A null adapter clears the list and, since null is not a SectionAdapter, leaves the index
        // bar's indexer as it was.
        list.setAdapter(adapter == null ? null : new SectionWrapper(adapter));
        if (isIndexed()) {
            indexBar.setIndexer((SectionAdapter) adapter);
        }
    }

    public void setAreHeadersSticky(boolean areHeadersSticky) {
        this.areHeadersSticky = areHeadersSticky;
        // The pinned header is painted during the list's draw, so a redraw is enough to show or
        // hide it.
        list.invalidate();
    }

    public void setIndexScroller(IndexBar indexBar) {
        this.indexBar = indexBar;
        if (isIndexed()) {
            indexBar.setIndexer((SectionAdapter) adapter);
        }
        // If the list is already laid out, its size is passed on now, since
        // WrappedList.onSizeChanged passes it on only at the next change.
        if (list.getWidth() > 0) {
            indexBar.onSizeChanged(list.getWidth(), list.getHeight(), 0, 0);
        }
        list.invalidate();
    }

    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public void setOnItemClickListener(final ItemClickListener listener) {
        list.setOnItemClickListener(listener == null ? null : new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: with two header views, a tap on list position 5 arrives as 3, and a tap
                // on a header view arrives as a negative position.
                listener.onItemClick(view, position - list.getHeaderViewsCount(), id);
            }
        });
    }

    public void setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
        list.setOnItemClickListener(listener == null ? null : new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(parent, view, position - list.getHeaderViewsCount(), id);
            }
        });
    }

    public void setOnItemLongClickListener(final AdapterView.OnItemLongClickListener listener) {
        list.setOnItemLongClickListener(listener == null ? null : new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return listener.onItemLongClick(parent, view, position - list.getHeaderViewsCount(), id);
            }
        });
    }

    public void addHeaderView(View v, Object data, boolean isSelectable) {
        list.addHeaderView(v, data, isSelectable);
    }

    public void setSelection(int position) {
        // The inverse of the click offset: adapter position 3 with two header views selects list
        // position 5.
        list.setSelection(position + list.getHeaderViewsCount());
    }

    private boolean isIndexed() {
        return indexBar != null && adapter instanceof SectionAdapter;
    }

    private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (isIndexed()) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    indexBar.onScrollStop();
                } else {
                    indexBar.onScrollStart();
                }
            }
            if (onScrollListener != null) {
                onScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            int first = firstVisibleItem - list.getHeaderViewsCount();
            // While only header views are at the top, first is negative and the index bar is not
            // told; the caller's listener below still gets the unshifted list positions.
            if (isIndexed() && first >= 0 && first < adapter.getCount()) {
                indexBar.onItemScrolled(first);
            }
            if (onScrollListener != null) {
                onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    };

    /**
     * Draws the header of the top row at the top of the list; when the next row starts another
     * section, the pinned header moves up with that row's own header.
     */
    private void drawStickyHeader(Canvas canvas) {
        int first = list.getFirstVisiblePosition() - list.getHeaderViewsCount();
        if (!areHeadersSticky || adapter == null || first < 0 || first >= adapter.getCount()) {
            return;
        }
        // The header is measured and laid out by hand at the list's inner width, because it is
        // never added to a parent; a positive layout height is used exactly, and any other height
        // lets the header take its own.
        stickyHeader = adapter.getHeaderView(first, stickyHeader, list);
        int width = list.getWidth() - list.getPaddingLeft() - list.getPaddingRight();
        ViewGroup.LayoutParams lp = stickyHeader.getLayoutParams();
        int heightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        stickyHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        stickyHeader.layout(0, 0, width, stickyHeader.getMeasuredHeight());

        int top = list.getPaddingTop();
        // Child 1 is the row below the top one; when it opens a new section, the pinned header is
        // pushed up so that its bottom meets that row. Example: a header 40 high, padding 0 and
        // the next row's top at 25 give top -15.
        View next = list.getChildAt(1);
        if (next != null && first + 1 < adapter.getCount()
                && adapter.getHeaderId(first + 1) != adapter.getHeaderId(first)) {
            top = Math.min(top, next.getTop() - stickyHeader.getHeight());
        }
        canvas.save();
        canvas.translate(list.getPaddingLeft(), top);
        stickyHeader.draw(canvas);
        canvas.restore();
    }

    private class WrappedList extends ListView {

        WrappedList(Context context) {
            super(context);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            if (indexBar != null) {
                indexBar.onSizeChanged(w, h, oldw, oldh);
            }
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            // Drawn after the children so that the pinned header covers the top row.
            drawStickyHeader(canvas);
        }

        @Override
        public void draw(Canvas canvas) {
            // draw calls dispatchDraw, so the index bar ends up over the pinned header too.
            super.draw(canvas);
            if (isIndexed()) {
                indexBar.draw(canvas);
            }
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            // When the index bar takes the event, the list never sees it and does not scroll.
            return (isIndexed() && indexBar.onTouchEvent(ev)) || super.dispatchTouchEvent(ev);
        }
    }

    /**
     * Row of the wrapped list: the section header (shown on a section's first row) above the
     * adapter's own row view.
     */
    private static class Cell extends LinearLayout {
        /**
         * Both are null until first set; once set, the header stays in the cell and is only hidden
         * on rows that do not start a section.
         */
        View header;
        View item;

        Cell(Context context) {
            super(context);
            setOrientation(VERTICAL);
        }

        /** Puts view in slot (0 header, 1 item) in place of old. */
        View put(View old, View view, int slot) {
            if (view != old) {
                if (old != null) {
                    removeView(old);
                }
                // Clamping the index puts an item added to an empty cell at 0, and a header added
                // later at slot 0 then lands above it. When the adapter hands back the same view,
                // nothing is moved.
                addView(view, Math.min(slot, getChildCount()));
            }
            return view;
        }
    }

    private static class SectionWrapper extends BaseAdapter {
        private final StickyHeaderAdapter adapter;

        SectionWrapper(StickyHeaderAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            // Types pass through unchanged, so a recycled Cell holds an item view of the same
            // type, and cell.item is a valid convert view for it.
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go straight to the user's adapter, so its notifyDataSetChanged reaches the
            // list.
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Cell cell = convertView instanceof Cell ? (Cell) convertView : new Cell(parent.getContext());
            // A row starts a section when it is the first row or its header id differs from the
            // row above: ids A, A, B give headers on rows 0 and 2 only.
            if (position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1)) {
                cell.header = cell.put(cell.header, adapter.getHeaderView(position, cell.header, cell), 0);
                cell.header.setVisibility(VISIBLE);
            } else if (cell.header != null) {
                // Hiding with GONE instead of removing the view keeps the header for reuse when
                // the cell is recycled into a section start.
                cell.header.setVisibility(GONE);
            }
            cell.item = cell.put(cell.item, adapter.getView(position, cell.item, cell), 1);
            return cell;
        }
    }
}
