/*
 * Binds the header row's title TextView onto a HeaderHolder and clears it again. The constructor
 * looks the view up by id, and unbind() nulls the field and the target, so a second unbind()
 * throws.
 */
package com.sk.vas.np.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sk.vas.np.R;

public class ActivitySMSDetail$HeaderHolder_ViewBinding<T extends ActivitySMSDetail.HeaderHolder> implements Unbinder {
  protected T target;

  public ActivitySMSDetail$HeaderHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_header_title = Utils.findRequiredViewAsType(source, R.id.tv_header_title, "field 'tv_header_title'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_header_title = null;

    this.target = null;
  }
}
