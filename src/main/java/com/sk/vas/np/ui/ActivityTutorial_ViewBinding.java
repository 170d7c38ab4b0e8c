/*
 * Binds a tutorial activity's pager and circle page indicator from an inflated root view, and
 * nulls both again on unbind.
 */
package com.sk.vas.np.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sk.vas.np.R;
import com.viewpagerindicator.CirclePageIndicator;

public class ActivityTutorial_ViewBinding<T extends ActivityTutorial> implements Unbinder {
  protected T target;

  public ActivityTutorial_ViewBinding(T target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", CirclePageIndicator.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.viewPager = null;
    target.indicator = null;

    this.target = null;
  }
}
