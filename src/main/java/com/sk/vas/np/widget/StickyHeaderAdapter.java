/*
 * A list adapter that also supplies, for any row, the id grouping it under a header and that
 * header's view.
 */
package com.sk.vas.np.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Adapter of a HeadersListView: rows that share a header id share one section header.
 */
public interface StickyHeaderAdapter extends ListAdapter {

    long getHeaderId(int position);

    View getHeaderView(int position, View convertView, ViewGroup parent);
}
