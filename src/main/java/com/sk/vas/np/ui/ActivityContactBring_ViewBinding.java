/*
 * Connects the activity's annotated view fields and handlers to the views of its inflated layout,
 * and undoes that connection on unbind. Each view is looked up by id with ButterKnife's
 * required-view helpers, which fail with a message naming the field or method. The select-all
 * checkbox forwards every checked change to onCheckBoxAll. The close, deny and agree buttons
 * forward clicks through debouncing listeners. The bound views are kept so unbind can detach their
 * listeners.
 */
package com.sk.vas.np.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sk.vas.np.R;
import com.sk.vas.np.widget.EditText;

public class ActivityContactBring_ViewBinding<T extends ActivityContactBring> implements Unbinder {
    protected T target;
    /**
     * Kept only so unbind can remove the listeners installed on these four views.
     */
    private View checkAllView, closeView, denyView, agreeView;

    public ActivityContactBring_ViewBinding(final T target, View source) {
        this.target = target;

        target.lv = Utils.findRequiredViewAsType(source, R.id.contact_bring_lv, "field 'lv'", ListView.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.contact_bring_title, "field 'tv_title'", TextView.class);
        target.v_checkbox = Utils.findRequiredViewAsType(source, R.id.contact_bring_v_checkbox, "field 'v_checkbox'", RelativeLayout.class);
        target.v_bottom = Utils.findRequiredViewAsType(source, R.id.contact_bring_v_button, "field 'v_bottom'", LinearLayout.class);
        target.v_empty = Utils.findRequiredViewAsType(source, R.id.contact_bring_v_empty, "field 'v_empty'", RelativeLayout.class);
        target.et_search = Utils.findRequiredViewAsType(source, R.id.contacts_bring_et_search, "field 'et_search'", EditText.class);
        target.v_search = Utils.findRequiredViewAsType(source, R.id.contact_bring_v_search, "field 'v_search'", RelativeLayout.class);
        target.v_search_focus = Utils.findRequiredViewAsType(source, R.id.contacts_bring_v_search_focus, "field 'v_search_focus'", RelativeLayout.class);
        target.v_empty_search = Utils.findRequiredViewAsType(source, R.id.contacts_bring_v_search_empty, "field 'v_empty_search'", RelativeLayout.class);

        View view;
        // This one view serves both as the check_all field and as the source of onCheckBoxAll
        // calls. Programmatic setChecked changes made by the activity also reach the handler.
        view = Utils.findRequiredView(source, R.id.contact_bring_checkbox_all, "field 'check_all' and method 'onCheckBoxAll'");
        target.check_all = Utils.castView(view, R.id.contact_bring_checkbox_all, "field 'check_all'", CheckBox.class);
        checkAllView = view;
        ((CompoundButton)view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                target.onCheckBoxAll(isChecked);
            }
        });
        target.v_progress = Utils.findRequiredViewAsType(source, R.id.v_progress, "field 'v_progress'", RelativeLayout.class);

        view = Utils.findRequiredView(source, R.id.contact_bring_imgbtn_close, "method 'onClickClose'");
        closeView = view;
        // ButterKnife's debouncing listener drops a second click that arrives before the first one
        // has been handled, so a fast double tap reaches each handler only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v)
            {
                target.onClickClose();
            }
        });

        view = Utils.findRequiredView(source, R.id.contact_bring_btn_deny, "method 'onClickDeny'");
        denyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v)
            {
                target.onClickDeny();
            }
        });

        view = Utils.findRequiredView(source, R.id.contact_bring_btn_agree, "method 'onClickAgree'");
        agreeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v)
            {
                target.onClickAgree();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Calling unbind a second time throws, because the target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.lv = null;
        target.tv_title = null;
        target.v_checkbox = null;
        target.v_bottom = null;
        target.v_empty = null;
        target.et_search = null;
        target.v_search = null;
        target.v_search_focus = null;
        target.v_empty_search = null;
        target.check_all = null;
        target.v_progress = null;

        ((CompoundButton)checkAllView).setOnCheckedChangeListener(null);
        checkAllView = null;

        closeView.setOnClickListener(null);
        closeView = null;

        denyView.setOnClickListener(null);
        denyView = null;

        agreeView.setOnClickListener(null);
        agreeView = null;

        this.target = null;
    }
}
