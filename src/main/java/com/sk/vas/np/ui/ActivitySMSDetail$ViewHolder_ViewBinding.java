/*
 * Fills the ten row views of an ActivitySMSDetail.ViewHolder from the inflated row and loads its
 * small profile drawable. The constructor binds the inbox half, then the outbox half, then the
 * drawable. unbind() nulls the ten view fields and drops the target, so the holder must not be
 * used for views afterwards. Calling unbind() twice throws.
 */
package com.sk.vas.np.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sk.vas.np.R;

public class ActivitySMSDetail$ViewHolder_ViewBinding<T extends ActivitySMSDetail.ViewHolder> implements Unbinder {
  protected T target;

  public ActivitySMSDetail$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws IllegalStateException, naming the field, if the row
    // layout lacks this id, so each of these ids must exist in the inflated layout.
    target.v_item_inbox = Utils.findRequiredViewAsType(source, R.id.v_item_inbox, "field 'v_item_inbox'", LinearLayout.class);
    target.iv_profile_inbox = Utils.findRequiredViewAsType(source, R.id.iv_profile_inbox, "field 'iv_profile_inbox'", ImageView.class);
    target.tv_body_inbox = Utils.findRequiredViewAsType(source, R.id.tv_body_inbox, "field 'tv_body_inbox'", TextView.class);
    target.tv_time_arrived = Utils.findRequiredViewAsType(source, R.id.tv_time_arrived, "field 'tv_time_arrived'", TextView.class);
    target.iv_attached_inbox = Utils.findRequiredViewAsType(source, R.id.iv_attached_inbox, "field 'iv_attached_inbox'", ImageView.class);
    target.v_item_outbox = Utils.findRequiredViewAsType(source, R.id.v_item_outbox, "field 'v_item_outbox'", LinearLayout.class);
    target.iv_profile_outbox = Utils.findRequiredViewAsType(source, R.id.iv_profile_outbox, "field 'iv_profile_outbox'", ImageView.class);
    target.tv_body_outbox = Utils.findRequiredViewAsType(source, R.id.tv_body_outbox, "field 'tv_body_outbox'", TextView.class);
    target.tv_time_send = Utils.findRequiredViewAsType(source, R.id.tv_time_send, "field 'tv_time_send'", TextView.class);
    target.iv_attached_outbox = Utils.findRequiredViewAsType(source, R.id.iv_attached_outbox, "field 'iv_attached_outbox'", ImageView.class);
    // The drawable is resolved against the source view's theme, so theme attributes in it follow
    // the activity's theme.
    Context context = source.getContext();
    target.ic_profile_small = Utils.getDrawable(context.getResources(), context.getTheme(), R.drawable.ic_profile_small);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind() already ran; this check is what stops a second call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.v_item_inbox = null;
    target.iv_profile_inbox = null;
    target.tv_body_inbox = null;
    target.tv_time_arrived = null;
    target.iv_attached_inbox = null;
    target.v_item_outbox = null;
    target.iv_profile_outbox = null;
    target.tv_body_outbox = null;
    target.tv_time_send = null;
    target.iv_attached_outbox = null;

    this.target = null;
  }
}
