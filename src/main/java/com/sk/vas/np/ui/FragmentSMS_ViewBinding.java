/*
 * Binds the SMS fragment's header list and its empty-list layout into the fragment's fields when
 * constructed and nulls them on unbind; no listeners are attached, so there is nothing else to
 * release.
 */
package com.sk.vas.np.ui;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sk.vas.np.R;
import com.sk.vas.np.widget.HeadersListView;

public class FragmentSMS_ViewBinding<T extends FragmentSMS> implements Unbinder {
  protected T target;

  public FragmentSMS_ViewBinding(T target, View source) {
    this.target = target;

    target.hlv = Utils.findRequiredViewAsType(source, R.id.hlv, "field 'hlv'", HeadersListView.class);
    target.v_list_empty = Utils.findRequiredViewAsType(source, R.id.v_list_empty, "field 'v_list_empty'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.hlv = null;
    target.v_list_empty = null;

    this.target = null;
  }
}
