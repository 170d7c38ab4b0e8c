/*
 * Wires ActivityMenuServiceJoin to its layout: five views go into the activity's fields, and four
 * buttons get listeners that call close, search, cancel and request on the activity. The button
 * views are kept only so that unbind can remove their listeners. unbind also sets the activity's
 * fields to null, so the activity must not touch them afterwards, and a second unbind throws.
 */
package com.sk.vas.np.ui.menu;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sk.vas.np.R;

/**
 * Binds ActivityMenuServiceJoin's views and routes its four buttons to their handlers.
 */
public class ActivityMenuServiceJoin_ViewBinding<T extends ActivityMenuServiceJoin> implements Unbinder {
  protected T target;

  private View btn_close;

  private View btn_search;

  private View btn_cancel;

  private View btn_request;

  public ActivityMenuServiceJoin_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.et_input = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'et_input'", EditText.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
    target.tv_no_result = Utils.findRequiredViewAsType(source, R.id.tv_no_result, "field 'tv_no_result'", TextView.class);
    target.btn_panel = Utils.findRequiredViewAsType(source, R.id.btn_panel, "field 'btn_panel'", LinearLayout.class);
    // v_progress is taken as a plain View, so any view type under that id is accepted, while the
    // four lookups above also check the type.
    target.v_progress = Utils.findRequiredView(source, R.id.v_progress, "field 'v_progress'");
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'onClickClose'");
    btn_close = view;
    // Each listener debounces, so a click that arrives before the previous one has been handled is
    // ignored and the activity gets it only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_search, "method 'onClickSearch'");
    btn_search = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSearch();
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
    view = Utils.findRequiredView(source, R.id.btn_request, "method 'onClickRequest'");
    btn_request = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRequest();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Once unbind has run, code in the activity that reads these fields sees null.
    target.et_input = null;
    target.lv = null;
    target.tv_no_result = null;
    target.btn_panel = null;
    target.v_progress = null;

    btn_close.setOnClickListener(null);
    btn_close = null;
    btn_search.setOnClickListener(null);
    btn_search = null;
    btn_cancel.setOnClickListener(null);
    btn_cancel = null;
    btn_request.setOnClickListener(null);
    btn_request = null;

    this.target = null;
  }
}
