/*
 * Binds the contact-editing activity's views to its fields and click handlers. The constructor
 * finds each view by id in the source view and stores it in a field of the target activity. Four
 * views also get a debouncing click listener that calls a no-argument handler on the target, and
 * those four are kept in private fields. unbind() nulls the target's view fields, removes the four
 * listeners and drops the target. Call it at most once after construction, because a second call
 * throws.
 */
package com.sk.vas.np.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sk.vas.np.R;

public class ActivityContactUpdate_ViewBinding<T extends ActivityContactUpdate> implements Unbinder {
  /**
   * The activity whose fields are filled. unbind() sets it to null, and that null is how a
   * repeated unbind() is detected.
   */
  protected T target;

  /**
   * Held only so unbind() can remove the image view's click listener. viewBack, viewDeny and
   * viewAgree serve the same purpose for their buttons.
   */
  private View viewImage;

  private View viewBack;

  private View viewDeny;

  private View viewAgree;

  public ActivityContactUpdate_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from source or the view is not a TextView,
    // and the quoted field name appears in the message. The field name says update while the id
    // says add, so search by the id when editing the layout.
    target.contact_update_title = Utils.findRequiredViewAsType(source, R.id.contact_add_title, "field 'contact_update_title'", TextView.class);
    // The view is looked up once as a plain View. castView then checks that it is an ImageView
    // before it becomes iv_image, and the same object becomes the click target.
    view = Utils.findRequiredView(source, R.id.contact_add_iv_image, "field 'iv_image' and method 'onClickGetImage'");
    target.iv_image = Utils.castView(view, R.id.contact_add_iv_image, "field 'iv_image'", ImageView.class);
    viewImage = view;
    // DebouncingOnClickListener drops a click that arrives before the main thread re-enables
    // clicks after the previous one. A fast double tap therefore runs onClickGetImage once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGetImage();
      }
    });
    // Each of the four number slots binds an EditText, a Spinner, a RelativeLayout container and a
    // remove ImageButton in the blocks below. imgbtn_add is a single button for all slots.
    target.et_name = Utils.findRequiredViewAsType(source, R.id.contact_add_et_name, "field 'et_name'", EditText.class);
    target.et_first_number = Utils.findRequiredViewAsType(source, R.id.contact_add_et_first_number, "field 'et_first_number'", EditText.class);
    target.et_second_number = Utils.findRequiredViewAsType(source, R.id.contact_add_et_second_number, "field 'et_second_number'", EditText.class);
    target.et_third_number = Utils.findRequiredViewAsType(source, R.id.contact_add_et_third_number, "field 'et_third_number'", EditText.class);
    target.et_fourth_number = Utils.findRequiredViewAsType(source, R.id.contact_add_et_fourth_number, "field 'et_fourth_number'", EditText.class);
    target.first_spinner = Utils.findRequiredViewAsType(source, R.id.contact_add_first_spinner, "field 'first_spinner'", Spinner.class);
    target.second_spinner = Utils.findRequiredViewAsType(source, R.id.contact_add_second_spinner, "field 'second_spinner'", Spinner.class);
    target.third_spinner = Utils.findRequiredViewAsType(source, R.id.contact_add_third_spinner, "field 'third_spinner'", Spinner.class);
    target.fourth_spinner = Utils.findRequiredViewAsType(source, R.id.contact_add_fourth_spinner, "field 'fourth_spinner'", Spinner.class);
    target.v_first_number = Utils.findRequiredViewAsType(source, R.id.contact_add_v_first_number_field, "field 'v_first_number'", RelativeLayout.class);
    target.v_second_number = Utils.findRequiredViewAsType(source, R.id.contact_add_v_second_number_field, "field 'v_second_number'", RelativeLayout.class);
    target.v_third_number = Utils.findRequiredViewAsType(source, R.id.contact_add_v_third_number_field, "field 'v_third_number'", RelativeLayout.class);
    target.v_fourth_number = Utils.findRequiredViewAsType(source, R.id.contact_add_v_fourth_number_field, "field 'v_fourth_number'", RelativeLayout.class);
    target.v_email = Utils.findRequiredViewAsType(source, R.id.contact_add_v_email, "field 'v_email'", RelativeLayout.class);
    target.v_email_input = Utils.findRequiredViewAsType(source, R.id.contact_add_v_email_input, "field 'v_email_input'", FrameLayout.class);
    target.imgbtn_add = Utils.findRequiredViewAsType(source, R.id.contact_add_imgbtn_number_add, "field 'imgbtn_add'", ImageButton.class);
    target.imgbtn_remove = Utils.findRequiredViewAsType(source, R.id.contact_add_imgbtn_first_number_remove, "field 'imgbtn_remove'", ImageButton.class);
    target.imgbtn_second_remove = Utils.findRequiredViewAsType(source, R.id.contact_add_imgbtn_second_number_remove, "field 'imgbtn_second_remove'", ImageButton.class);
    target.imgbtn_third_remove = Utils.findRequiredViewAsType(source, R.id.contact_add_imgbtn_third_number_remove, "field 'imgbtn_third_remove'", ImageButton.class);
    target.imgbtn_fourth_remove = Utils.findRequiredViewAsType(source, R.id.contact_add_imgbtn_fourth_number_remove, "field 'imgbtn_fourth_remove'", ImageButton.class);
    target.et_email = Utils.findRequiredViewAsType(source, R.id.contact_add_et_email, "field 'et_email'", EditText.class);
    target.et_email_extra = Utils.findRequiredViewAsType(source, R.id.contact_add_et_email_extra, "field 'et_email_extra'", EditText.class);
    // Back, deny and agree are bound only for their handlers and are assigned to no target field,
    // so viewBack, viewDeny and viewAgree are the only references kept here.
    view = Utils.findRequiredView(source, R.id.contact_add_imgbtn_back, "method 'onClickBack'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.contact_add_btn_deny, "method 'onClickDeny'");
    viewDeny = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDeny();
      }
    });
    view = Utils.findRequiredView(source, R.id.contact_add_btn_agree, "method 'onClickAgree'");
    viewAgree = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAgree();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // On a second unbind() the target is already null, so the method throws before touching any
    // cleared field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling these drops the activity's references to the views, so they do not outlive the
    // binding through the activity.
    target.contact_update_title = null;
    target.iv_image = null;
    target.et_name = null;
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
    target.v_email = null;
    target.v_email_input = null;
    target.imgbtn_add = null;
    target.imgbtn_remove = null;
    target.imgbtn_second_remove = null;
    target.imgbtn_third_remove = null;
    target.imgbtn_fourth_remove = null;
    target.et_email = null;
    target.et_email_extra = null;

    // Each listener captures the final target, so it must be detached before the reference is
    // dropped or a later click would still call into the activity.
    viewImage.setOnClickListener(null);
    viewImage = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewDeny.setOnClickListener(null);
    viewDeny = null;
    viewAgree.setOnClickListener(null);
    viewAgree = null;

    // Cleared last, so any later unbind() fails the null check at the top.
    this.target = null;
  }
}
