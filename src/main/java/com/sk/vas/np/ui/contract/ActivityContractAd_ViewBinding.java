/*
 * View binder for ActivityContractAd. The constructor looks up each required view by id in source,
 * casts it, and assigns it to the activity's package-private fields. It also routes btn_confirm
 * clicks to onClickConfirm through a debouncing listener. The radio listener and WebView client
 * are set by the activity itself, not here. unbind nulls every bound field, removes the click
 * listener and drops the target. A second unbind throws IllegalStateException.
 */
package com.sk.vas.np.ui.contract;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sk.vas.np.R;

public class ActivityContractAd_ViewBinding<T extends ActivityContractAd> implements Unbinder {
    protected T target;

    private View confirmView;

    public ActivityContractAd_ViewBinding(final T target, View source) {
        this.target = target;

        target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
        // The description names both the field and the click method so a missing view gives a
        // clear error. The view is kept in a field so unbind can remove its listener.
        View confirmView = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btn_confirm' and method 'onClickConfirm'");
        target.btn_confirm = Utils.castView(confirmView, R.id.btn_confirm, "field 'btn_confirm'", Button.class);
        this.confirmView = confirmView;
        this.confirmView.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View view) {
                        target.onClickConfirm();
                    }
                }
        );
        target.v_radio = Utils.findRequiredViewAsType(source, R.id.v_ad_radio, "field 'v_radio'", RadioGroup.class);
        target.radio_agree = Utils.findRequiredViewAsType(source, R.id.ad_radio_agree, "field 'radio_agree'", RadioButton.class);
        target.radio_deny = Utils.findRequiredViewAsType(source, R.id.ad_radio_deny, "field 'radio_deny'", RadioButton.class);
        target.v_progress = Utils.findRequiredViewAsType(source, R.id.v_progress, "field 'v_progress'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is null only after a previous unbind, which makes a repeated call fail loudly.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.webView = null;
        target.btn_confirm = null;
        target.v_radio = null;
        target.radio_agree = null;
        target.radio_deny = null;
        target.v_progress = null;

        // Removing the listener stops the button from holding a reference to the activity through
        // the anonymous listener.
        confirmView.setOnClickListener(null);
        confirmView = null;

        this.target = null;
    }
}
