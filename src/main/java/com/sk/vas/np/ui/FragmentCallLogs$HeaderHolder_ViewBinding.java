/*
 * Binds the header holder's single title TextView from the inflated header view, failing if it is
 * absent; unbind() clears that field and the target, so a second unbind() returns at once.
 */
package com.sk.vas.np.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sk.vas.np.R;

public class FragmentCallLogs$HeaderHolder_ViewBinding<T extends FragmentCallLogs.HeaderHolder> implements Unbinder {
  protected T target;

  public FragmentCallLogs$HeaderHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_header_title = Utils.findRequiredViewAsType(source, R.id.tv_header_title, "field 'tv_header_title'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) return;

    target.tv_header_title = null;

    this.target = null;
  }
}
