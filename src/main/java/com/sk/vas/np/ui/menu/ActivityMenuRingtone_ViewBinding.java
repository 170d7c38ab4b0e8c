/*
 * Wires ActivityMenuRingtone to its layout: the title and list views go into the activity's
 * fields, and clicks on the close button call onClickClose. unbind clears those fields and the
 * listener, and throws if run twice.
 */
package com.sk.vas.np.ui.menu;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sk.vas.np.R;

/**
 * Binds ActivityMenuRingtone's title and list and routes the close button to its handler.
 */
public class ActivityMenuRingtone_ViewBinding<T extends ActivityMenuRingtone> implements Unbinder {
  protected T target;

  private View btn_close;

  public ActivityMenuRingtone_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Both lookups throw when the id is missing from source, and the cast to TextView or ListView
    // fails if the layout holds another view type.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'onClickClose'");
    btn_close = view;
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

    target.tv_title = null;
    target.lv = null;

    btn_close.setOnClickListener(null);
    btn_close = null;

    this.target = null;
  }
}
