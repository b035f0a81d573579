/*
 * Fills XieYiActivty's two TextView fields and wires its close button to onCLick. unbind nulls
 * those fields and removes the listener, and it may run only once.
 */
package com.brarorio.redcat.tourguide.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brarorio.redcat.tourguide.R;

public class XieYiActivty_ViewBinding implements Unbinder {
  private XieYiActivty target;

  private View ivCloseView;

  @UiThread
  public XieYiActivty_ViewBinding(XieYiActivty target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public XieYiActivty_ViewBinding(final XieYiActivty target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not a TextView. The
    // activity fields are written directly, so they must not be private.
    target.tv_message_title = Utils.findRequiredViewAsType(source, R.id.tv_message_title, "field 'tv_message_title'", TextView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ivClose, "method 'onCLick'");
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCLick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads target into a local before the field is cleared, so the activity's views can still be
    // nulled after the guard.
    XieYiActivty target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_message_title = null;
    target.text = null;

    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
  }
}
