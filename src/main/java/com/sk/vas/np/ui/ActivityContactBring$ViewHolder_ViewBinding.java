/*
 * Fills the five view fields of one contact row holder from its inflated row view, and clears them
 * again on unbind. Each lookup uses ButterKnife's required-view helper, so a row layout missing
 * any of these ids fails at construction with an error naming the field. The binding keeps its
 * target so that unbind can null those same fields.
 */
package com.sk.vas.np.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sk.vas.np.R;

public class ActivityContactBring$ViewHolder_ViewBinding<T extends ActivityContactBring.ViewHolder> implements Unbinder {
    protected T target;

    public ActivityContactBring$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.iv_image = Utils.findRequiredViewAsType(source, R.id.contacts_item_image, "field 'iv_image'", ImageView.class);
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.multi_item_name, "field 'tv_name'", TextView.class);
        target.tv_number = Utils.findRequiredViewAsType(source, R.id.contacts_item_number, "field 'tv_number'", TextView.class);
        target.checkBox = Utils.findRequiredViewAsType(source, R.id.contacts_item_checkbox, "field 'checkBox'", CheckBox.class);
        target.contacts_item_v = Utils.findRequiredViewAsType(source, R.id.contacts_item_v, "field 'contacts_item_v'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds the target already null and throws, so each binding can be cleared
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.iv_image = null;
        target.tv_name = null;
        target.tv_number = null;
        target.checkBox = null;
        target.contacts_item_v = null;

        this.target = null;
    }
}
