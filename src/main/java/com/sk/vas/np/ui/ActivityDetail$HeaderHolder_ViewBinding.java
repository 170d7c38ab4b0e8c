/*
 * Binds a HeaderHolder's title TextView from a header row view and releases it in unbind;
 * findRequiredViewAsType throws when the view is absent or has another type.
 */
package com.sk.vas.np.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sk.vas.np.R;

public class ActivityDetail$HeaderHolder_ViewBinding<T extends ActivityDetail.HeaderHolder> implements Unbinder {
  protected T target;

  public ActivityDetail$HeaderHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_header_title = Utils.findRequiredViewAsType(source, R.id.tv_header_title, "field 'tv_header_title'", TextView.class);
  }

  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind fail the null check and throw.
    this.target = null;

    target.tv_header_title = null;
  }
}
