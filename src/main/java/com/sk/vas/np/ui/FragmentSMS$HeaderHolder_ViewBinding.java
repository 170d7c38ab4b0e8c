/*
 * Binds the header title view of a FragmentSMS.HeaderHolder by id from the given view, and clears
 * it again on unbind. unbind can run only once, because it drops the target.
 */
package com.sk.vas.np.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sk.vas.np.R;

public class FragmentSMS$HeaderHolder_ViewBinding<T extends FragmentSMS.HeaderHolder> implements Unbinder {
  protected T target;

  public FragmentSMS$HeaderHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_header_title = Utils.findRequiredViewAsType(source, R.id.tv_header_title, "field 'tv_header_title'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_header_title = null;

    this.target = null;
  }
}
