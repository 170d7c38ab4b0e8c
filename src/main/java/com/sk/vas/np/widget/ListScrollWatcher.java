/*
 * Turns the touch stream of one ListView into drag callbacks: each move reports the first visible
 * position, and a lift or a cancel reports the release. The watcher registers itself on the list
 * as soon as it is built, so a listener set later starts receiving at once, and while no listener
 * is set nothing is reported.
 */
package com.sk.vas.np.widget;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * Tells when a finger drags a ListView and when it lets go. It takes the list's OnTouchListener
 * and never consumes the events.
 */
public class ListScrollWatcher implements View.OnTouchListener {

    public interface OnScrollTouchListener {
        void onTouchScroll(int pos);

        void onTouchRelease();
    }

    private final ListView listView;
    private OnScrollTouchListener listener;

    public ListScrollWatcher(ListView listView) {
        this.listView = listView;
        listView.setOnTouchListener(this);
    }

    public void setOnScrollTouchListener(OnScrollTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (listener != null) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // The position is read on every move, so the listener gets repeats of the same
                    // position while the list has not yet scrolled.
                    listener.onTouchScroll(listView.getFirstVisiblePosition());
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    listener.onTouchRelease();
                    break;
            }
        }
        return false;
    }
}
