/*
 * Connects a call-log row's holder to its layout. The constructor looks up nine child views by id
 * and loads eleven drawables into the holder's fields. unbind() clears the view fields and drops
 * the target, and it returns at once when already unbound.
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

public class FragmentCallLogs$ViewHolder_ViewBinding<T extends FragmentCallLogs.ViewHolder> implements Unbinder {
  protected T target;

  public FragmentCallLogs$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails immediately when the id is absent or the view is not of the given class,
    // and the error names the quoted field.
    target.default_logs_v = Utils.findRequiredViewAsType(source, R.id.default_logs_v, "field 'default_logs_v'", LinearLayout.class);
    target.check = Utils.findRequiredViewAsType(source, R.id.check, "field 'check'", CheckBox.class);
    target.iv_profile = Utils.findRequiredViewAsType(source, R.id.iv_profile, "field 'iv_profile'", ImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.iv_calltype = Utils.findRequiredViewAsType(source, R.id.iv_calltype, "field 'iv_calltype'", ImageView.class);
    target.tv_message = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tv_message'", TextView.class);
    target.v_call = Utils.findRequiredViewAsType(source, R.id.v_call, "field 'v_call'", LinearLayout.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.btn_call = Utils.findRequiredViewAsType(source, R.id.btn_call, "field 'btn_call'", ImageView.class);

    // Drawables are resolved with the source view's own resources and theme, so themed attributes
    // follow that view's context.
    Context context = source.getContext();
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    target.ic_call_made = Utils.getDrawable(res, theme, R.drawable.ic_call_made);
    target.ic_call_received = Utils.getDrawable(res, theme, R.drawable.ic_call_received);
    target.ic_call_incomming = Utils.getDrawable(res, theme, R.drawable.ic_call_incoming);
    target.ic_call_outgoing = Utils.getDrawable(res, theme, R.drawable.ic_call_outgoing);
    target.ic_call_rejected = Utils.getDrawable(res, theme, R.drawable.ic_call_rejected);
    target.ic_call_blocked = Utils.getDrawable(res, theme, R.drawable.ic_call_blocked);
    target.ic_call_missed = Utils.getDrawable(res, theme, R.drawable.ic_call_missed);
    target.ic_call_voicemail = Utils.getDrawable(res, theme, R.drawable.ic_call_voicemail);
    target.ic_call_hd_voicecall = Utils.getDrawable(res, theme, R.drawable.ic_call_hd_voicecall);
    target.ic_call_videocall = Utils.getDrawable(res, theme, R.drawable.ic_call_videocall);
    target.ic_profile_small = Utils.getDrawable(res, theme, R.drawable.ic_profile_small);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) return;

    // Only the view fields are nulled; the drawable fields keep their values after unbinding.
    target.default_logs_v = null;
    target.check = null;
    target.iv_profile = null;
    target.tv_name = null;
    target.iv_calltype = null;
    target.tv_message = null;
    target.v_call = null;
    target.tv_time = null;
    target.btn_call = null;

    this.target = null;
  }
}
