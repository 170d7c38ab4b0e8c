/*
 * Wires the password settings screen's views and taps to an ActivityMenuOnOffPasswd instance. The
 * constructor looks up each required view in the source hierarchy and stores it in the target's
 * fields. It also attaches debounced listeners that forward taps on the set-password row, close
 * button, on/off row, ten digit keys, cancel and delete to the matching target methods. Each view
 * that gets a listener is kept in a private field so unbind can detach it, and unbind then clears
 * the target's view fields. Unbind may run once per binding, because a second call finds target
 * null and throws.
 */
package com.sk.vas.np.ui.menu;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sk.vas.np.R;

/**
 * The bound type may be ActivityMenuOnOffPasswd or any subclass, since only fields and methods
 * declared there are touched.
 */
public class ActivityMenuOnOffPasswd_ViewBinding<T extends ActivityMenuOnOffPasswd> implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses null as its already-cleared marker.
     */
    protected T target;

    /**
     * Each of these holds a view whose click listener the constructor set, so that unbind can
     * remove the listener again; none is visible to the target.
     */
    private View viewSetPasswd;
    private View viewClose;
    private View viewOnOff;
    private View viewBtn0;
    private View viewBtn1;
    private View viewBtn2;
    private View viewBtn3;
    private View viewBtn4;
    private View viewBtn5;
    private View viewBtn6;
    private View viewBtn7;
    private View viewBtn8;
    private View viewBtn9;
    private View viewCancel;
    private View viewDel;

    /**
     * Must run once the layout holding all these ids is in source, because every lookup is
     * required and fails with an exception naming the field or method when its id is missing.
     */
    public ActivityMenuOnOffPasswd_ViewBinding(final T target, View source) {
        this.target = target;

        // Scratch reference reused for every view that gets a click listener, before it is copied
        // into its own private field.
        View view;
        target.v_keypad = Utils.findRequiredViewAsType(source, R.id.v_keypad, "field 'v_keypad'", LinearLayout.class);
        target.v_settings = Utils.findRequiredViewAsType(source, R.id.v_settings, "field 'v_settings'", LinearLayout.class);
        target.tv_onoff = Utils.findRequiredViewAsType(source, R.id.tv_onoff, "field 'tv_onoff'", TextView.class);
        target.check_onoff_state = Utils.findRequiredViewAsType(source, R.id.check_onoff_state, "field 'check_onoff_state'", CheckBox.class);
        // v_set_passwd is both a target field and a click source, so it is found once as a plain
        // View, cast to LinearLayout for the field, and that same instance then gets the listener.
        view = Utils.findRequiredView(source, R.id.v_set_passwd, "field 'v_set_passwd' and method 'onClickSetPasswd'");
        target.v_set_passwd = Utils.castView(view, R.id.v_set_passwd, "field 'v_set_passwd'", LinearLayout.class);
        viewSetPasswd = view;
        // The debouncing listener ignores taps that arrive before it re-enables itself on the main
        // thread, so a quick double tap calls onClickSetPasswd, and thus the switch to the verify
        // screen, only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickSetPasswd(v);
            }
        });
        target.v_passwd = Utils.findRequiredViewAsType(source, R.id.v_passwd, "field 'v_passwd'", LinearLayout.class);
        target.v_input_mode_0 = Utils.findRequiredViewAsType(source, R.id.v_input_mode_0, "field 'v_input_mode_0'", LinearLayout.class);
        target.tv_input_mode_0 = Utils.findRequiredViewAsType(source, R.id.tv_input_mode_0, "field 'tv_input_mode_0'", TextView.class);
        target.tv_input_mode_sub_0 = Utils.findRequiredViewAsType(source, R.id.tv_input_mode_sub_0, "field 'tv_input_mode_sub_0'", TextView.class);
        target.v_input_mode_1 = Utils.findRequiredViewAsType(source, R.id.v_input_mode_1, "field 'v_input_mode_1'", LinearLayout.class);
        target.tv_input_mode_1 = Utils.findRequiredViewAsType(source, R.id.tv_input_mode_1, "field 'tv_input_mode_1'", TextView.class);
        target.tv_input_mode_sub_1 = Utils.findRequiredViewAsType(source, R.id.tv_input_mode_sub_1, "field 'tv_input_mode_sub_1'", TextView.class);
        target.iv_input_init_0 = Utils.findRequiredViewAsType(source, R.id.iv_input_init_0, "field 'iv_input_init_0'", ImageView.class);
        target.iv_input_init_1 = Utils.findRequiredViewAsType(source, R.id.iv_input_init_1, "field 'iv_input_init_1'", ImageView.class);
        target.iv_input_init_2 = Utils.findRequiredViewAsType(source, R.id.iv_input_init_2, "field 'iv_input_init_2'", ImageView.class);
        target.iv_input_init_3 = Utils.findRequiredViewAsType(source, R.id.iv_input_init_3, "field 'iv_input_init_3'", ImageView.class);
        // The close button, on/off row and keypad buttons have no target field; only their
        // listeners are bound, and the views are kept here for unbind.
        view = Utils.findRequiredView(source, R.id.btn_close, "method 'onClickClose'");
        viewClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickClose(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.v_onoff, "method 'onClickOnOff'");
        viewOnOff = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // onClickOnOff receives the tapped view, while the keypad handlers take no
                // argument, so their listeners below drop v.
                target.onClickOnOff(v);
            }
        });
        // Each digit key feeds one character into handleDigit through onClick_0 to onClick_9;
        // because of the debounce, a second tap landing before the listener re-enables is not
        // counted as a digit.
        view = Utils.findRequiredView(source, R.id.btn_0, "method 'onClick_0'");
        viewBtn0 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick_0();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_1, "method 'onClick_1'");
        viewBtn1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick_1();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_2, "method 'onClick_2'");
        viewBtn2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick_2();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_3, "method 'onClick_3'");
        viewBtn3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick_3();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_4, "method 'onClick_4'");
        viewBtn4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick_4();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_5, "method 'onClick_5'");
        viewBtn5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick_5();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_6, "method 'onClick_6'");
        viewBtn6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick_6();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_7, "method 'onClick_7'");
        viewBtn7 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick_7();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_8, "method 'onClick_8'");
        viewBtn8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick_8();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_9, "method 'onClick_9'");
        viewBtn9 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick_9();
            }
        });
        // Cancel returns to the settings panel from any input step, discarding the entry in
        // progress by switching to the home state.
        view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onClick_cancel'");
        viewCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick_cancel();
            }
        });
        // Delete trims the last digit of whichever buffer the current input state is filling and
        // redraws the digit images to match.
        view = Utils.findRequiredView(source, R.id.btn_del, "method 'onClick_del'");
        viewDel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick_del();
            }
        });
    }

    @Override
    public void unbind() {
        // Read into a local so the null check and all the clearing below use one reference.
        T target = this.target;
        // Guards against a second unbind on the same binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // After these lines the target's view fields are null, so activity code that reaches them
        // afterwards, such as invalidateSettings or updateDigitImages, would throw a
        // NullPointerException.
        target.v_keypad = null;
        target.v_settings = null;
        target.tv_onoff = null;
        target.check_onoff_state = null;
        target.v_set_passwd = null;
        target.v_passwd = null;
        target.v_input_mode_0 = null;
        target.tv_input_mode_0 = null;
        target.tv_input_mode_sub_0 = null;
        target.v_input_mode_1 = null;
        target.tv_input_mode_1 = null;
        target.tv_input_mode_sub_1 = null;
        target.iv_input_init_0 = null;
        target.iv_input_init_1 = null;
        target.iv_input_init_2 = null;
        target.iv_input_init_3 = null;

        // Each listener is removed before its reference is dropped, since the private field is the
        // only handle to views that have no target field.
        viewSetPasswd.setOnClickListener(null);
        viewSetPasswd = null;
        viewClose.setOnClickListener(null);
        viewClose = null;
        viewOnOff.setOnClickListener(null);
        viewOnOff = null;
        viewBtn0.setOnClickListener(null);
        viewBtn0 = null;
        viewBtn1.setOnClickListener(null);
        viewBtn1 = null;
        viewBtn2.setOnClickListener(null);
        viewBtn2 = null;
        viewBtn3.setOnClickListener(null);
        viewBtn3 = null;
        viewBtn4.setOnClickListener(null);
        viewBtn4 = null;
        viewBtn5.setOnClickListener(null);
        viewBtn5 = null;
        viewBtn6.setOnClickListener(null);
        viewBtn6 = null;
        viewBtn7.setOnClickListener(null);
        viewBtn7 = null;
        viewBtn8.setOnClickListener(null);
        viewBtn8 = null;
        viewBtn9.setOnClickListener(null);
        viewBtn9 = null;
        viewCancel.setOnClickListener(null);
        viewCancel = null;
        viewDel.setOnClickListener(null);
        viewDel = null;

        // Marks the binding as cleared; any later unbind fails at the check above.
        this.target = null;
    }
}
