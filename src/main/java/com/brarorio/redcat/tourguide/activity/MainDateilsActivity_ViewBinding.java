/*
 * Binds MainDateilsActivity's webView field to the R.id.webview view under a root, by default the
 * window's decor view. unbind clears it and may run only once.
 */
package com.brarorio.redcat.tourguide.activity;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarorio.redcat.tourguide.R;

public class MainDateilsActivity_ViewBinding implements Unbinder {
    private MainDateilsActivity target;

    public MainDateilsActivity_ViewBinding(MainDateilsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public MainDateilsActivity_ViewBinding(MainDateilsActivity target, View source) {
        this.target = target;

        target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", WebView.class);
    }

    @Override
    public void unbind() {
        MainDateilsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only the field is cleared. Destroying the WebView is left to the activity's onDestroy.
        target.webView = null;
    }
}
