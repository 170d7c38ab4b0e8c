/*
 * Connects an ActivityContractBenefit to its content view. The constructor fills the web view, the
 * confirm button and the radio group with its two buttons from source. It sends confirm clicks
 * through a debouncing listener to onClickConfirm. unbind() nulls those fields and detaches the
 * click listener; it must follow the constructor and run once, as a second call throws
 * IllegalStateException.
 */
package com.sk.vas.np.ui.contract;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sk.vas.np.R;

/**
 * Binds ActivityContractBenefit's views (the layout of ActivityContractAd) and its confirm click.
 */
public class ActivityContractBenefit_ViewBinding<T extends ActivityContractBenefit> implements Unbinder {
    protected T target;

    /**
     * Held so unbind() can remove the click listener from the same view.
     */
    private View confirmView;

    public ActivityContractBenefit_ViewBinding(final T target, View source) {
        this.target = target;

        target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
        // One lookup serves both the field and the click handler, so the id must exist and its
        // view must be a Button.
        confirmView = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btn_confirm' and method 'onClickConfirm'");
        target.btn_confirm = Utils.castView(confirmView, R.id.btn_confirm, "field 'btn_confirm'", Button.class);
        confirmView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickConfirm();
            }
        });
        // The radios get no listener here; ActivityContractBenefit attaches its own in onCreate
        // after restoring the stored choice.
        target.v_radio = Utils.findRequiredViewAsType(source, R.id.v_ad_radio, "field 'v_radio'", RadioGroup.class);
        target.radio_agree = Utils.findRequiredViewAsType(source, R.id.ad_radio_agree, "field 'radio_agree'", RadioButton.class);
        target.radio_deny = Utils.findRequiredViewAsType(source, R.id.ad_radio_deny, "field 'radio_deny'", RadioButton.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.webView = null;
        target.btn_confirm = null;
        target.v_radio = null;
        target.radio_agree = null;
        target.radio_deny = null;

        confirmView.setOnClickListener(null);
        confirmView = null;

        this.target = null;
    }
}
