/*
 * Binds LoginActivity's input fields, selector image, click handlers and title string from a view
 * tree, and releases them again in unbind. The constructor looks up each view by id and assigns
 * the fields into the activity. It attaches debouncing click listeners that forward to
 * onCheckXieyi or login. It then reads the title from resources. unbind clears the same references
 * and listeners, and it may run only once.
 */
package com.brarorio.redcat.tourguide.activity;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brarorio.redcat.tourguide.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View ivAgreement2View;

  private View ivAgreement3View;

  private View btnLoginView;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // The one-argument form uses the activity's decor view as the root, so ids are searched across
    // the whole window.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    target.et_account = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'et_account'", EditText.class);
    // The field et_pasword is looked up by the id pasword, so renaming either side means keeping
    // this pairing.
    target.et_pasword = Utils.findRequiredViewAsType(source, R.id.pasword, "field 'et_pasword'", EditText.class);
    target.iv_seleter = Utils.findRequiredViewAsType(source, R.id.iv_seleter, "field 'iv_seleter'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_agreement2, "method 'onCheckXieyi'");
    // The view is kept only so unbind can detach its listener.
    ivAgreement2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckXieyi(p0);
      }
    });
    // Both agreement images forward to the same onCheckXieyi, which receives the tapped view as
    // its argument.
    view = Utils.findRequiredView(source, R.id.iv_agreement3, "method 'onCheckXieyi'");
    ivAgreement3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckXieyi(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'login'");
    btnLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login();
      }
    });

    Context context = source.getContext();
    // loginTitle is a plain string, so unbind leaves it in place.
    target.loginTitle = context.getResources().getString(R.string.title_login);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_account = null;
    target.et_pasword = null;
    target.iv_seleter = null;

    ivAgreement2View.setOnClickListener(null);
    ivAgreement2View = null;
    ivAgreement3View.setOnClickListener(null);
    ivAgreement3View = null;
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
  }
}
