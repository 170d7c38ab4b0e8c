/*
 * Wires the fingerprint layout into ActivityFingerprint. The constructor looks up the icon, the
 * status text and the fail button in the source view and attaches a click listener to the button;
 * unbind undoes both. unbind can run only once: target is cleared at its end, so a second call
 * throws IllegalStateException.
 */
package com.sk.vas.np.ui.cert;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sk.vas.np.R;

public class ActivityFingerprint_ViewBinding<T extends ActivityFingerprint> implements Unbinder {
    protected T target;

    private View failButtonView;

    public ActivityFingerprint_ViewBinding(final T target, View source) {
        this.target = target;

        target.iv_fingerprint = Utils.findRequiredViewAsType(source, R.id.iv_fingerprint, "field 'iv_fingerprint'", ImageView.class);
        target.tv_finger_state = Utils.findRequiredViewAsType(source, R.id.tv_finger_state, "field 'tv_finger_state'", TextView.class);
        // The button view is kept in its own field so unbind can still remove the listener after
        // the activity's field has been nulled.
        failButtonView = Utils.findRequiredView(source, R.id.btn_confirm_fail, "field 'btn_confirm_fail' and method 'onClickConfirmFail'");
        target.btn_confirm_fail = Utils.castView(failButtonView, R.id.btn_confirm_fail, "field 'btn_confirm_fail'", ImageButton.class);
        // The debouncing listener drops a click that arrives while another is still pending, so
        // one tap runs onClickConfirmFail once.
        failButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickConfirmFail();
            }
        });

    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.iv_fingerprint = null;
        target.tv_finger_state = null;
        target.btn_confirm_fail = null;

        failButtonView.setOnClickListener(null);
        failButtonView = null;

        this.target = null;
    }
}
