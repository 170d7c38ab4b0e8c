/*
 * Binds the header title view of a FragmentContacts.HeaderHolder. The constructor looks up a
 * required TextView in the source view, and unbind clears it again, throwing if the bindings were
 * already cleared.
 */
package com.sk.vas.np.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sk.vas.np.R;

public class FragmentContacts$HeaderHolder_ViewBinding<T extends FragmentContacts.HeaderHolder> implements Unbinder {
  protected T target;

  public FragmentContacts$HeaderHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_header_title = Utils.findRequiredViewAsType(source, R.id.tv_header_title, "field 'tv_header_title'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_header_title = null;
  }
}
