/*
 * Connects the dialer fragment to its layout. The constructor finds each required view under the
 * given root by id, stores it into the fragment's fields, and attaches click or long-click
 * listeners that forward to the fragment's handler methods. Every view that gets a listener is
 * also kept in this object's own fields so unbind can detach it later; that includes the add,
 * delete, SMS and paste-dialer views, which have no fragment field. Construction is expected once
 * per view tree and unbind once afterwards; a second unbind throws.
 */
package com.sk.vas.np.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sk.vas.np.R;

import me.grantland.widget.AutofitTextView;

public class FragmentDialer_ViewBinding<T extends FragmentDialer> implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null is how unbind detects that the bindings were
   * already cleared.
   */
  protected T target;

  /**
   * Each of these view fields keeps a view whose listener was attached in the constructor, so
   * unbind can remove it. All are assigned there, and unbind relies on that when it calls methods
   * on them without null checks.
   */
  private View viewBtnCall;

  private View viewBtnVideocall;

  private View viewSearchResult;

  private View viewSearchResultExpand;

  private View viewPaste;

  private View viewBtn0;

  private View viewBtnAdd;

  private View viewBtnDelete;

  private View viewBtnSms;

  private View viewPasteDialer;

  /**
   * Each lookup goes through Butterknife's required-view helpers, which fail with the quoted
   * description if the id is absent under source or the view is not of the requested class. A
   * layout missing any of these ids therefore cannot be bound.
   */
  public FragmentDialer_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for every view that needs a listener, whether or not it also has a fragment field.
    View view;
    target.tv_input = Utils.findRequiredViewAsType(source, R.id.tv_input, "field 'tv_input'", AutofitTextView.class);
    view = Utils.findRequiredView(source, R.id.btn_call, "field 'btn_call' and method 'onClickCall'");
    target.btn_call = Utils.castView(view, R.id.btn_call, "field 'btn_call'", ImageButton.class);
    viewBtnCall = view;
    // Butterknife's debouncing listener drops a click that arrives while an earlier click is still
    // being handled, so a quick double tap on the call button runs onClickCall once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCall();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_videocall, "field 'btn_videocall' and method 'onClickVideoCall'");
    target.btn_videocall = Utils.castView(view, R.id.btn_videocall, "field 'btn_videocall'", ImageButton.class);
    viewBtnVideocall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickVideoCall();
      }
    });
    view = Utils.findRequiredView(source, R.id.v_serach_result, "field 'v_serach_result' and method 'onClickSearchResult'");
    target.v_serach_result = Utils.castView(view, R.id.v_serach_result, "field 'v_serach_result'", RelativeLayout.class);
    viewSearchResult = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSearchResult();
      }
    });
    target.iv_serach_result = Utils.findRequiredViewAsType(source, R.id.iv_serach_result, "field 'iv_serach_result'", ImageView.class);
    target.tv_serach_result_name = Utils.findRequiredViewAsType(source, R.id.tv_serach_result_name, "field 'tv_serach_result_name'", TextView.class);
    target.tv_serach_result_number = Utils.findRequiredViewAsType(source, R.id.tv_serach_result_number, "field 'tv_serach_result_number'", TextView.class);
    target.tv_serach_result_type = Utils.findRequiredViewAsType(source, R.id.tv_serach_result_type, "field 'tv_serach_result_type'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_serach_result_expand, "field 'btn_serach_result_expand' and method 'onClickExpand'");
    target.btn_serach_result_expand = Utils.castView(view, R.id.btn_serach_result_expand, "field 'btn_serach_result_expand'", ImageButton.class);
    viewSearchResultExpand = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickExpand();
      }
    });
    view = Utils.findRequiredView(source, R.id.v_paste, "field 'v_paste' and method 'onPaste'");
    target.v_paste = Utils.castView(view, R.id.v_paste, "field 'v_paste'", RelativeLayout.class);
    viewPaste = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPaste();
      }
    });
    // The zero key gets only a long-click listener here; its fragment field is set too, but its
    // plain click is not wired in this class.
    view = Utils.findRequiredView(source, R.id.dialer_btn_0, "field 'btn_0' and method 'onLongClickDialZero'");
    target.btn_0 = Utils.castView(view, R.id.dialer_btn_0, "field 'btn_0'", RelativeLayout.class);
    viewBtn0 = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        // The handler's boolean goes back to the framework; true consumes the long press so no
        // click follows it.
        return target.onLongClickDialZero();
      }
    });
    // Keys one to nine are bound as fields only, with no listener, so any input from them must be
    // wired by the fragment itself.
    target.btn_1 = Utils.findRequiredViewAsType(source, R.id.dialer_btn_1, "field 'btn_1'", RelativeLayout.class);
    target.btn_2 = Utils.findRequiredViewAsType(source, R.id.dialer_btn_2, "field 'btn_2'", RelativeLayout.class);
    target.btn_3 = Utils.findRequiredViewAsType(source, R.id.dialer_btn_3, "field 'btn_3'", RelativeLayout.class);
    target.btn_4 = Utils.findRequiredViewAsType(source, R.id.dialer_btn_4, "field 'btn_4'", RelativeLayout.class);
    target.btn_5 = Utils.findRequiredViewAsType(source, R.id.dialer_btn_5, "field 'btn_5'", RelativeLayout.class);
    target.btn_6 = Utils.findRequiredViewAsType(source, R.id.dialer_btn_6, "field 'btn_6'", RelativeLayout.class);
    target.btn_7 = Utils.findRequiredViewAsType(source, R.id.dialer_btn_7, "field 'btn_7'", RelativeLayout.class);
    target.btn_8 = Utils.findRequiredViewAsType(source, R.id.dialer_btn_8, "field 'btn_8'", RelativeLayout.class);
    target.btn_9 = Utils.findRequiredViewAsType(source, R.id.dialer_btn_9, "field 'btn_9'", RelativeLayout.class);
    // The add button has no fragment field; the view is held here only so unbind can clear its
    // listener.
    view = Utils.findRequiredView(source, R.id.btn_add, "method 'onClickAdd'");
    viewBtnAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAdd();
      }
    });
    // Delete carries both a tap listener and a long-press listener, and unbind must clear both.
    view = Utils.findRequiredView(source, R.id.btn_delete, "method 'onClickDelete' and method 'onLongClickDelete'");
    viewBtnDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDelete();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onLongClickDelete();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sms, "method 'onClickSMS'");
    viewBtnSms = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSMS();
      }
    });
    // Only a long press is wired on the paste area; a plain tap does nothing through this binding.
    view = Utils.findRequiredView(source, R.id.v_paste_dialer, "method 'onLongClickPasteDialer'");
    viewPasteDialer = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onLongClickPasteDialer();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since target was nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fragment's fields lets it drop its references to the old view tree.
    target.tv_input = null;
    target.btn_call = null;
    target.btn_videocall = null;
    target.v_serach_result = null;
    target.iv_serach_result = null;
    target.tv_serach_result_name = null;
    target.tv_serach_result_number = null;
    target.tv_serach_result_type = null;
    target.btn_serach_result_expand = null;
    target.v_paste = null;
    target.btn_0 = null;
    target.btn_1 = null;
    target.btn_2 = null;
    target.btn_3 = null;
    target.btn_4 = null;
    target.btn_5 = null;
    target.btn_6 = null;
    target.btn_7 = null;
    target.btn_8 = null;
    target.btn_9 = null;

    // Detaching each listener removes the anonymous class that holds target, so the views no
    // longer reach the fragment; the view reference is then released.
    viewBtnCall.setOnClickListener(null);
    viewBtnCall = null;
    viewBtnVideocall.setOnClickListener(null);
    viewBtnVideocall = null;
    viewSearchResult.setOnClickListener(null);
    viewSearchResult = null;
    viewSearchResultExpand.setOnClickListener(null);
    viewSearchResultExpand = null;
    viewPaste.setOnClickListener(null);
    viewPaste = null;
    viewBtn0.setOnLongClickListener(null);
    viewBtn0 = null;
    viewBtnAdd.setOnClickListener(null);
    viewBtnAdd = null;
    viewBtnDelete.setOnClickListener(null);
    viewBtnDelete.setOnLongClickListener(null);
    viewBtnDelete = null;
    viewBtnSms.setOnClickListener(null);
    viewBtnSms = null;
    viewPasteDialer.setOnLongClickListener(null);
    viewPasteDialer = null;

    // Marks the binding as cleared for the guard at the top.
    this.target = null;
  }
}
