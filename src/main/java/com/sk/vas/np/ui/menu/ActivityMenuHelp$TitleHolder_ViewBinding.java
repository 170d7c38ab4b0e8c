/*
 * Assigns the required title TextView and indicator ImageView of a help-list group row to an
 * ActivityMenuHelp.TitleHolder. unbind() nulls both fields and the target, so any later unbind()
 * throws IllegalStateException.
 */
package com.sk.vas.np.ui.menu;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sk.vas.np.R;

public class ActivityMenuHelp$TitleHolder_ViewBinding<T extends ActivityMenuHelp.TitleHolder>
    implements Unbinder {
  protected T target;

  public ActivityMenuHelp$TitleHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // Fails with IllegalStateException if a view is missing or has another type, so the row layout
    // must hold both ids with these widget types.
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title = null;
    target.indicator = null;

    this.target = null;
  }
}
