/*
 * Binds the row views of a FragmentContacts.ViewHolder. The constructor looks up five required
 * views in the source view and resolves the placeholder drawable through the source view's theme.
 * unbind clears the views and leaves the drawable in place. Each binding object can be unbound
 * only once, because a second call finds target null and throws.
 */
package com.sk.vas.np.ui;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sk.vas.np.R;

public class FragmentContacts$ViewHolder_ViewBinding<T extends FragmentContacts.ViewHolder> implements Unbinder {
  protected T target;

  public FragmentContacts$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.contacts_item_v = Utils.findRequiredViewAsType(source, R.id.contacts_item_v, "field 'contacts_item_v'", LinearLayout.class);
    target.iv_image = Utils.findRequiredViewAsType(source, R.id.contacts_item_image, "field 'iv_image'", ImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.multi_item_name, "field 'tv_name'", TextView.class);
    target.tv_number = Utils.findRequiredViewAsType(source, R.id.contacts_item_number, "field 'tv_number'", TextView.class);
    target.check = Utils.findRequiredViewAsType(source, R.id.contacts_item_checkbox, "field 'check'", CheckBox.class);
    Context context = source.getContext();
    // The drawable comes from the row view's own context and theme, and unbind does not null it.
    target.ic_profile_small = Utils.getDrawable(context.getResources(), context.getTheme(), R.drawable.ic_profile_small);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contacts_item_v = null;
    target.iv_image = null;
    target.tv_name = null;
    target.tv_number = null;
    target.check = null;
  }
}
