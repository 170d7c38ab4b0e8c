/*
 * Connects the fields and click handlers of ActivityMenuOnOffIndicator to the views under a source
 * view, and undoes this in unbind. The constructor fills five view fields, including the guide
 * container and the question-mark icon. It attaches debounced click listeners to the close button
 * and the switch area and keeps those two views so that unbind can remove their listeners. unbind
 * nulls every field it set and can run only once.
 */
package com.sk.vas.np.ui.menu;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sk.vas.np.R;

public class ActivityMenuOnOffIndicator_ViewBinding<T extends ActivityMenuOnOffIndicator> implements Unbinder {
  protected T target;

  private View btnCloseView;

  private View onOffView;

  public ActivityMenuOnOffIndicator_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws with the field or method name when the id is missing or has the
    // wrong type.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_onoff = Utils.findRequiredViewAsType(source, R.id.tv_onoff, "field 'tv_onoff'", TextView.class);
    target.check_onoff_state = Utils.findRequiredViewAsType(source, R.id.check_onoff_state, "field 'check_onoff_state'", CheckBox.class);
    // The guide views are looked up the same way, so a layout without v_cartoon or
    // iv_question_mark fails here.
    target.v_cartoon = Utils.findRequiredViewAsType(source, R.id.v_cartoon, "field 'v_cartoon'", RelativeLayout.class);
    target.iv_question_mark = Utils.findRequiredViewAsType(source, R.id.iv_question_mark, "field 'iv_question_mark'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'onClickClose'");
    btnCloseView = view;
    // The debouncing listener drops a click that arrives before the previous one has been handled,
    // so one double tap cannot flip the setting twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.v_onoff, "method 'onClickOnOff'");
    onOffView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickOnOff();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The first call clears target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;
    target.tv_onoff = null;
    target.check_onoff_state = null;
    target.v_cartoon = null;
    target.iv_question_mark = null;

    // Listeners are removed before the references are dropped, so the views stop calling into the
    // unbound activity.
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
    onOffView.setOnClickListener(null);
    onOffView = null;

    this.target = null;
  }
}
