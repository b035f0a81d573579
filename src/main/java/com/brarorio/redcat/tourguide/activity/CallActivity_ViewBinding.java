/*
 * Connects CallActivity's annotated view fields and its two click handlers to views found under a
 * root view, and undoes that in unbind. The constructor looks up each required view by ID and type
 * through Utils. It routes clicks on ll_dialing and ll_hangup through DebouncingOnClickListener to
 * onAnswerOrHangupClick. The one-argument constructor uses the window's decor view as the root.
 * unbind clears the fields and listeners and may run only once.
 */
package com.brarorio.redcat.tourguide.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brarorio.redcat.tourguide.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class CallActivity_ViewBinding implements Unbinder {
  private CallActivity target;

  private View dialingClickView;

  private View hangupClickView;

  public CallActivity_ViewBinding(CallActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CallActivity_ViewBinding(final CallActivity target, View source) {
    this.target = target;

    target.mCircleImageView = Utils.findRequiredViewAsType(source, R.id.iv_usr_head, "field 'mCircleImageView'", CircleImageView.class);
    target.tvUsrName = Utils.findRequiredViewAsType(source, R.id.tv_usr_name, "field 'tvUsrName'", TextView.class);
    target.tvJQName = Utils.findRequiredViewAsType(source, R.id.tv_jq_name, "field 'tvJQName'", TextView.class);
    View view;
    // ll_dialing is both a field and a click target. It is fetched once untyped, cast for the
    // field, and kept so that unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.ll_dialing, "field 'mLayoutDialing' and method 'onAnswerOrHangupClick'");
    target.mLayoutDialing = Utils.castView(view, R.id.ll_dialing, "field 'mLayoutDialing'", LinearLayout.class);
    dialingClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAnswerOrHangupClick(p0);
      }
    });
    target.wView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'wView'", WebView.class);
    target.layout_session = Utils.findRequiredViewAsType(source, R.id.layout_session, "field 'layout_session'", RelativeLayout.class);
    // ll_hangup has no field; its view is kept only so that unbind can detach the click listener.
    view = Utils.findRequiredView(source, R.id.ll_hangup, "method 'onAnswerOrHangupClick'");
    hangupClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAnswerOrHangupClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CallActivity target = this.target;
    // A second unbind throws instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCircleImageView = null;
    target.tvUsrName = null;
    target.tvJQName = null;
    target.mLayoutDialing = null;
    target.wView = null;
    target.layout_session = null;

    dialingClickView.setOnClickListener(null);
    dialingClickView = null;
    hangupClickView.setOnClickListener(null);
    hangupClickView = null;
  }
}
