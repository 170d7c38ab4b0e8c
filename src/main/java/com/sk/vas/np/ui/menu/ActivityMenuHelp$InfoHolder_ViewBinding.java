/*
 * Looks up the required TextView with id info in an ActivityMenuHelp.InfoHolder's row view and
 * assigns it to the holder. unbind() clears that field and the target, so a second call throws
 * IllegalStateException.
 */
package com.sk.vas.np.ui.menu;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sk.vas.np.R;

public class ActivityMenuHelp$InfoHolder_ViewBinding<T extends ActivityMenuHelp.InfoHolder>
    implements Unbinder {
  protected T target;

  public ActivityMenuHelp$InfoHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.info = null;

    this.target = null;
  }
}
