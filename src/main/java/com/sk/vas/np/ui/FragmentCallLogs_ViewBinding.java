/*
 * Connects a FragmentCallLogs to its inflated view. The constructor looks up each id in source and
 * stores the views in the target's fields. It sends clicks on the edit, cancel and delete buttons,
 * and changes of the select-all box, to the target's handler methods. The four views that carry a
 * listener are also kept here so unbind() can detach those listeners. unbind() must come after the
 * constructor and run only once; a second call throws IllegalStateException.
 */
package com.sk.vas.np.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sk.vas.np.R;
import com.sk.vas.np.widget.HeadersListView;

/**
 * Binds the call log tab: the list, its empty view and the edit bar with its handlers.
 */
public class FragmentCallLogs_ViewBinding<T extends FragmentCallLogs> implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind(); null marks the bindings as released.
   */
  protected T target;

  /**
   * Kept only so unbind() can remove the checked-change listener from the same view, independently
   * of the target's fields.
   */
  private View viewCheckAll;

  private View viewEdit;

  private View viewCancelEdit;

  private View viewDelete;

  public FragmentCallLogs_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each findRequired call throws when the id is absent from source or the view has another
    // type, so a layout change fails at bind time rather than later with a null field.
    target.hlv = Utils.findRequiredViewAsType(source, R.id.list, "field 'hlv'", HeadersListView.class);
    target.v_list_empty = Utils.findRequiredViewAsType(source, R.id.v_list_empty, "field 'v_list_empty'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_edit, "field 'btn_edit' and method 'onClickEdit'");
    target.btn_edit = Utils.castView(view, R.id.btn_edit, "field 'btn_edit'", TextView.class);
    viewEdit = view;
    // The debouncing listener ignores a click that comes before the main thread has run its posted
    // re-enable, so a quick double tap calls onClickEdit once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEdit();
      }
    });
    target.v_edit_options = Utils.findRequiredViewAsType(source, R.id.v_edit_options, "field 'v_edit_options'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.check_all, "field 'check_all' and method 'onCheckedChangedAll'");
    target.check_all = Utils.castView(view, R.id.check_all, "field 'check_all'", CheckBox.class);
    viewCheckAll = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // p1 is the box's new checked state; a setChecked on check_all from code also arrives here
        // whenever the state actually changes.
        target.onCheckedChangedAll(p1);
      }
    });
    // Cancel and delete have a handler but no field in the target, so their views are held only in
    // this binding.
    view = Utils.findRequiredView(source, R.id.btn_cancel_edit, "method 'OnClickCancelEdit'");
    viewCancelEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickCancelEdit();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete, "method 'onClickDelete'");
    viewDelete = view;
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

    target.hlv = null;
    target.v_list_empty = null;
    target.btn_edit = null;
    target.v_edit_options = null;
    target.check_all = null;

    // Removing each listener stops later events on these views from calling into a target that has
    // already been released.
    viewEdit.setOnClickListener(null);
    viewEdit = null;
    ((CompoundButton) viewCheckAll).setOnCheckedChangeListener(null);
    viewCheckAll = null;
    viewCancelEdit.setOnClickListener(null);
    viewCancelEdit = null;
    viewDelete.setOnClickListener(null);
    viewDelete = null;

    this.target = null;
  }
}
