/*
 * Binding for ActivitySendSMSPlus. The constructor looks up the number field and four buttons in
 * source, sets the field on the target and routes each button's clicks to a target method, and
 * unbind undoes all of it. Each button view is kept so that unbind can remove its listener. A
 * non-null target marks the binding as live.
 */
package com.sk.vas.np.ui;

import android.support.v7.widget.AppCompatEditText;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sk.vas.np.R;

/**
 * Binds the number field and wires the close, deny, agree and contact-list buttons to their
 * handler methods.
 */
public class ActivitySendSMSPlus_ViewBinding<T extends ActivitySendSMSPlus> implements Unbinder {
    protected T target;
    private View closeView, denyView, agreeView, bringListView;

    public ActivitySendSMSPlus_ViewBinding(final T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing from the layout, naming the field
        // or method in its message.
        target.et_search = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", AppCompatEditText.class);

        View view;
        view = Utils.findRequiredView(source, R.id.btn_close, "method 'onClickClose'");
        closeView = view;
        // DebouncingOnClickListener ignores further clicks until a re-enable it posts to the main
        // thread runs, so a quick double tap calls the method only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v)
            {
                target.onClickClose();
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_deny, "method 'onClickDeny'");
        denyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v)
            {
                target.onClickDeny();
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_agree, "method 'onClickAgree'");
        agreeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v)
            {
                target.onClickAgree();
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_bring_list, "method 'onClickBringList'");
        bringListView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v)
            {
                target.onClickBringList();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, since target is null after the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.et_search = null;

        // Removing each listener stops the views, which may outlive the binding, from holding the
        // target through the anonymous listeners.
        closeView.setOnClickListener(null);
        closeView = null;

        denyView.setOnClickListener(null);
        denyView = null;

        agreeView.setOnClickListener(null);
        agreeView = null;

        bringListView.setOnClickListener(null);
        bringListView = null;

        this.target = null;
    }
}
