/*
 * Wires an ActivityMenuHelp to its layout by assigning the required ExpandableListView to elv and
 * sending debounced clicks on btn_close to onClickClose(). unbind() clears elv, removes the click
 * listener and drops the target, so calling it twice throws IllegalStateException.
 */
package com.sk.vas.np.ui.menu;

import android.view.View;
import android.widget.ExpandableListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sk.vas.np.R;

public class ActivityMenuHelp_ViewBinding<T extends ActivityMenuHelp>
    implements Unbinder {
  protected T target;

  private View closeButtonView;

  public ActivityMenuHelp_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.elv = Utils.findRequiredViewAsType(source, R.id.elv, "field 'elv'", ExpandableListView.class);
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'onClickClose'");
    // The target has no field for this button, so this reference is the only way unbind() can
    // reach it to detach the listener.
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClose();
      }
    });
  }

  @Override
  public void unbind() {
    final T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.elv = null;

    closeButtonView.setOnClickListener(null);
    closeButtonView = null;

    this.target = null;
  }
}
