/*
 * Binds an ActivityOSS's web view and confirm button from a source view, and routes debounced
 * confirm clicks to target.onClickConfirm(). unbind() reverses this once by nulling the fields and
 * detaching the listener.
 */
package com.sk.vas.np.ui.contract;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sk.vas.np.R;

public class ActivityOSS_ViewBinding<T extends ActivityOSS>
    implements Unbinder {
  /**
   * Null after unbind(), so a second unbind() sees null and throws.
   */
  protected T target;

  private View confirmButtonView;

  public ActivityOSS_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btn_confirm' and method 'onClickConfirm'");
    target.btn_confirm = Utils.castView(view, R.id.btn_confirm, "field 'btn_confirm'", Button.class);
    // Kept so unbind() can still detach the listener after target.btn_confirm has been cleared.
    confirmButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickConfirm();
      }
    });
  }

  @Override
  public void unbind() {
    final T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.webView = null;
    target.btn_confirm = null;

    confirmButtonView.setOnClickListener(null);
    confirmButtonView = null;

    this.target = null;
  }
}
