/*
 * Binds an ActivityMenuOnOff's title, on/off label, checkbox and progress view from the source
 * hierarchy. It forwards debounced taps on the close button and on/off row to the target, keeping
 * those two views so unbind can remove their listeners before it nulls every bound field. A second
 * unbind throws because target is already null.
 */
package com.sk.vas.np.ui.menu;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sk.vas.np.R;

public class ActivityMenuOnOff_ViewBinding<T extends ActivityMenuOnOff> implements Unbinder {
    protected T target;

    private View viewClose;
    private View viewOnOff;

    public ActivityMenuOnOff_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.tv_onoff = Utils.findRequiredViewAsType(source, R.id.tv_onoff, "field 'tv_onoff'", TextView.class);
        target.check_onoff_state = Utils.findRequiredViewAsType(source, R.id.check_onoff_state, "field 'check_onoff_state'", CheckBox.class);
        // v_progress is taken as a plain View with no cast, so any view type under that id is
        // accepted.
        target.v_progress = Utils.findRequiredView(source, R.id.v_progress, "field 'v_progress'");
        view = Utils.findRequiredView(source, R.id.btn_close, "method 'onClickClose'");
        viewClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // This screen's onClickClose takes no argument, so the tapped view is dropped
                // here.
                target.onClickClose();
            }
        });
        view = Utils.findRequiredView(source, R.id.v_onoff, "method 'onClickOnOff'");
        viewOnOff = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickOnOff(v);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Guards against unbinding twice; target is nulled at the end of this method.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tv_title = null;
        target.tv_onoff = null;
        target.check_onoff_state = null;
        target.v_progress = null;

        viewClose.setOnClickListener(null);
        viewClose = null;
        viewOnOff.setOnClickListener(null);
        viewOnOff = null;

        this.target = null;
    }
}
