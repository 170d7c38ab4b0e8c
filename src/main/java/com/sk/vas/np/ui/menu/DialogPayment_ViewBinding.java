/*
 * Binds a DialogPayment to its layout using ButterKnife's helpers. OK and cancel get debounced
 * click listeners, check_agree gets a checked-change listener that passes the new state to
 * OnCheckedChangedAgree, and tv_count and v_progress are stored on the target. unbind clears the
 * target's fields, detaches all three listeners through the references kept here, and throws if
 * called a second time.
 */
package com.sk.vas.np.ui.menu;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sk.vas.np.R;

public class DialogPayment_ViewBinding<T extends DialogPayment> implements Unbinder {
  protected T target;

  private View btn_ok;

  private View check_agree;

  private View btn_cancel;

  public DialogPayment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'btn_ok' and method 'onClickOk'");
    target.btn_ok = Utils.castView(view, R.id.btn_ok, "field 'btn_ok'", Button.class);
    btn_ok = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickOk();
      }
    });
    target.tv_count = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", TextView.class);
    target.v_progress = Utils.findRequiredView(source, R.id.v_progress, "field 'v_progress'");
    // check_agree is found as a plain View and then cast to CompoundButton to attach the listener;
    // a view of another class throws ClassCastException here.
    view = Utils.findRequiredView(source, R.id.check_agree, "method 'OnCheckedChangedAgree'");
    check_agree = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.OnCheckedChangedAgree(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onClickCancel'");
    btn_cancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCancel();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btn_ok = null;
    target.tv_count = null;
    target.v_progress = null;

    // Listeners are detached through the references kept in this binding; check_agree needs the
    // cast again because it is held as View.
    btn_ok.setOnClickListener(null);
    btn_ok = null;
    ((CompoundButton) check_agree).setOnCheckedChangeListener(null);
    check_agree = null;
    btn_cancel.setOnClickListener(null);
    btn_cancel = null;

    this.target = null;
  }
}
