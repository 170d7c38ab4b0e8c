/*
 * Connects ActivityMenuServiceState's views and click handlers to the inflated layout and detaches
 * them on unbind. The constructor looks up each required view by id, keeps the two clickable
 * views, and routes their clicks to onClickClose and onClickLeave; unbind clears all of these.
 */
package com.sk.vas.np.ui.menu;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sk.vas.np.R;

public class ActivityMenuServiceState_ViewBinding<T extends ActivityMenuServiceState> implements Unbinder {
  protected T target;

  private View closeView;

  private View leaveView;

  /**
   * Each required lookup fails if its id is missing, so the layout must contain all five ids. The
   * description strings appear in that failure's message.
   */
  public ActivityMenuServiceState_ViewBinding(final T target, View source) {

    this.target = target;

    View view;
    target.tv_plusnumber = Utils.findRequiredViewAsType(source, R.id.tv_plusnumber, "field 'tv_plusnumber'", TextView.class);
    target.tv_count = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", TextView.class);
    target.v_progress = Utils.findRequiredView(source, R.id.v_progress, "field 'v_progress'");
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'onClickClose'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_leave, "method 'onClickLeave'");
    leaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickLeave();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_plusnumber = null;
    target.tv_count = null;
    target.v_progress = null;

    // Listeners are removed so the buttons no longer reference the activity.
    closeView.setOnClickListener(null);
    closeView = null;
    leaveView.setOnClickListener(null);
    leaveView = null;

    this.target = null;
  }
}
