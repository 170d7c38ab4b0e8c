/*
 * Contract for a letter index that its owning list drives: the list passes its size, touches,
 * scroll start and stop, and each change of the first visible row, then has the bar draw itself,
 * while the bar reports state changes through a listener.
 */
package com.sk.vas.np.widget;

import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * Letter index drawn over the list of a HeadersListView, which feeds it size, touches, scrolling
 * and the canvas.
 */
public interface IndexBar {

    void setIndexer(SectionAdapter indexer);

    void setSectionListener(IndexStateListener sectionListener);

    void onSizeChanged(int w, int h, int oldw, int oldh);

    /** True when the bar took the event. */
    boolean onTouchEvent(MotionEvent ev);

    /** position is the adapter position of the first visible row. */
    void onItemScrolled(int position);

    void draw(Canvas c);

    void onScrollStart();

    void onScrollStop();
}
