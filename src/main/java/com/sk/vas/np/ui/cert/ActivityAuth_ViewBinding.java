/*
 * Binds ActivityAuth's injected views and click handlers to a layout. The constructor finds each
 * view by id, casts it, stores it in the activity's fields, and wires the personal, corporate and
 * confirm buttons to their click methods through debouncing listeners. It also keeps those three
 * views so unbind can detach their listeners. unbind clears every field and listener, and throws
 * if it is called twice.
 */
package com.sk.vas.np.ui.cert;

import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sk.vas.np.R;

public class ActivityAuth_ViewBinding<T extends ActivityAuth> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the click listener set on this button.
   */
  private View personalButtonView;
  
  private View corporationButtonView;
  
  private View confirmButtonView;

  /**
   * The required lookups fail when the layout lacks an id, so every bound view must exist in
   * activity_auth.
   */
  public ActivityAuth_ViewBinding(final T target, View source) {
    this.target = target;

    target.v_start = Utils.findRequiredViewAsType(source, R.id.v_start, "field 'v_start'", RelativeLayout.class);
    target.v_input = Utils.findRequiredViewAsType(source, R.id.v_input, "field 'v_input'", RelativeLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_personal, "field 'btn_personal' and method 'onClickPersonal'");
    target.btn_personal = Utils.castView(view, R.id.btn_personal, "field 'btn_personal'", ImageButton.class);
    personalButtonView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so one tap calls onClickPersonal once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPersonal();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_corporation, "field 'btn_corporation' and method 'onClickCorporation'");
    target.btn_corporation = Utils.castView(view, R.id.btn_corporation, "field 'btn_corporation'", ImageButton.class);
    corporationButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCorporation();
      }
    });
    target.tv_auth_description = Utils.findRequiredViewAsType(source, R.id.tv_auth_description, "field 'tv_auth_description'", TextView.class);
    target.v_input_bottom = Utils.findRequiredViewAsType(source, R.id.v_input_bottom, "field 'v_input_bottom'", LinearLayout.class);
    target.til_input = Utils.findRequiredViewAsType(source, R.id.til_input, "field 'til_input'", TextInputLayout.class);
    target.et_input = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'et_input'", AppCompatEditText.class);
    target.chk_auto = Utils.findRequiredViewAsType(source, R.id.chk_auto, "field 'chk_auto'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btn_confirm' and method 'onClickConfirm'");
    target.btn_confirm = Utils.castView(view, R.id.btn_confirm, "field 'btn_confirm'", Button.class);
    confirmButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickConfirm();
      }
    });
    target.v_progress = Utils.findRequiredViewAsType(source, R.id.v_progress, "field 'v_progress'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call hits this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.v_start = null;
    target.v_input = null;
    target.btn_personal = null;
    target.btn_corporation = null;
    target.tv_auth_description = null;
    target.v_input_bottom = null;
    target.til_input = null;
    target.et_input = null;
    target.chk_auto = null;
    target.btn_confirm = null;
    target.v_progress = null;

    // Listeners are detached before the references are dropped, so a later click cannot reach an
    // unbound activity.
    personalButtonView.setOnClickListener(null);
    personalButtonView = null;
    corporationButtonView.setOnClickListener(null);
    corporationButtonView = null;
    confirmButtonView.setOnClickListener(null);
    confirmButtonView = null;

    this.target = null;
  }
}
