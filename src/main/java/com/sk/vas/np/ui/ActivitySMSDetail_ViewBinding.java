/*
 * Binds the SMS detail activity's list, name, number and progress views and three button handlers.
 * The constructor finds each view by id in source. It attaches debouncing click listeners to the
 * back, call and send buttons and keeps those views so unbind() can detach them. unbind() nulls
 * the four fields, removes the listeners and drops the target, and a second call throws
 * IllegalStateException.
 */
package com.sk.vas.np.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sk.vas.np.R;
import com.sk.vas.np.widget.HeadersListView;

public class ActivitySMSDetail_ViewBinding<T extends ActivitySMSDetail> implements Unbinder {
  protected T target;

  private View viewBack;

  private View viewCall;

  private View viewSendSms;

  public ActivitySMSDetail_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.hlv = Utils.findRequiredViewAsType(source, R.id.sms_detail_test_lv, "field 'hlv'", HeadersListView.class);
    target.user_name = Utils.findRequiredViewAsType(source, R.id.sms_detail_test_tv_name, "field 'user_name'", TextView.class);
    target.user_number = Utils.findRequiredViewAsType(source, R.id.sms_detail_test_tv_number, "field 'user_number'", TextView.class);
    target.v_progress = Utils.findRequiredViewAsType(source, R.id.v_progress, "field 'v_progress'", RelativeLayout.class);
    // The three buttons get no target field; only viewBack, viewCall and viewSendSms reference
    // them. The debouncing listener lets a fast double tap call each handler only once.
    view = Utils.findRequiredView(source, R.id.sms_detail_test_imgbtn_back, "method 'onClickBack'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.sms_detail_test_imgbtn_call, "method 'onClickCall'");
    viewCall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCall();
      }
    });
    view = Utils.findRequiredView(source, R.id.sms_detail_btn_send_sms, "method 'onClickSendSMS'");
    viewSendSms = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSendSMS();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.hlv = null;
    target.user_name = null;
    target.user_number = null;
    target.v_progress = null;

    // Each listener captures the final target and would still call into it after unbinding, so it
    // is removed before the reference is dropped.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewCall.setOnClickListener(null);
    viewCall = null;
    viewSendSms.setOnClickListener(null);
    viewSendSms = null;

    this.target = null;
  }
}
