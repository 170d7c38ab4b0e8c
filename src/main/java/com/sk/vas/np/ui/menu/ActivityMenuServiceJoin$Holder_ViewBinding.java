/*
 * Fills a list-row Holder's title and radio fields from the row view, and clears them again on
 * unbind. The constructor throws if either view id is missing from the row layout.
 */
package com.sk.vas.np.ui.menu;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sk.vas.np.R;

public class ActivityMenuServiceJoin$Holder_ViewBinding<T extends ActivityMenuServiceJoin.Holder> implements Unbinder {
  protected T target;

  public ActivityMenuServiceJoin$Holder_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.radio = Utils.findRequiredViewAsType(source, R.id.radio, "field 'radio'", RadioButton.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The last step sets target to null, so any second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;
    target.radio = null;

    this.target = null;
  }
}
