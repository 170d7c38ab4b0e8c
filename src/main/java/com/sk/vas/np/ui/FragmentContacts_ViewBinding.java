/*
 * Connects a FragmentContacts to its inflated view. The constructor fills fifteen view fields of
 * the target from source and hooks six views to target methods. Five of them are clicks through
 * debouncing listeners; the select-all box uses a checked-change listener. The views that carry a
 * listener are also held here, because cancel and delete have no target field and unbind() must
 * detach every listener. Calls go constructor first, then unbind() exactly once; a second unbind()
 * throws IllegalStateException because target is already null.
 */
package com.sk.vas.np.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sk.vas.np.R;
import com.sk.vas.np.widget.EditText;
import com.sk.vas.np.widget.HeadersListView;

/**
 * Binds the contacts tab's views and wires the edit, cancel, delete and bring buttons and the
 * select-all box to their handler methods; a missing id throws.
 */
public class FragmentContacts_ViewBinding<T extends FragmentContacts> implements Unbinder {
  /**
   * Non-null between the constructor and unbind(); unbind() uses null to detect a repeated call.
   */
  protected T target;

  /**
   * Each holds a view whose listener this binding installed; bringListView is the image button and
   * bringListTextView the text, and they lead to different methods.
   */
  private View editView, checkAllView, cancelEditView, deleteView, bringListView, bringListTextView;

  public FragmentContacts_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Most ids carry the contacts_ prefix, except tv_search_empty and tv_bring_list. An id missing
    // from source, or a view of another type than the field, throws at the lookup, naming the
    // field from the description string.
    target.v_left = Utils.findRequiredViewAsType(source, R.id.contacts_v_left, "field 'v_left'", RelativeLayout.class);
    target.v_right = Utils.findRequiredViewAsType(source, R.id.contacts_v_right, "field 'v_right'", LinearLayout.class);
    target.v_empty_search = Utils.findRequiredViewAsType(source, R.id.contacts_v_empty_search, "field 'v_empty_search'", RelativeLayout.class);
    target.v_empty = Utils.findRequiredViewAsType(source, R.id.contacts_v_empty, "field 'v_empty'", RelativeLayout.class);
    target.hlv = Utils.findRequiredViewAsType(source, R.id.contacts_hlv, "field 'hlv'", HeadersListView.class);
    view = Utils.findRequiredView(source, R.id.contacts_btn_edit, "field 'btn_edit' and method 'onClickEdit'");
    target.btn_edit = Utils.castView(view, R.id.contacts_btn_edit, "field 'btn_edit'", TextView.class);
    editView = view;
    // The debouncing flag is shared by all such listeners and is re-enabled by a post to the main
    // thread. A double tap calls onClickEdit once, and a tap on delete right after edit is dropped
    // as well.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEdit();
      }
    });
    target.v_edit = Utils.findRequiredViewAsType(source, R.id.contacts_v_edit, "field 'v_edit'", LinearLayout.class);
    target.v_edit_options = Utils.findRequiredViewAsType(source, R.id.contacts_v_edit_options, "field 'v_edit_options'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.contacts_check_all, "field 'check_all' and method 'onCheckedChangedAll'");
    target.check_all = Utils.castView(view, R.id.contacts_check_all, "field 'check_all'", CheckBox.class);
    checkAllView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // p1 is the new checked state; setChecked on check_all from code also reaches
        // onCheckedChangedAll when the state changes.
        target.onCheckedChangedAll(p1);
      }
    });
    target.v_search_bar = Utils.findRequiredViewAsType(source, R.id.contacts_v_search, "field 'v_search_bar'", RelativeLayout.class);
    // et_search is the app's own com.sk.vas.np.widget.EditText, not the Android one, so the layout
    // must declare that class or the type check throws.
    target.et_search = Utils.findRequiredViewAsType(source, R.id.contacts_et_search, "field 'et_search'", EditText.class);
    target.v_search_focus = Utils.findRequiredViewAsType(source, R.id.contacts_v_search_focus, "field 'v_search_focus'", RelativeLayout.class);
    target.tv_search_empty = Utils.findRequiredViewAsType(source, R.id.tv_search_empty, "field 'tv_search_empty'", TextView.class);
    // tv_bring_list and imgbtn_bring_list sit side by side in this binding but call different
    // methods, BringPlusNumberList and onClickBringList.
    view = Utils.findRequiredView(source, R.id.tv_bring_list, "field 'tv_bring_list' and method 'BringPlusNumberList'");
    target.tv_bring_list = Utils.castView(view, R.id.tv_bring_list, "field 'tv_bring_list'", TextView.class);
    bringListTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.BringPlusNumberList();
      }
    });
    view = Utils.findRequiredView(source, R.id.contacts_imgbtn_bring_list, "field 'imgbtn_bring_list' and method 'onClickBringList'");
    target.imgbtn_bring_list = Utils.castView(view, R.id.contacts_imgbtn_bring_list, "field 'imgbtn_bring_list'", ImageButton.class);
    bringListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBringList();
      }
    });
    // Cancel and delete bind only a method, so the view reference lives here alone and is needed
    // in unbind().
    view = Utils.findRequiredView(source, R.id.contacts_btn_cancel_edit, "method 'OnClickCancelEdit'");
    cancelEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickCancelEdit();
      }
    });
    view = Utils.findRequiredView(source, R.id.contacts_btn_delete, "method 'onClickDelete'");
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDelete();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // View fields are dropped from the target first; the listeners are then removed from the views
    // still held by this binding.
    target.v_left = null;
    target.v_right = null;
    target.v_empty_search = null;
    target.v_empty = null;
    target.hlv = null;
    target.btn_edit = null;
    target.v_edit = null;
    target.v_edit_options = null;
    target.check_all = null;
    target.v_search_bar = null;
    target.et_search = null;
    target.v_search_focus = null;
    target.tv_search_empty = null;
    target.tv_bring_list = null;
    target.imgbtn_bring_list = null;

    // Removing each listener stops later events on these views from calling into the released
    // target.
    editView.setOnClickListener(null);
    editView = null;
    ((CompoundButton) checkAllView).setOnCheckedChangeListener(null);
    checkAllView = null;
    bringListTextView.setOnClickListener(null);
    bringListTextView = null;
    bringListView.setOnClickListener(null);
    bringListView = null;
    cancelEditView.setOnClickListener(null);
    cancelEditView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;

    // Cleared last so the null check at the top of unbind() rejects any further call.
    this.target = null;
  }
}
