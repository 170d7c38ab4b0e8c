/*
 * Binds the contact detail activity's views, one drawable and its event handlers to the target.
 * The constructor finds each view by id in source and casts it where a typed field needs it. It
 * attaches debouncing click listeners to 12 views, each calling a no-argument handler, and
 * checked-change listeners to two check boxes, which pass the new checked state. All 14 views with
 * listeners are also kept in private fields so unbind() can detach them. unbind() clears the view
 * fields, removes every listener and drops the target, and a second call throws.
 */
package com.sk.vas.np.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sk.vas.np.R;
import com.sk.vas.np.widget.HeadersListView;

public class ActivityDetail_ViewBinding<T extends ActivityDetail> implements Unbinder {
  /**
   * The activity being filled. unbind() sets it to null, which marks this binding as spent.
   */
  protected T target;

  /**
   * Each of these private fields holds one view whose listener unbind() must remove. The two check
   * box entries are CompoundButtons typed as View, so unbind() casts them back.
   */
  private View viewContactAdd;

  private View viewContactUpdate;

  private View viewEdit;

  private View viewCheckAll;

  private View viewCheckboxMenu;

  private View viewContactDelete;

  private View viewContactCall;

  private View viewBack;

  private View viewCall;

  private View viewSms;

  private View viewContactSms;

  private View viewContactShare;

  private View viewCancel;

  private View viewDelete;

  public ActivityDetail_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // hlv and lv are two separate lists: a HeadersListView from the app's widget package and a
    // plain ListView. Each lookup throws, naming the field, if the id is missing or the type
    // differs.
    target.hlv = Utils.findRequiredViewAsType(source, R.id.detail_lv, "field 'hlv'", HeadersListView.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.detail_profile_lv, "field 'lv'", ListView.class);
    target.user_image = Utils.findRequiredViewAsType(source, R.id.detail_iv_user_img, "field 'user_image'", ImageView.class);
    target.user_name = Utils.findRequiredViewAsType(source, R.id.detail_tv_user_name, "field 'user_name'", TextView.class);
    target.user_type = Utils.findRequiredViewAsType(source, R.id.detail_tv_user_type, "field 'user_type'", TextView.class);
    target.user_phone = Utils.findRequiredViewAsType(source, R.id.detail_tv_user_phone, "field 'user_phone'", TextView.class);
    // One lookup feeds both the typed field and the click target, so contact_add and
    // viewContactAdd refer to the same view.
    view = Utils.findRequiredView(source, R.id.detail_tv_contact_add, "field 'contact_add' and method 'onClickContactAdd'");
    target.contact_add = Utils.castView(view, R.id.detail_tv_contact_add, "field 'contact_add'", TextView.class);
    viewContactAdd = view;
    // The debouncing listener ignores a click that arrives before the main thread re-enables
    // clicks after the previous one, so a fast double tap calls onClickContactAdd once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickContactAdd();
      }
    });
    view = Utils.findRequiredView(source, R.id.detail_tv_contact_update, "field 'contact_update' and method 'onClickContactUpdate'");
    target.contact_update = Utils.castView(view, R.id.detail_tv_contact_update, "field 'contact_update'", TextView.class);
    viewContactUpdate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickContactUpdate();
      }
    });
    view = Utils.findRequiredView(source, R.id.detail_tv_edit, "field 'btn_edit' and method 'onClickEdit'");
    target.btn_edit = Utils.castView(view, R.id.detail_tv_edit, "field 'btn_edit'", TextView.class);
    viewEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEdit();
      }
    });
    target.v_list_empty = Utils.findRequiredViewAsType(source, R.id.detail_v_empty, "field 'v_list_empty'", RelativeLayout.class);
    target.v_edit_empty = Utils.findRequiredViewAsType(source, R.id.detail_v_edit_empty, "field 'v_edit_empty'", RelativeLayout.class);
    target.v_edit_options = Utils.findRequiredViewAsType(source, R.id.detail_v_edit_delete, "field 'v_edit_options'", LinearLayout.class);
    // The check-all box uses a checked-change listener, not a debouncing click listener.
    // onCheckBoxAll therefore runs on every state change, including one caused by setChecked in
    // code, and receives the new state, for example true when ticked.
    view = Utils.findRequiredView(source, R.id.detail_checkBox_all, "field 'check_all' and method 'onCheckBoxAll'");
    target.check_all = Utils.castView(view, R.id.detail_checkBox_all, "field 'check_all'", CheckBox.class);
    viewCheckAll = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckBoxAll(p1);
      }
    });
    target.detail_v_menu = Utils.findRequiredViewAsType(source, R.id.detail_v_menu, "field 'detail_v_menu'", LinearLayout.class);
    // Works the same way as check_all: onMenu receives the new checked state on every change, with
    // no debouncing.
    view = Utils.findRequiredView(source, R.id.detail_checkbox_menu, "field 'detail_checkbox_menu' and method 'onMenu'");
    target.detail_checkbox_menu = Utils.castView(view, R.id.detail_checkbox_menu, "field 'detail_checkbox_menu'", CheckBox.class);
    viewCheckboxMenu = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onMenu(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.detail_tv_contact_delete, "field 'contact_delete' and method 'onClickContactDelete'");
    target.contact_delete = Utils.castView(view, R.id.detail_tv_contact_delete, "field 'contact_delete'", TextView.class);
    viewContactDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickContactDelete();
      }
    });
    // Fields typed as plain View, such as menu_divider and the line views, use findRequiredView
    // without a type check, so any view with the id is accepted.
    target.menu_divider = Utils.findRequiredView(source, R.id.detail_v_menu_divider, "field 'menu_divider'");
    target.v_profile = Utils.findRequiredViewAsType(source, R.id.detail_v_profile, "field 'v_profile'", RelativeLayout.class);
    target.v_profile_bottom = Utils.findRequiredViewAsType(source, R.id.detail_v_profile_bottom, "field 'v_profile_bottom'", RelativeLayout.class);
    target.tv_contact_type = Utils.findRequiredViewAsType(source, R.id.detail_tv_contact_user_type, "field 'tv_contact_type'", TextView.class);
    target.tv_contact_phone = Utils.findRequiredViewAsType(source, R.id.detail_tv_contact_user_phone, "field 'tv_contact_phone'", TextView.class);
    view = Utils.findRequiredView(source, R.id.detail_imgbtn_contact_call, "field 'contact_call' and method 'onClickContactCall'");
    target.contact_call = Utils.castView(view, R.id.detail_imgbtn_contact_call, "field 'contact_call'", ImageButton.class);
    viewContactCall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickContactCall();
      }
    });
    target.v_profile_contact_bottom = Utils.findRequiredViewAsType(source, R.id.detail_v_profile_contact_bottom, "field 'v_profile_contact_bottom'", RelativeLayout.class);
    target.v_profile_top = Utils.findRequiredViewAsType(source, R.id.detail_v_profile_top, "field 'v_profile_top'", RelativeLayout.class);
    target.v_line = Utils.findRequiredView(source, R.id.detail_v_line, "field 'v_line'");
    target.v_lv_line = Utils.findRequiredView(source, R.id.detail_v_lv_line, "field 'v_lv_line'");
    target.v_contact_line = Utils.findRequiredView(source, R.id.detail_v_contact_line, "field 'v_contact_line'");
    target.v_empty_line = Utils.findRequiredView(source, R.id.detail_v_line_empty, "field 'v_empty_line'");
    // This id has no detail_ prefix, so the layout must contain a view whose id is exactly
    // v_progress.
    target.v_progress = Utils.findRequiredViewAsType(source, R.id.v_progress, "field 'v_progress'", RelativeLayout.class);
    // From here on, views are bound only for their handlers and get no target field. Call and SMS
    // each have two buttons, for example detail_imgbtn_call and detail_imgbtn_contact_call, and
    // each button has its own handler.
    view = Utils.findRequiredView(source, R.id.detail_imgbtn_back, "method 'onClickBack'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.detail_imgbtn_call, "method 'onClickCall'");
    viewCall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCall();
      }
    });
    view = Utils.findRequiredView(source, R.id.detail_imgbtn_sms, "method 'onClickSMS'");
    viewSms = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSMS();
      }
    });
    view = Utils.findRequiredView(source, R.id.detail_imgbtn_contact_sms, "method 'onClickContactSMS'");
    viewContactSms = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickContactSMS();
      }
    });
    view = Utils.findRequiredView(source, R.id.detail_tv_contact_share, "method 'onClickContactShare'");
    viewContactShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickContactShare();
      }
    });
    view = Utils.findRequiredView(source, R.id.detail_tv_cancel, "method 'onClickEditCancel'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEditCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.detail_tv_delete, "method 'onClickDelete'");
    viewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDelete();
      }
    });

    // The drawable is resolved with the source view's context theme, so theme attributes inside
    // bg_profile resolve against that context. It is the only non-view value stored on the target.
    Context context = source.getContext();
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    target.bg_profile_default = Utils.getDrawable(res, theme, R.drawable.bg_profile);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Reading target into a local and checking it first makes a repeated unbind() throw
    // IllegalStateException before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Only view fields are cleared; bg_profile_default stays set on the target.
    target.hlv = null;
    target.lv = null;
    target.user_image = null;
    target.user_name = null;
    target.user_type = null;
    target.user_phone = null;
    target.contact_add = null;
    target.contact_update = null;
    target.btn_edit = null;
    target.v_list_empty = null;
    target.v_edit_empty = null;
    target.v_edit_options = null;
    target.check_all = null;
    target.detail_v_menu = null;
    target.detail_checkbox_menu = null;
    target.contact_delete = null;
    target.menu_divider = null;
    target.v_profile = null;
    target.v_profile_bottom = null;
    target.tv_contact_type = null;
    target.tv_contact_phone = null;
    target.contact_call = null;
    target.v_profile_contact_bottom = null;
    target.v_profile_top = null;
    target.v_line = null;
    target.v_lv_line = null;
    target.v_contact_line = null;
    target.v_empty_line = null;
    target.v_progress = null;

    // Every listener is removed before its reference is dropped, because each anonymous listener
    // captures the final target. The two check boxes hold checked-change listeners rather than
    // click listeners, so they are cleared through a CompoundButton cast; setOnClickListener(null)
    // would leave onCheckBoxAll and onMenu attached.
    viewContactAdd.setOnClickListener(null);
    viewContactAdd = null;
    viewContactUpdate.setOnClickListener(null);
    viewContactUpdate = null;
    viewEdit.setOnClickListener(null);
    viewEdit = null;
    ((CompoundButton) viewCheckAll).setOnCheckedChangeListener(null);
    viewCheckAll = null;
    ((CompoundButton) viewCheckboxMenu).setOnCheckedChangeListener(null);
    viewCheckboxMenu = null;
    viewContactDelete.setOnClickListener(null);
    viewContactDelete = null;
    viewContactCall.setOnClickListener(null);
    viewContactCall = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewCall.setOnClickListener(null);
    viewCall = null;
    viewSms.setOnClickListener(null);
    viewSms = null;
    viewContactSms.setOnClickListener(null);
    viewContactSms = null;
    viewContactShare.setOnClickListener(null);
    viewContactShare = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewDelete.setOnClickListener(null);
    viewDelete = null;

    // Cleared last, so any later unbind() hits the null check.
    this.target = null;
  }
}
