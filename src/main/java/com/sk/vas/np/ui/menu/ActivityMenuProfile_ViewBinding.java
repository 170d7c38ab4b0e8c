/*
 * Wires ActivityMenuProfile to its inflated layout. The constructor looks up the title view and
 * four clickable views in source. It stores the title in the activity's field and gives each
 * clickable view a listener that calls the matching onClick method on the activity. unbind undoes
 * this and may run only once. The views are kept in fields only so that their listeners can be
 * cleared then.
 */
package com.sk.vas.np.ui.menu;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sk.vas.np.R;

/**
 * Binds ActivityMenuProfile's title and routes the close button and the three choices to their
 * handlers.
 */
public class ActivityMenuProfile_ViewBinding<T extends ActivityMenuProfile> implements Unbinder {
  protected T target;

  private View btn_close;

  private View v_gallery;

  private View v_camera;

  private View v_default;

  /**
   * Each lookup throws if the id is absent from source and names the field or method in its
   * message, so a layout missing any of these views fails here rather than on the first click.
   */
  public ActivityMenuProfile_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'onClickClose'");
    btn_close = view;
    // A debouncing listener ignores a click that arrives before the previous one has been handled,
    // so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.v_gallery, "method 'onClickGallery'");
    v_gallery = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickGallery();
      }
    });
    view = Utils.findRequiredView(source, R.id.v_camera, "method 'onClickCamera'");
    v_camera = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCamera();
      }
    });
    view = Utils.findRequiredView(source, R.id.v_default, "method 'onClickDefault'");
    v_default = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDefault();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;

    btn_close.setOnClickListener(null);
    btn_close = null;
    v_gallery.setOnClickListener(null);
    v_gallery = null;
    v_camera.setOnClickListener(null);
    v_camera = null;
    v_default.setOnClickListener(null);
    v_default = null;

    this.target = null;
  }
}
