/*
 * Binds the main activity's views, two click handlers and four integer resources to its fields.
 * The constructor finds each view by id in source. It wires debouncing click listeners on the menu
 * button and the floating action button. It then reads the switch slider's animation and
 * click-limit integers from the source view's resources. unbind() clears the view fields, removes
 * both listeners and drops the target, and calling it twice throws.
 */
package com.sk.vas.np.ui;

import android.content.res.Resources;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sk.vas.np.R;

public class ActivityMain_ViewBinding<T extends ActivityMain> implements Unbinder {
  protected T target;

  private View viewMenu;

  private View viewFab;

  public ActivityMain_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Bound as a plain View with no type check, so any view type carrying this id is accepted.
    target.v_progress = Utils.findRequiredView(source, R.id.v_progress, "field 'v_progress'");
    // btn_menu is also stored as a plain View, and the same object is kept in viewMenu so unbind()
    // can remove its listener.
    view = Utils.findRequiredView(source, R.id.btn_menu, "field 'btn_menu' and method 'onClickMenu'");
    target.btn_menu = view;
    viewMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMenu();
      }
    });
    view = Utils.findRequiredView(source, R.id.fab, "field 'fab' and method 'onFloatingButtonClick'");
    target.fab = Utils.castView(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
    viewFab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Unlike the other handlers in these bindings, onFloatingButtonClick receives the clicked
        // view, which is always the fab because the listener is set only there.
        target.onFloatingButtonClick(p0);
      }
    });
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.switch_slider = Utils.findRequiredViewAsType(source, R.id.switch_slider, "field 'switch_slider'", LinearLayout.class);
    target.switch_thumb = Utils.findRequiredViewAsType(source, R.id.switch_thumb, "field 'switch_thumb'", RelativeLayout.class);
    target.bg_switch_slider = Utils.findRequiredViewAsType(source, R.id.bg_switch_slider, "field 'bg_switch_slider'", ImageView.class);
    target.v_switch_on = Utils.findRequiredViewAsType(source, R.id.v_switch_on, "field 'v_switch_on'", RelativeLayout.class);
    target.v_switch_concealer = Utils.findRequiredView(source, R.id.v_switch_concealer, "field 'v_switch_concealer'");
    target.tv_switch_off = Utils.findRequiredViewAsType(source, R.id.tv_switch_off, "field 'tv_switch_off'", TextView.class);
    target.tv_switch_on = Utils.findRequiredViewAsType(source, R.id.tv_switch_on, "field 'tv_switch_on'", TextView.class);
    // The four integers are read once at binding time, so the target holds plain values copied
    // from the resources, not live lookups.
    Resources res = source.getResources();
    target.switch_slider_short_anim = res.getInteger(R.integer.switch_slider_short_anim);
    target.switch_slider_long_anim = res.getInteger(R.integer.switch_slider_long_anim);
    target.switch_slider_click_length_max = res.getInteger(R.integer.switch_slider_click_length_max);
    target.switch_slider_click_tolerance = res.getInteger(R.integer.switch_slider_click_tolerance);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Only view fields are cleared; the four integers stay on the target.
    target.v_progress = null;
    target.btn_menu = null;
    target.fab = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.switch_slider = null;
    target.switch_thumb = null;
    target.bg_switch_slider = null;
    target.v_switch_on = null;
    target.v_switch_concealer = null;
    target.tv_switch_off = null;
    target.tv_switch_on = null;

    viewMenu.setOnClickListener(null);
    viewMenu = null;
    viewFab.setOnClickListener(null);
    viewFab = null;

    // Cleared last, so a later unbind() fails the null check and throws.
    this.target = null;
  }
}
