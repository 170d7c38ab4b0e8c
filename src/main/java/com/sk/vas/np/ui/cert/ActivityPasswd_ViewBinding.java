/*
 * Connects the PIN layout to ActivityPasswd. The constructor assigns the keypad container and the
 * four indicator images to the activity's fields. It then finds each digit, cancel and delete
 * button and attaches a listener that calls the matching onClick handler. Each button view is held
 * in a private field so unbind can detach its listener. unbind nulls the activity's fields,
 * removes all twelve listeners and clears target, after which a second call throws
 * IllegalStateException. If a required view is missing from the layout, its lookup throws during
 * binding, so these ids must stay in step with the layout and the handler names.
 */
package com.sk.vas.np.ui.cert;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sk.vas.np.R;

public class ActivityPasswd_ViewBinding<T extends ActivityPasswd> implements Unbinder {
    /**
     * Held until unbind; a null value marks the bindings as cleared.
     */
    protected T target;

    /**
     * The button views are kept only so unbind can remove their listeners; the activity has no
     * fields for them.
     */
    private View key0View;
    private View key1View;
    private View key2View;
    private View key3View;
    private View key4View;
    private View key5View;
    private View key6View;
    private View key7View;
    private View key8View;
    private View key9View;
    private View cancelKeyView;
    private View delKeyView;

    public ActivityPasswd_ViewBinding(final T target, View source) {
        this.target = target;

        // The activity's fields are written directly, so they must stay package-visible and keep
        // these view types.
        target.v_keypad = Utils.findRequiredViewAsType(source, R.id.v_keypad, "field 'v_keypad'", LinearLayout.class);
        target.iv_input_init_0 = Utils.findRequiredViewAsType(source, R.id.iv_input_init_0, "field 'iv_input_init_0'", ImageView.class);
        target.iv_input_init_1 = Utils.findRequiredViewAsType(source, R.id.iv_input_init_1, "field 'iv_input_init_1'", ImageView.class);
        target.iv_input_init_2 = Utils.findRequiredViewAsType(source, R.id.iv_input_init_2, "field 'iv_input_init_2'", ImageView.class);
        target.iv_input_init_3 = Utils.findRequiredViewAsType(source, R.id.iv_input_init_3, "field 'iv_input_init_3'", ImageView.class);
        // The description string is used only in the exception message when btn_0 is missing.
        key0View = Utils.findRequiredView(source, R.id.btn_0, "method 'onClick_0'");
        // Each listener is debounced, so a click that arrives while another is still pending is
        // dropped and appendDigit runs once.
        key0View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick_0();
            }
        });
        key1View = Utils.findRequiredView(source, R.id.btn_1, "method 'onClick_1'");
        key1View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick_1();
            }
        });
        key2View = Utils.findRequiredView(source, R.id.btn_2, "method 'onClick_2'");
        key2View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick_2();
            }
        });
        key3View = Utils.findRequiredView(source, R.id.btn_3, "method 'onClick_3'");
        key3View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick_3();
            }
        });
        key4View = Utils.findRequiredView(source, R.id.btn_4, "method 'onClick_4'");
        key4View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick_4();
            }
        });
        key5View = Utils.findRequiredView(source, R.id.btn_5, "method 'onClick_5'");
        key5View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick_5();
            }
        });
        key6View = Utils.findRequiredView(source, R.id.btn_6, "method 'onClick_6'");
        key6View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick_6();
            }
        });
        key7View = Utils.findRequiredView(source, R.id.btn_7, "method 'onClick_7'");
        key7View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick_7();
            }
        });
        key8View = Utils.findRequiredView(source, R.id.btn_8, "method 'onClick_8'");
        key8View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick_8();
            }
        });
        key9View = Utils.findRequiredView(source, R.id.btn_9, "method 'onClick_9'");
        key9View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick_9();
            }
        });
        // Cancel and delete follow the same pattern and call onClick_cancel and onClick_del.
        cancelKeyView = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onClick_cancel'");
        cancelKeyView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick_cancel();
            }
        });
        delKeyView = Utils.findRequiredView(source, R.id.btn_del, "method 'onClick_del'");
        delKeyView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick_del();
            }
        });

    }

    @Override
    public void unbind() {
        // Copying target to a local makes the null check and the field clears use the same
        // reference.
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling the activity's fields releases the views it was bound to.
        target.v_keypad = null;
        target.iv_input_init_0 = null;
        target.iv_input_init_1 = null;
        target.iv_input_init_2 = null;
        target.iv_input_init_3 = null;

        // Removing each listener detaches the anonymous class, which captures target, from its
        // view.
        key0View.setOnClickListener(null);
        key0View = null;
        key1View.setOnClickListener(null);
        key1View = null;
        key2View.setOnClickListener(null);
        key2View = null;
        key3View.setOnClickListener(null);
        key3View = null;
        key4View.setOnClickListener(null);
        key4View = null;
        key5View.setOnClickListener(null);
        key5View = null;
        key6View.setOnClickListener(null);
        key6View = null;
        key7View.setOnClickListener(null);
        key7View = null;
        key8View.setOnClickListener(null);
        key8View = null;
        key9View.setOnClickListener(null);
        key9View = null;
        cancelKeyView.setOnClickListener(null);
        cancelKeyView = null;
        delKeyView.setOnClickListener(null);
        delKeyView = null;

        // Cleared last, so the null check above turns any later unbind into an
        // IllegalStateException.
        this.target = null;
    }
}
