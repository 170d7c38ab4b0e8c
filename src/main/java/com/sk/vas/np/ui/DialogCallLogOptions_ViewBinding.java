/*
 * Binds the call-log options activity's title labels and action buttons from an inflated root, and
 * routes each button's clicks to the matching handler on that activity. Every lookup is required,
 * so the layout must contain all ten ids. The clicked views are kept in private fields so unbind
 * can detach their listeners after nulling the target's view fields.
 */
package com.sk.vas.np.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sk.vas.np.R;

public class DialogCallLogOptions_ViewBinding<T extends DialogCallLogOptions> implements Unbinder {
  protected T target;

  /**
   * Clicked views are held here so unbind can remove their listeners; the background and detail
   * views have no target field of their own.
   */
  private View deleteView;
  private View deleteAllView;
  private View callView;
  private View videoCallView;
  private View smsView;
  private View callPlusNumberView;
  private View backgroundView;
  private View detailView;

  public DialogCallLogOptions_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_call_plusnumber = Utils.findRequiredViewAsType(source, R.id.tv_call_plusnumber, "field 'tv_call_plusnumber'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'v_delete' and method 'onClickDelete'");
    target.v_delete = Utils.castView(view, R.id.btn_delete, "field 'v_delete'", RelativeLayout.class);
    deleteView = view;
    // ButterKnife's debouncing listener ignores rapid repeat clicks, so one tap cannot start a
    // handler twice.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickDelete();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete_all, "field 'v_delete_all' and method 'onClickDeleteAll'");
    target.v_delete_all = Utils.castView(view, R.id.btn_delete_all, "field 'v_delete_all'", RelativeLayout.class);
    deleteAllView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickDeleteAll();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_call, "field 'v_call' and method 'onClickCall'");
    target.v_call = Utils.castView(view, R.id.btn_call, "field 'v_call'", RelativeLayout.class);
    callView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickCall();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_facecall, "field 'v_video_call' and method 'onClickFaceCall'");
    target.v_video_call = Utils.castView(view, R.id.btn_facecall, "field 'v_video_call'", RelativeLayout.class);
    videoCallView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickFaceCall();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sms, "field 'v_sms' and method 'onClickSMS'");
    target.v_sms = Utils.castView(view, R.id.btn_sms, "field 'v_sms'", RelativeLayout.class);
    smsView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickSMS();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_call_plusnumber, "field 'v_call_plusnumber' and method 'onClickCallPlusNumber'");
    target.v_call_plusnumber = Utils.castView(view, R.id.btn_call_plusnumber, "field 'v_call_plusnumber'", RelativeLayout.class);
    callPlusNumberView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickCallPlusNumber();
      }
    });
    // The background and detail views only get a click handler, so they are looked up without a
    // cast or a target field.
    view = Utils.findRequiredView(source, R.id.v_dialog, "method 'onClickBG'");
    backgroundView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickBG();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_detail, "method 'onClickDetail'");
    detailView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickDetail();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, since the first call nulls target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;
    target.tv_call_plusnumber = null;
    target.v_delete = null;
    target.v_delete_all = null;
    target.v_call = null;
    target.v_video_call = null;
    target.v_sms = null;
    target.v_call_plusnumber = null;

    // Listeners are removed before the fields are dropped, so a late click cannot reach the
    // activity once it is unbound.
    deleteView.setOnClickListener(null);
    deleteView = null;
    deleteAllView.setOnClickListener(null);
    deleteAllView = null;
    callView.setOnClickListener(null);
    callView = null;
    videoCallView.setOnClickListener(null);
    videoCallView = null;
    smsView.setOnClickListener(null);
    smsView = null;
    callPlusNumberView.setOnClickListener(null);
    callPlusNumberView = null;
    backgroundView.setOnClickListener(null);
    backgroundView = null;
    detailView.setOnClickListener(null);
    detailView = null;

    this.target = null;
  }
}
