/*
 * Single callback for a row click, with the row's view and id.
 */
package com.sk.vas.np.widget;

import android.view.View;

/**
 * Row click of a HeadersListView; position is the adapter position.
 */
public interface ItemClickListener {

    void onItemClick(View v, int position, long id);
}
