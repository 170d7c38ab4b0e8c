/*
 * Binds the activity's views by id and routes btn_confirm clicks to onClickConfirm; unbind clears
 * those references so the activity does not keep views alive after teardown.
 */
package com.sk.vas.np.ui.cert;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sk.vas.np.R;

public class ActivitySMSCert_ViewBinding<T extends ActivitySMSCert> implements Unbinder {
  protected T target;

  private View confirmView;

  /**
   * Assigns all six view fields from source, then wires the button; a missing or mistyped view
   * throws here instead of failing later.
   */
  @UiThread
  public ActivitySMSCert_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.et_input = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'et_input'", AppCompatEditText.class);
    target.v_input = Utils.findRequiredViewAsType(source, R.id.v_input, "field 'v_input'", RelativeLayout.class);
    target.v_progress = Utils.findRequiredViewAsType(source, R.id.v_progress, "field 'v_progress'", RelativeLayout.class);
    target.v_wait = Utils.findRequiredViewAsType(source, R.id.v_wait, "field 'v_wait'", RelativeLayout.class);
    target.tv_timer = Utils.findRequiredViewAsType(source, R.id.tv_timer, "field 'tv_timer'", TextView.class);
    target.til_input = Utils.findRequiredViewAsType(source, R.id.til_input, "field 'til_input'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onClickConfirm'");
    confirmView = view;
    // The debouncing listener drops rapid repeat clicks, so one tap starts at most one
    // verification.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickConfirm();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.et_input = null;
    target.v_input = null;
    target.v_progress = null;
    target.v_wait = null;
    target.tv_timer = null;
    target.til_input = null;

    // The listener is removed because it holds the target activity.
    confirmView.setOnClickListener(null);
    confirmView = null;

    this.target = null;
  }
}
