/*
 * Binding for DialogContactPicker. The constructor sets the list and empty-view fields from source
 * and routes close-button clicks to onClickClose. unbind nulls those fields, removes the listener
 * and clears target, after which a second unbind throws.
 */
package com.sk.vas.np.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sk.vas.np.R;

/**
 * Binds the list and its empty view and wires the close button to onClickClose.
 */
public class DialogContactPicker_ViewBinding<T extends DialogContactPicker> implements Unbinder {
	protected T target;
	private View closeView;

	public DialogContactPicker_ViewBinding(final T target, View source) {
		this.target = target;

		// Both lookups throw when the id is missing, so the layout must contain these views.
		target.lv = Utils.findRequiredViewAsType(source, R.id.contact_picker_lv, "field 'lv'", ListView.class);
		target.v_empty = Utils.findRequiredViewAsType(source, R.id.contact_picker_v_empty, "field 'v_empty'", RelativeLayout.class);

		View view = Utils.findRequiredView(source, R.id.contact_picker_btn_close, "method 'onClickClose'");
		closeView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClickClose();
			}
		});
	}

	@Override
	public void unbind() {
		T target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.lv = null;
		target.v_empty = null;

		// Removing the listener drops the view's hold on the target.
		closeView.setOnClickListener(null);
		closeView = null;

		this.target = null;
	}
}
