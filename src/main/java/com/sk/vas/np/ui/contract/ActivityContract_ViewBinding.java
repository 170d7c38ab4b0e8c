/*
 * Connects an ActivityContract to its content view and resources. The constructor fills eight view
 * fields from source and wires the agree and deny buttons and the check_agree box to the target's
 * handlers. It also copies five strings from the view's resources into the target. unbind() nulls
 * the view fields and detaches the three listeners but leaves the strings in place; it runs once,
 * as a second call throws IllegalStateException.
 */
package com.sk.vas.np.ui.contract;

import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sk.vas.np.R;

/**
 * Binds ActivityContract's views, its strings, the agree box and the agree/deny clicks.
 */
public class ActivityContract_ViewBinding<T extends ActivityContract> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind() can remove the checked-change listener; denyView exists only here, since deny
   * has no field in the target.
   */
  private View checkAgreeView;

  private View agreeView;

  private View denyView;

  public ActivityContract_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tv_contract = Utils.findRequiredViewAsType(source, R.id.tv_contract, "field 'tv_contract'", TextView.class);
    target.tv_contract_private = Utils.findRequiredViewAsType(source, R.id.tv_contract_private, "field 'tv_contract_private'", TextView.class);
    target.tv_contract_opt = Utils.findRequiredViewAsType(source, R.id.tv_contract_opt, "field 'tv_contract_opt'", TextView.class);
    // opt_agree and ad_agree are plain fields with no listener from this binding; only check_agree
    // reports its changes.
    target.opt_agree = Utils.findRequiredViewAsType(source, R.id.opt_agree, "field 'opt_agree'", CheckBox.class);
    target.tv_contract_ad = Utils.findRequiredViewAsType(source, R.id.tv_contract_ad, "field 'tv_contract_ad'", TextView.class);
    target.ad_agree = Utils.findRequiredViewAsType(source, R.id.ad_agree, "field 'ad_agree'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.btn_agree, "field 'btn_agree' and method 'onClickAgree'");
    target.btn_agree = Utils.castView(view, R.id.btn_agree, "field 'btn_agree'", Button.class);
    agreeView = view;
    // Debounced: a click before the main thread has run the posted re-enable is dropped, so a
    // double tap calls onClickAgree once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAgree();
      }
    });
    view = Utils.findRequiredView(source, R.id.check_agree, "field 'check_agree' and method 'onCheckedChangedAgree'");
    target.check_agree = Utils.castView(view, R.id.check_agree, "field 'check_agree'", CheckBox.class);
    checkAgreeView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // p1 is the new checked state; setting check_agree from code also calls
        // onCheckedChangedAgree when the state changes.
        target.onCheckedChangedAgree(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_deny, "method 'onClickDeny'");
    denyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDeny();
      }
    });

    // The strings come from the context of source, so they follow that context's current
    // configuration, such as its language.
    Resources res = source.getContext().getResources();
    target.text_contract = res.getString(R.string.text_contract);
    target.text_contract_likify = res.getString(R.string.text_contract_likify);
    target.text_contract_privacy = res.getString(R.string.text_contract_privacy);
    target.text_contract_opt = res.getString(R.string.text_contract_opt);
    target.text_contract_ad = res.getString(R.string.text_contract_ad);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Only view fields are released; the five strings stay set on the target.
    target.tv_contract = null;
    target.tv_contract_private = null;
    target.tv_contract_opt = null;
    target.opt_agree = null;
    target.tv_contract_ad = null;
    target.ad_agree = null;
    target.btn_agree = null;
    target.check_agree = null;

    agreeView.setOnClickListener(null);
    agreeView = null;
    ((CompoundButton) checkAgreeView).setOnCheckedChangeListener(null);
    checkAgreeView = null;
    denyView.setOnClickListener(null);
    denyView = null;

    // Nulled last so any later unbind() fails the check at the top.
    this.target = null;
  }
}
