/*
 * Ties the widgets of a contact-adding screen to fields of an ActivityContactAdd and forwards taps
 * on ten views to its handler methods, then reverses all of it in unbind. The constructor looks up
 * each view by resource id under the given root, casts it to the widget type its field needs, and
 * keeps a private reference to every view that receives a listener. Taps go through
 * DebouncingOnClickListener, which drops a tap that arrives while an earlier debounced tap is
 * still pending. unbind may follow the constructor once; a second call throws because target is
 * nulled at its end.
 */
package com.sk.vas.np.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sk.vas.np.R;

/**
 * The type parameter lets a subclass of ActivityContactAdd use this binding while still receiving
 * its own type in target.
 */
public class ActivityContactAdd_ViewBinding<T extends ActivityContactAdd> implements Unbinder {
    /**
     * Set in the constructor and cleared as the last step of unbind, so a null here marks a
     * binding that has already been released.
     */
    protected T target;

    /**
     * These ten fields hold the views that received click listeners, so unbind can detach each
     * listener. For back, deny, agree and the second to fourth and email remove buttons, the
     * target has no matching field, so this is the only reference kept.
     */
    private View viewImage;
    private View viewNumberAdd;
    private View viewEmailAdd;
    private View viewBack;
    private View viewDeny;
    private View viewAgree;
    private View viewSecondNumberRemove;
    private View viewThirdNumberRemove;
    private View viewFourthNumberRemove;
    private View viewEmailRemove;

    /**
     * source is the root searched by id. A missing id makes the lookup throw, and the quoted
     * description names the field or method that needed the view, so the error shows what is
     * absent from the layout.
     */
    public ActivityContactAdd_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // This view both fills a field and receives a listener, so it is looked up once with
        // findRequiredView and then cast. Calling findRequiredViewAsType here would not return the
        // untyped view to store in viewImage.
        view = Utils.findRequiredView(source, R.id.contact_add_iv_image, "field 'iv_image' and method 'onClickGetImage'");
        target.iv_image = Utils.castView(view, R.id.contact_add_iv_image, "field 'iv_image'", ImageView.class);
        viewImage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickGetImage();
            }
        });
        // Field-only views are looked up and cast in one call, which throws if the view under the
        // id is not the requested widget type.
        target.et_name = Utils.findRequiredViewAsType(source, R.id.contact_add_et_name, "field 'et_name'", EditText.class);
        target.et_email = Utils.findRequiredViewAsType(source, R.id.contact_add_et_email, "field 'et_email'", EditText.class);
        target.et_first_number = Utils.findRequiredViewAsType(source, R.id.contact_add_et_first_number, "field 'et_first_number'", EditText.class);
        target.et_second_number = Utils.findRequiredViewAsType(source, R.id.contact_add_et_second_number, "field 'et_second_number'", EditText.class);
        target.et_third_number = Utils.findRequiredViewAsType(source, R.id.contact_add_et_third_number, "field 'et_third_number'", EditText.class);
        target.et_fourth_number = Utils.findRequiredViewAsType(source, R.id.contact_add_et_fourth_number, "field 'et_fourth_number'", EditText.class);

        // Four spinners, one beside each of the four number inputs bound above.
        target.first_spinner = Utils.findRequiredViewAsType(source, R.id.contact_add_first_spinner, "field 'first_spinner'", Spinner.class);
        target.second_spinner = Utils.findRequiredViewAsType(source, R.id.contact_add_second_spinner, "field 'second_spinner'", Spinner.class);
        target.third_spinner = Utils.findRequiredViewAsType(source, R.id.contact_add_third_spinner, "field 'third_spinner'", Spinner.class);
        target.fourth_spinner = Utils.findRequiredViewAsType(source, R.id.contact_add_fourth_spinner, "field 'fourth_spinner'", Spinner.class);

        // The four number rows and the extra email row are bound as containers, separately from
        // the EditTexts inside them.
        target.v_first_number = Utils.findRequiredViewAsType(source, R.id.contact_add_v_first_number_field, "field 'v_first_number'", RelativeLayout.class);
        target.v_second_number = Utils.findRequiredViewAsType(source, R.id.contact_add_v_second_number_field, "field 'v_second_number'", RelativeLayout.class);
        target.v_third_number = Utils.findRequiredViewAsType(source, R.id.contact_add_v_third_number_field, "field 'v_third_number'", RelativeLayout.class);
        target.v_fourth_number = Utils.findRequiredViewAsType(source, R.id.contact_add_v_fourth_number_field, "field 'v_fourth_number'", RelativeLayout.class);
        target.v_email_extra = Utils.findRequiredViewAsType(source, R.id.contact_add_v_email_extra, "field 'v_email_extra'", RelativeLayout.class);
        target.et_email_extra = Utils.findRequiredViewAsType(source, R.id.contact_add_et_email_extra, "field 'et_email_extra'", EditText.class);

        view = Utils.findRequiredView(source, R.id.contact_add_imgbtn_number_add, "field 'imgbtn_number_add' and method 'onClickNumberFieldAdd'");
        target.imgbtn_number_add = Utils.castView(view, R.id.contact_add_imgbtn_number_add, "field 'imgbtn_number_add'", ImageButton.class);
        viewNumberAdd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickNumberFieldAdd();
            }
        });

        // This button is bound to the first-number remove id but only as a field, with no
        // listener. The second to fourth remove buttons get the opposite treatment further down: a
        // listener but no field.
        target.imgbtn_number_remove = Utils.findRequiredViewAsType(source, R.id.contact_add_imgbtn_first_number_remove, "field 'imgbtn_number_remove'", ImageButton.class);

        // Two containers for the email area: v_tv_email takes a RelativeLayout and v_email takes a
        // FrameLayout, so each layout id must hold that exact type.
        target.v_tv_email = Utils.findRequiredViewAsType(source, R.id.contact_add_v_email, "field 'v_tv_email'", RelativeLayout.class);
        target.v_email = Utils.findRequiredViewAsType(source, R.id.contact_add_v_email_input, "field 'v_email'", FrameLayout.class);

        view = Utils.findRequiredView(source, R.id.contact_add_imgbtn_email_add, "field 'imgbtn_email_add' and method 'onClickEmailFieldAdd'");
        target.imgbtn_email_add = Utils.castView(view, R.id.contact_add_imgbtn_email_add, "field 'imgbtn_email_add'", ImageButton.class);
        viewEmailAdd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickEmailFieldAdd();
            }
        });

        // Back, deny and agree are bound by method only. The target never receives these views, so
        // viewBack, viewDeny and viewAgree are what unbind uses to remove their listeners.
        view = Utils.findRequiredView(source, R.id.contact_add_imgbtn_back, "method 'onClickBack'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickBack();
            }
        });

        view = Utils.findRequiredView(source, R.id.contact_add_btn_deny, "method 'onClickDeny'");
        viewDeny = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickDeny();
            }
        });

        view = Utils.findRequiredView(source, R.id.contact_add_btn_agree, "method 'onClickAgree'");
        viewAgree = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickAgree();
            }
        });

        // Each remaining remove button calls its own handler on the target; none of them is stored
        // on the target.
        view = Utils.findRequiredView(source, R.id.contact_add_imgbtn_second_number_remove, "method 'onClickSecondNumberRemove'");
        viewSecondNumberRemove = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickSecondNumberRemove();
            }
        });

        view = Utils.findRequiredView(source, R.id.contact_add_imgbtn_third_number_remove, "method 'onClickThirdNumberRemove'");
        viewThirdNumberRemove = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickThirdNumberRemove();
            }
        });

        view = Utils.findRequiredView(source, R.id.contact_add_imgbtn_fourth_number_remove, "method 'onClickFourthNumberRemove'");
        viewFourthNumberRemove = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickFourthNumberRemove();
            }
        });

        view = Utils.findRequiredView(source, R.id.contact_add_imgbtn_email_remove, "method 'onClickEmailFieldRemove'");
        viewEmailRemove = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickEmailFieldRemove();
            }
        });
    }

    @Override
    public void unbind() {
        // Copies the field into a local so the null check and the field clearing below all work on
        // the same reference.
        T target = this.target;
        // A repeat call finds target already nulled by the last line of this method and fails
        // instead of clearing fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clears every field the constructor filled, so the target no longer holds views from a
        // layout that is being released.
        target.iv_image = null;
        target.et_name = null;
        target.et_email = null;
        target.et_first_number = null;
        target.et_second_number = null;
        target.et_third_number = null;
        target.et_fourth_number = null;

        target.first_spinner = null;
        target.second_spinner = null;
        target.third_spinner = null;
        target.fourth_spinner = null;

        target.v_first_number = null;
        target.v_second_number = null;
        target.v_third_number = null;
        target.v_fourth_number = null;
        target.v_email_extra = null;
        target.et_email_extra = null;

        target.imgbtn_number_add = null;
        target.imgbtn_number_remove = null;

        target.v_tv_email = null;
        target.v_email = null;

        target.imgbtn_email_add = null;

        // Each anonymous listener captures target, so a view that kept its listener would still
        // reach the target. The stored views are non-null here because the constructor sets all
        // ten, and each is nulled right after detaching.
        viewImage.setOnClickListener(null);
        viewImage = null;
        viewNumberAdd.setOnClickListener(null);
        viewNumberAdd = null;
        viewEmailAdd.setOnClickListener(null);
        viewEmailAdd = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewDeny.setOnClickListener(null);
        viewDeny = null;
        viewAgree.setOnClickListener(null);
        viewAgree = null;
        viewSecondNumberRemove.setOnClickListener(null);
        viewSecondNumberRemove = null;
        viewThirdNumberRemove.setOnClickListener(null);
        viewThirdNumberRemove = null;
        viewFourthNumberRemove.setOnClickListener(null);
        viewFourthNumberRemove = null;
        viewEmailRemove.setOnClickListener(null);
        viewEmailRemove = null;

        // Nulling target marks the binding as released; any later unbind call hits the check
        // above.
        this.target = null;
    }
}
