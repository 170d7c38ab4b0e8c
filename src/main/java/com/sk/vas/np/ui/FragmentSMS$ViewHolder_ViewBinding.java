/*
 * Fills a FragmentSMS.ViewHolder with the eight views of one row, each looked up by id in the
 * inflated row and required to exist with the expected type. It also fills three drawables
 * resolved against the row's theme. unbind nulls every field the constructor set and then drops
 * the target, so each binding can be unbound once.
 */
package com.sk.vas.np.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sk.vas.np.R;

public class FragmentSMS$ViewHolder_ViewBinding<T extends FragmentSMS.ViewHolder> implements Unbinder {
  protected T target;

  public FragmentSMS$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails for a missing id or a view of another type, so the row layout
    // must contain all eight views with these types.
    target.default_logs_v = Utils.findRequiredViewAsType(source, R.id.default_logs_v, "field 'default_logs_v'", LinearLayout.class);
    target.iv_profile = Utils.findRequiredViewAsType(source, R.id.iv_profile, "field 'iv_profile'", ImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.iv_calltype = Utils.findRequiredViewAsType(source, R.id.iv_calltype, "field 'iv_calltype'", ImageView.class);
    target.tv_message = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tv_message'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.check = Utils.findRequiredViewAsType(source, R.id.check, "field 'check'", CheckBox.class);
    target.btn_call = Utils.findRequiredViewAsType(source, R.id.btn_call, "field 'btn_call'", ImageView.class);

    // Drawables are resolved through the source view's own context, so theme attributes come from
    // the theme that inflated the row.
    Context context = source.getContext();
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    target.ic_call_made = Utils.getDrawable(res, theme, R.drawable.ic_call_received);
    target.ic_call_received = Utils.getDrawable(res, theme, R.drawable.ic_call_made);
    target.ic_profile_small = Utils.getDrawable(res, theme, R.drawable.ic_profile_small);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, since the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.default_logs_v = null;
    target.iv_profile = null;
    target.tv_name = null;
    target.iv_calltype = null;
    target.tv_message = null;
    target.tv_time = null;
    target.check = null;
    target.btn_call = null;
    // The drawable fields are cleared as well, so the holder keeps no reference to anything the
    // constructor set.
    target.ic_call_made = null;
    target.ic_call_received = null;
    target.ic_profile_small = null;

    this.target = null;
  }
}
