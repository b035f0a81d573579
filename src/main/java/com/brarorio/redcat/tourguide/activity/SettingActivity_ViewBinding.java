/*
 * Connects SettingActivity's four clickable views to its onClick method and disconnects them
 * again. The constructor looks each view up under a root view, keeps it in a field and attaches a
 * debouncing listener that forwards the click. unbind reverses this, and it may run only once per
 * binding.
 */
package com.brarorio.redcat.tourguide.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brarorio.redcat.tourguide.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  private View ivCloseView;

  private View tvYinsiView;

  private View tvUserView;

  private View tvOutView;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // With no root given, the activity window's decor view is used, so the layout must already be
    // set before this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, and the "method 'onClick'"
    // text is used in that error message.
    view = Utils.findRequiredView(source, R.id.ivClose, "method 'onClick'");
    ivCloseView = view;
    // ButterKnife's DebouncingOnClickListener ignores a second click that arrives before the first
    // has been handled, so a double tap does not open two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvYinsi, "method 'onClick'");
    tvYinsiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvUser, "method 'onClick'");
    tvUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvOut, "method 'onClick'");
    tvOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
    @CallSuper
  public void unbind() {
    // A second unbind call fails here, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing each listener drops the anonymous listener that holds the activity, so the views no
    // longer keep it alive.
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    tvYinsiView.setOnClickListener(null);
    tvYinsiView = null;
    tvUserView.setOnClickListener(null);
    tvUserView = null;
    tvOutView.setOnClickListener(null);
    tvOutView = null;
  }
}
