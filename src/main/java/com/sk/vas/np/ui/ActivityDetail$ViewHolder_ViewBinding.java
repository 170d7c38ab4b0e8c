/*
 * Fills a record-row ViewHolder with seven views found in the row and twelve icon drawables
 * resolved from resources. unbind releases the target and nulls the seven view fields; the
 * drawable fields are not touched there. A missing or mistyped view makes the constructor throw,
 * and the message names the field.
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

public class ActivityDetail$ViewHolder_ViewBinding<T extends ActivityDetail.ViewHolder> implements Unbinder {
  protected T target;

  public ActivityDetail$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Row container that CommLogAdapter slides sideways when edit mode changes, while the checkbox
    // beside it fades in or out.
    target.default_logs_v = Utils.findRequiredViewAsType(source, R.id.detail_commlogs_v, "field 'default_logs_v'", LinearLayout.class);
    target.iv_image = Utils.findRequiredViewAsType(source, R.id.detail_commlogs_item_iv_type, "field 'iv_image'", ImageView.class);
    target.tv_date = Utils.findRequiredViewAsType(source, R.id.detail_commlogs_item_date, "field 'tv_date'", TextView.class);
    target.tv_calltype = Utils.findRequiredViewAsType(source, R.id.detail_commlogs_item_call_type, "field 'tv_calltype'", TextView.class);
    target.tv_type = Utils.findRequiredViewAsType(source, R.id.detail_commlogs_item_tpye, "field 'tv_type'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.detail_commlogs_item_time, "field 'tv_time'", TextView.class);
    target.check = Utils.findRequiredViewAsType(source, R.id.detail_commlogs_item_checkbox, "field 'check'", CheckBox.class);
    // Drawables are resolved with the row's own context, so its resources and theme decide which
    // variant each icon gets; all twelve are resolved again for every holder built.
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
    target.ic_call_message_incoming = Utils.getDrawable(res, theme, R.drawable.ic_call_message_incoming);
    target.ic_call_message_outgoing = Utils.getDrawable(res, theme, R.drawable.ic_call_message_outgoing);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Once target is null, a repeated unbind throws IllegalStateException instead of clearing an
    // already released holder.
    this.target = null;

    target.default_logs_v = null;
    target.iv_image = null;
    target.tv_date = null;
    target.tv_calltype = null;
    target.tv_type = null;
    target.tv_time = null;
    target.check = null;
  }
}
