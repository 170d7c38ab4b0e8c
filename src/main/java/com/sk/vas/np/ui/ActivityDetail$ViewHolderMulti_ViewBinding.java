/*
 * Fills a ViewHolderMulti's name and number text fields and its call, video-call and SMS buttons
 * from one multi-number row, then nulls them again in unbind. Each lookup is required, so a view
 * missing from the layout, or of the wrong class, throws when the holder is built.
 */
package com.sk.vas.np.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sk.vas.np.R;

public class ActivityDetail$ViewHolderMulti_ViewBinding<T extends ActivityDetail.ViewHolderMulti> implements Unbinder {
  protected T target;

  public ActivityDetail$ViewHolderMulti_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_name = Utils.findRequiredViewAsType(source, R.id.multi_item_name, "field 'tv_name'", TextView.class);
    target.tv_number = Utils.findRequiredViewAsType(source, R.id.multi_item_number, "field 'tv_number'", TextView.class);
    // The three buttons are read as ImageButton, so the layout's views must be that class.
    target.imgbtn_call = Utils.findRequiredViewAsType(source, R.id.multi_call, "field 'imgbtn_call'", ImageButton.class);
    target.imgbtn_video_call = Utils.findRequiredViewAsType(source, R.id.multi_videocall, "field 'imgbtn_video_call'", ImageButton.class);
    target.imgbtn_sms = Utils.findRequiredViewAsType(source, R.id.multi_sms, "field 'imgbtn_sms'", ImageButton.class);
  }

  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping target before clearing the fields means a repeated unbind hits the null check and
    // throws.
    this.target = null;

    target.tv_name = null;
    target.tv_number = null;
    target.imgbtn_call = null;
    target.imgbtn_video_call = null;
    target.imgbtn_sms = null;
  }
}
