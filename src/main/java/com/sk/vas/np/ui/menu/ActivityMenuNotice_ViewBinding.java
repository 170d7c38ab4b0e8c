/*
 * Connects an ActivityMenuNotice to its layout: the required WebView goes into webView, and
 * btn_close gets a debounced listener that calls onClickClose(). unbind() reverses both and clears
 * the target, so it works once and then throws IllegalStateException.
 */
package com.sk.vas.np.ui.menu;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sk.vas.np.R;

public class ActivityMenuNotice_ViewBinding<T extends ActivityMenuNotice>
    implements Unbinder {
  protected T target;

  private View closeButtonView;

  public ActivityMenuNotice_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'onClickClose'");
    // Stored because the target has no field for this button, and unbind() needs it to clear the
    // listener.
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClose();
      }
    });
  }

  @Override
  public void unbind() {
    final T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.webView = null;

    closeButtonView.setOnClickListener(null);
    closeButtonView = null;

    this.target = null;
  }
}
