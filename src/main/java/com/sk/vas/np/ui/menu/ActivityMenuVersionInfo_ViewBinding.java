/*
 * Connects ActivityMenuVersionInfo's views and its four click handlers to the inflated layout, and
 * detaches them on unbind. The update button is both a bound field and a click source, so it is
 * looked up once and cast to Button. The other three buttons are kept only as plain views so
 * unbind can clear their listeners.
 */
package com.sk.vas.np.ui.menu;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sk.vas.np.R;

public class ActivityMenuVersionInfo_ViewBinding<T extends ActivityMenuVersionInfo> implements Unbinder {
  protected T target;

  private View closeView;

  private View updateView;

  private View bringPlusNumberView;

  private View deletePlusNumberView;

  /**
   * Each required lookup fails when its id is absent, so the layout must contain all six ids. The
   * description strings are used in that failure's message.
   */
  public ActivityMenuVersionInfo_ViewBinding(final T target, View source) {

    this.target = target;

    View view;
    target.tv_version = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tv_version'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_update, "field 'btn_update' and method 'onClickUpdate'");
    target.btn_update = Utils.castView(view, R.id.btn_update, "field 'btn_update'", Button.class);
    updateView = view;
        // DebouncingOnClickListener ignores rapid repeat clicks, so one tap calls the handler
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickUpdate();
      }
    });
    target.v_progress = Utils.findRequiredViewAsType(source, R.id.v_progress, "field 'v_progress'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'onClickClose'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete_plus_number, "method 'onClickDeletePlusNumber'");
    deletePlusNumberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDeletePlusNumber();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_bring_plus_number, "method 'onClickBringPlusNumber'");
    bringPlusNumberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBringPlusNumber();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_version = null;
    target.btn_update = null;
    target.v_progress = null;

    // Listeners are cleared before the references are dropped, so the views stop pointing back at
    // the activity.
    updateView.setOnClickListener(null);
    updateView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    deletePlusNumberView.setOnClickListener(null);
    deletePlusNumberView = null;
    bringPlusNumberView.setOnClickListener(null);
    bringPlusNumberView = null;

    this.target = null;
  }
}
