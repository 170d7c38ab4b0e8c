/*
 * Wires an ActivityMenu instance to the views of a laid-out hierarchy using ButterKnife's helpers,
 * and later undoes that wiring. The constructor looks up each required view under source by id and
 * stores typed references in the target's fields. It attaches debounced click listeners that call
 * the target's onClick methods, and copies three integer resources into the target. It also keeps
 * its own raw reference to every view that received a listener, because unbind needs those
 * references to detach the listeners after the target's fields are cleared. The constructor runs
 * first, and unbind may run only once.
 */
package com.sk.vas.np.ui.menu;

import android.content.res.Resources;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sk.vas.np.R;

/**
 * T lets the same binding serve ActivityMenu or a subclass; because the binding writes the
 * target's fields and calls its handler methods directly, those members must be visible from this
 * package.
 */
public class ActivityMenu_ViewBinding<T extends ActivityMenu> implements Unbinder {
  /**
   * Set in the constructor and set to null at the end of unbind; unbind treats null here as a sign
   * it was already called.
   */
  protected T target;

  /**
   * Each of these View fields holds the same view that received a click listener, kept only so
   * unbind can remove that listener; plain View is enough because only setOnClickListener is
   * called on them.
   */
  private View v_profile;

  private View tv_profile_badge_on;

  private View tv_profile_badge_off;

  private View tv_service_number;

  private View v_onoff;

  private View v_autoauth_onoff;

  private View v_passwd_onoff;

  private View v_fingerprint_onoff;

  private View v_indicator_onoff;

  private View v_ringtone;

  private View v_service_state;

  private View btn_close;

  private View btn_menu_help;

  private View btn_menu_notice;

  private View btn_menu_version;

  private View v_contract;

  private View v_policy;

  private View v_oss;

  private View v_benefit;

  private View v_ad;

  /**
   * Every lookup goes through source, so source must contain all the ids below. A missing id makes
   * Utils throw IllegalStateException with the quoted field or method description, and a view of
   * the wrong class makes the cast throw, so binding stops at the first bad view.
   */
  public ActivityMenu_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each view that needs a listener, with or without a field on the target.
    View view;
    // Views that the target only reads or changes are found and cast in one step with
    // findRequiredViewAsType.
    target.v_bg_profile = Utils.findRequiredViewAsType(source, R.id.v_bg_profile, "field 'v_bg_profile'", RelativeLayout.class);
    target.iv_bg_profile_new = Utils.findRequiredViewAsType(source, R.id.iv_bg_profile_new, "field 'iv_bg_profile_new'", ImageView.class);
    // Views that need both a field and a click handler are found once, with a description naming
    // both, and then cast separately, so one View instance becomes the target's field, this
    // binding's field and the listener's owner.
    view = Utils.findRequiredView(source, R.id.v_profile, "field 'v_profile' and method 'onClickProfile'");
    target.v_profile = Utils.castView(view, R.id.v_profile, "field 'v_profile'", RelativeLayout.class);
    v_profile = view;
    // DebouncingOnClickListener drops further clicks, on this or any other debounced view, until
    // the main thread processes a posted re-enable, so a double tap calls onClickProfile only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickProfile();
      }
    });
    target.iv_profile = Utils.findRequiredViewAsType(source, R.id.iv_profile, "field 'iv_profile'", ImageView.class);
    target.iv_profile_new = Utils.findRequiredViewAsType(source, R.id.iv_profile_new, "field 'iv_profile_new'", ImageView.class);
    // The badge-on and badge-off texts each get their own handler, onClickBadgeOn and
    // onClickBadgeOff, rather than one shared method.
    view = Utils.findRequiredView(source, R.id.tv_profile_badge_on, "field 'tv_profile_badge_on' and method 'onClickBadgeOn'");
    target.tv_profile_badge_on = Utils.castView(view, R.id.tv_profile_badge_on, "field 'tv_profile_badge_on'", TextView.class);
    tv_profile_badge_on = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBadgeOn();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_profile_badge_off, "field 'tv_profile_badge_off' and method 'onClickBadgeOff'");
    target.tv_profile_badge_off = Utils.castView(view, R.id.tv_profile_badge_off, "field 'tv_profile_badge_off'", TextView.class);
    tv_profile_badge_off = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBadgeOff();
      }
    });
    // tv_service_type is display-only, while the neighbouring tv_service_number also receives
    // clicks.
    target.tv_service_type = Utils.findRequiredViewAsType(source, R.id.tv_service_type, "field 'tv_service_type'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_service_number, "field 'tv_service_number' and method 'onClickServiceNumber'");
    target.tv_service_number = Utils.castView(view, R.id.tv_service_number, "field 'tv_service_number'", TextView.class);
    tv_service_number = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickServiceNumber();
      }
    });
    view = Utils.findRequiredView(source, R.id.v_onoff, "field 'v_onoff' and method 'onClickOnOff'");
    target.v_onoff = Utils.castView(view, R.id.v_onoff, "field 'v_onoff'", RelativeLayout.class);
    v_onoff = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickOnOff();
      }
    });
    // The check box that shows this row's state gets no listener of its own; only the v_onoff row
    // calls onClickOnOff. The same split holds for the auto-auth, password, fingerprint and
    // indicator rows below.
    target.check_onoff_state = Utils.findRequiredViewAsType(source, R.id.check_onoff_state, "field 'check_onoff_state'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.v_autoauth_onoff, "field 'v_autoauth_onoff' and method 'onClickAutoAuth'");
    target.v_autoauth_onoff = Utils.castView(view, R.id.v_autoauth_onoff, "field 'v_autoauth_onoff'", RelativeLayout.class);
    v_autoauth_onoff = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAutoAuth();
      }
    });
    target.check_autoauth_onoff_state = Utils.findRequiredViewAsType(source, R.id.check_autoauth_onoff_state, "field 'check_autoauth_onoff_state'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.v_passwd_onoff, "field 'v_passwd_onoff' and method 'onClickOnOffPasswd'");
    target.v_passwd_onoff = Utils.castView(view, R.id.v_passwd_onoff, "field 'v_passwd_onoff'", RelativeLayout.class);
    v_passwd_onoff = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickOnOffPasswd();
      }
    });
    target.check_passwd_onoff_state = Utils.findRequiredViewAsType(source, R.id.check_passwd_onoff_state, "field 'check_passwd_onoff_state'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.v_fingerprint_onoff, "field 'v_fingerprint_onoff' and method 'onClickOnOffFingerPrint'");
    target.v_fingerprint_onoff = Utils.castView(view, R.id.v_fingerprint_onoff, "field 'v_fingerprint_onoff'", RelativeLayout.class);
    v_fingerprint_onoff = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickOnOffFingerPrint();
      }
    });
    target.check_fingerprint_onoff_state = Utils.findRequiredViewAsType(source, R.id.check_fingerprint_onoff_state, "field 'check_fingerprint_onoff_state'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.v_indicator_onoff, "field 'v_indicator_onoff' and method 'onClickIndicator'");
    target.v_indicator_onoff = Utils.castView(view, R.id.v_indicator_onoff, "field 'v_indicator_onoff'", RelativeLayout.class);
    v_indicator_onoff = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickIndicator();
      }
    });
    target.check_indicator_onoff_state = Utils.findRequiredViewAsType(source, R.id.check_indicator_onoff_state, "field 'check_indicator_onoff_state'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.v_ringtone, "field 'v_ringtone' and method 'onClickRingtone'");
    target.v_ringtone = Utils.castView(view, R.id.v_ringtone, "field 'v_ringtone'", RelativeLayout.class);
    v_ringtone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRingtone();
      }
    });
    // Both ringtone text views are display-only; clicks reach onClickRingtone only through the
    // v_ringtone row.
    target.tv_ringtone = Utils.findRequiredViewAsType(source, R.id.tv_ringtone, "field 'tv_ringtone'", TextView.class);
    target.tv_ringtone_sub = Utils.findRequiredViewAsType(source, R.id.tv_ringtone_sub, "field 'tv_ringtone_sub'", TextView.class);
    view = Utils.findRequiredView(source, R.id.v_service_state, "field 'v_service_state' and method 'onClickServiceState'");
    target.v_service_state = Utils.castView(view, R.id.v_service_state, "field 'v_service_state'", RelativeLayout.class);
    v_service_state = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickServiceState();
      }
    });
    target.tv_service_state = Utils.findRequiredViewAsType(source, R.id.tv_service_state, "field 'tv_service_state'", TextView.class);
    // v_bg_dim, v_menu_drawer_thumb and v_progress are bound as plain View with findRequiredView,
    // so no class is checked for them.
    target.v_bg_dim = Utils.findRequiredView(source, R.id.v_bg_dim, "field 'v_bg_dim'");
    target.v_menu_drawer = Utils.findRequiredViewAsType(source, R.id.v_menu_drawer, "field 'v_menu_drawer'", RelativeLayout.class);
    target.v_menu_drawer_thumb = Utils.findRequiredView(source, R.id.v_menu_drawer_thumb, "field 'v_menu_drawer_thumb'");
    target.v_progress = Utils.findRequiredView(source, R.id.v_progress, "field 'v_progress'");
    // From here on, views have a handler but no field on the target. The description names only
    // the method, and the view is held only in this binding's field.
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'onClickClose'");
    btn_close = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_menu_help, "method 'onClickHelp'");
    btn_menu_help = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickHelp();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_menu_notice, "method 'onClickNotice'");
    btn_menu_notice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickNotice();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_menu_version, "method 'onClickVersion'");
    btn_menu_version = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickVersion();
      }
    });
    view = Utils.findRequiredView(source, R.id.v_contract, "method 'onClickContract'");
    v_contract = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickContract();
      }
    });
    view = Utils.findRequiredView(source, R.id.v_policy, "method 'onClickPolicy'");
    v_policy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPolicy();
      }
    });
    view = Utils.findRequiredView(source, R.id.v_oss, "method 'onClickOSS'");
    v_oss = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickOSS();
      }
    });
    view = Utils.findRequiredView(source, R.id.v_benefit, "method 'onClickBenefit'");
    v_benefit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBenefit();
      }
    });
    view = Utils.findRequiredView(source, R.id.v_ad, "method 'onClickAd'");
    v_ad = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAd();
      }
    });

    // Resources come from the source view and are read once at bind time; the target receives
    // plain int copies.
    Resources res = source.getResources();

    target.config_mediumAnimTime = res.getInteger(R.integer.config_mediumAnimTime);
    target.config_shortAnimTime = res.getInteger(R.integer.config_shortAnimTime);
    // The target field name differs from the resource name: thumb_click_tolerance receives
    // switch_slider_click_tolerance.
    target.thumb_click_tolerance = res.getInteger(R.integer.switch_slider_click_tolerance);
  }

  /**
   * A second call throws IllegalStateException, because the first call ends by setting target to
   * null.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every view field set on the target in the constructor is cleared, including those that have
    // listeners, so the target must not touch these views after unbind.
    target.v_bg_profile = null;
    target.iv_bg_profile_new = null;
    target.v_profile = null;
    target.iv_profile = null;
    target.iv_profile_new = null;
    target.tv_profile_badge_on = null;
    target.tv_profile_badge_off = null;
    target.tv_service_type = null;
    target.tv_service_number = null;
    target.v_onoff = null;
    target.check_onoff_state = null;
    target.v_autoauth_onoff = null;
    target.check_autoauth_onoff_state = null;
    target.v_passwd_onoff = null;
    target.check_passwd_onoff_state = null;
    target.v_fingerprint_onoff = null;
    target.check_fingerprint_onoff_state = null;
    target.v_indicator_onoff = null;
    target.check_indicator_onoff_state = null;
    target.v_ringtone = null;
    target.tv_ringtone = null;
    target.tv_ringtone_sub = null;
    target.v_service_state = null;
    target.tv_service_state = null;
    target.v_bg_dim = null;
    target.v_menu_drawer = null;
    target.v_menu_drawer_thumb = null;
    target.v_progress = null;

    // Listeners are removed through this binding's own references, because the target's fields are
    // already null and the method-only views were never stored on the target.
    v_profile.setOnClickListener(null);
    v_profile = null;
    tv_profile_badge_on.setOnClickListener(null);
    tv_profile_badge_on = null;
    tv_profile_badge_off.setOnClickListener(null);
    tv_profile_badge_off = null;
    tv_service_number.setOnClickListener(null);
    tv_service_number = null;
    v_onoff.setOnClickListener(null);
    v_onoff = null;
    v_autoauth_onoff.setOnClickListener(null);
    v_autoauth_onoff = null;
    v_passwd_onoff.setOnClickListener(null);
    v_passwd_onoff = null;
    v_fingerprint_onoff.setOnClickListener(null);
    v_fingerprint_onoff = null;
    v_indicator_onoff.setOnClickListener(null);
    v_indicator_onoff = null;
    v_ringtone.setOnClickListener(null);
    v_ringtone = null;
    v_service_state.setOnClickListener(null);
    v_service_state = null;
    btn_close.setOnClickListener(null);
    btn_close = null;
    btn_menu_help.setOnClickListener(null);
    btn_menu_help = null;
    btn_menu_notice.setOnClickListener(null);
    btn_menu_notice = null;
    btn_menu_version.setOnClickListener(null);
    btn_menu_version = null;
    v_contract.setOnClickListener(null);
    v_contract = null;
    v_policy.setOnClickListener(null);
    v_policy = null;
    v_oss.setOnClickListener(null);
    v_oss = null;
    v_benefit.setOnClickListener(null);
    v_benefit = null;
    v_ad.setOnClickListener(null);
    v_ad = null;

    this.target = null;
  }
}
