/*
 * Binds MessageActivity's two tab labels, their two underline views and the list to fields, and
 * routes clicks on both tabs and on the close icon to the one onClick method. Views with listeners
 * are also held in private fields so unbind can detach them. unbind clears everything once and
 * throws IllegalStateException if called again.
 */
package com.brarorio.redcat.tourguide.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brarorio.redcat.tourguide.R;

public class MessageActivity_ViewBinding implements Unbinder {
    private MessageActivity target;

    private View view7f080180;
    private View view7f080181;
    private View view7f0800af;

    public MessageActivity_ViewBinding(MessageActivity target) {
        // With the decor view as the root, the activity's layout must already be set, since each
        // required lookup throws when its id is missing.
        this(target, target.getWindow().getDecorView());
    }

    public MessageActivity_ViewBinding(final MessageActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.tv01, "field 'tv01' and method 'onClick'");
        target.tv01 = Utils.castView(view, R.id.tv01, "field 'tv01'", TextView.class);
        view7f080180 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv02, "field 'tv02' and method 'onClick'");
        target.tv02 = Utils.castView(view, R.id.tv02, "field 'tv02'", TextView.class);
        view7f080181 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The underlines are kept as plain View, so no cast is made; the activity only changes
        // their visibility.
        target.view01 = Utils.findRequiredView(source, R.id.view01, "field 'view01'");
        target.view02 = Utils.findRequiredView(source, R.id.view02, "field 'view02'");
        target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
        // ivClose has no field, so the private one here is the only reference needed to remove its
        // listener.
        view = Utils.findRequiredView(source, R.id.ivClose, "method 'onClick'");
        view7f0800af = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        MessageActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv01 = null;
        target.tv02 = null;
        target.view01 = null;
        target.view02 = null;
        target.recyclerview = null;

        // Removing the listeners drops the anonymous listeners that capture target, so the views
        // no longer reach the activity.
        view7f080180.setOnClickListener(null);
        view7f080180 = null;
        view7f080181.setOnClickListener(null);
        view7f080181 = null;
        view7f0800af.setOnClickListener(null);
        view7f0800af = null;
    }
}
