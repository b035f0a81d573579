/*
 * Binds MessageDailsActivity's four text fields to their views under a root, by default the
 * window's decor view, and sends clicks on the close icon to onClick. unbind nulls the fields and
 * removes the listener. It works once; a second call throws IllegalStateException because target
 * is already null.
 */
package com.brarorio.redcat.tourguide.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brarorio.redcat.tourguide.R;

public class MessageDailsActivity_ViewBinding implements Unbinder {
    private MessageDailsActivity target;

    private View view7f0800af;

    public MessageDailsActivity_ViewBinding(MessageDailsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public MessageDailsActivity_ViewBinding(final MessageDailsActivity target, View source) {
        this.target = target;

        View view;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_message_title, "field 'tvTitle'", TextView.class);
        target.tvContentTitle = Utils.findRequiredViewAsType(source, R.id.tvContentTitle, "field 'tvContentTitle'", TextView.class);
        target.tvContentTime = Utils.findRequiredViewAsType(source, R.id.tvContentTime, "field 'tvContentTime'", TextView.class);
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tvContent, "field 'tvContent'", TextView.class);
        // The close icon has no field, so it is found without a cast and kept only in view7f0800af
        // for unbind.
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
        MessageDailsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.tvContentTitle = null;
        target.tvContentTime = null;
        target.tvContent = null;

        // Clearing the listener drops the anonymous listener that captured target, so the icon no
        // longer reaches the finished activity.
        view7f0800af.setOnClickListener(null);
        view7f0800af = null;
    }
}
