/*
 * Connects MainActivity's view fields and click handlers to the views under one root, and undoes
 * that in unbind. The constructor looks up each view by id, casts it to the field's type and
 * stores it on the activity. Views that take clicks are also kept in private fields so unbind can
 * detach their listeners. Clicks on the date card, place card and message icon go to
 * onMessageOrPickerClick, while six agreement-related views go to onAgreementClick. unbind works
 * once; a second call throws IllegalStateException.
 */
package com.brarorio.redcat.tourguide.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brarorio.redcat.tourguide.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class MainActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound. unbind sets it to null, and that null is what marks the bindings
     * as cleared.
     */
    private MainActivity target;

    /**
     * Each of these holds a view that gets a click listener in the constructor, including views
     * with no field on the activity, so unbind can still reach them to remove the listener.
     */
    private View view7f0800ba;
    private View view7f0800bb;
    private View view7f08008c;
    private View view7f0800b6;
    private View view7f080186;
    private View view7f080185;
    private View view7f0800b2;
    private View view7f0800b3;
    private View view7f0800b0;

    public MainActivity_ViewBinding(MainActivity target) {
        // Uses the window's decor view as the root, so every id must already be in the activity's
        // inflated layout when this runs, or the first missing lookup throws.
        this(target, target.getWindow().getDecorView());
    }

    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is not found under source or if the view has another type.
        // The quoted text names the field in that error message.
        target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
        target.tv_usr_name = Utils.findRequiredViewAsType(source, R.id.tv_usr_name, "field 'tv_usr_name'", TextView.class);
        target.tv_choose_date = Utils.findRequiredViewAsType(source, R.id.tv_choose_date, "field 'tv_choose_date'", TextView.class);
        target.tv_choose_place = Utils.findRequiredViewAsType(source, R.id.tv_choose_place, "field 'tv_choose_place'", TextView.class);
        target.iv_head = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'iv_head'", CircleImageView.class);
        target.tv_look_num = Utils.findRequiredViewAsType(source, R.id.tv_look_num, "field 'tv_look_num'", TextView.class);
        target.tv_look_time = Utils.findRequiredViewAsType(source, R.id.tv_look_time, "field 'tv_look_time'", TextView.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mFlMask = Utils.findRequiredViewAsType(source, R.id.fl_mask, "field 'mFlMask'", FrameLayout.class);
        // The view is fetched once and cast separately because the same object is stored in the
        // field, kept for unbind and given the listener.
        view = Utils.findRequiredView(source, R.id.layout_choose_date, "field 'mCvCDate' and method 'onMessageOrPickerClick'");
        target.mCvCDate = Utils.castView(view, R.id.layout_choose_date, "field 'mCvCDate'", CardView.class);
        view7f0800ba = view;
        // DebouncingOnClickListener ignores further clicks until the main thread has handled the
        // first, so a double tap does not run onMessageOrPickerClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMessageOrPickerClick(p0);
            }
        });
        // Same handler as the date card, so onMessageOrPickerClick has to tell the two apart by the
        // view it is given.
        view = Utils.findRequiredView(source, R.id.layout_choose_place, "field 'mCvCPlace' and method 'onMessageOrPickerClick'");
        target.mCvCPlace = Utils.castView(view, R.id.layout_choose_place, "field 'mCvCPlace'", CardView.class);
        view7f0800bb = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMessageOrPickerClick(p0);
            }
        });
        target.mRvCDate = Utils.findRequiredViewAsType(source, R.id.rv_choose_date, "field 'mRvCDate'", RecyclerView.class);
        target.mRvCPlace = Utils.findRequiredViewAsType(source, R.id.rv_choose_place, "field 'mRvCPlace'", RecyclerView.class);
        // This view and the next five all call onAgreementClick, so that method has to branch on
        // the clicked view's id.
        view = Utils.findRequiredView(source, R.id.flXieyi, "field 'flXieyi' and method 'onAgreementClick'");
        target.flXieyi = Utils.castView(view, R.id.flXieyi, "field 'flXieyi'", FrameLayout.class);
        view7f08008c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAgreementClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_seleter, "field 'iv_seleter' and method 'onAgreementClick'");
        target.iv_seleter = Utils.castView(view, R.id.iv_seleter, "field 'iv_seleter'", ImageView.class);
        view7f0800b6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAgreementClick(p0);
            }
        });
        // tvOut, tvIn, iv_agreement2 and iv_agreement3 have no activity field, so the private
        // field here is their only reference.
        view = Utils.findRequiredView(source, R.id.tvOut, "method 'onAgreementClick'");
        view7f080186 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAgreementClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvIn, "method 'onAgreementClick'");
        view7f080185 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAgreementClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_agreement2, "method 'onAgreementClick'");
        view7f0800b2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAgreementClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_agreement3, "method 'onAgreementClick'");
        view7f0800b3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAgreementClick(p0);
            }
        });
        // ivMessage goes to onMessageOrPickerClick, not to onAgreementClick like the agreement
        // views above it.
        view = Utils.findRequiredView(source, R.id.ivMessage, "method 'onMessageOrPickerClick'");
        view7f0800b0 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMessageOrPickerClick(p0);
            }
        });

        // homeTitle comes from the string resources of source's context, not from a view, and
        // unbind leaves it set.
        target.homeTitle = source.getContext().getResources().getString(R.string.title_home);
    }

    @Override
    public void unbind() {
        // The field is read into a local and cleared before any other work, so a second call to
        // unbind meets null and throws instead of running twice.
        MainActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only the view fields are cleared. After this the activity must not touch them until it
        // is bound again.
        target.recyclerview = null;
        target.tv_usr_name = null;
        target.tv_choose_date = null;
        target.tv_choose_place = null;
        target.iv_head = null;
        target.tv_look_num = null;
        target.tv_look_time = null;
        target.mTvTitle = null;
        target.mFlMask = null;
        target.mCvCDate = null;
        target.mCvCPlace = null;
        target.mRvCDate = null;
        target.mRvCPlace = null;
        target.flXieyi = null;
        target.iv_seleter = null;

        // Each listener captures the final target, so removing it stops the views from referencing
        // the activity after unbind.
        view7f0800ba.setOnClickListener(null);
        view7f0800ba = null;
        view7f0800bb.setOnClickListener(null);
        view7f0800bb = null;
        view7f08008c.setOnClickListener(null);
        view7f08008c = null;
        view7f0800b6.setOnClickListener(null);
        view7f0800b6 = null;
        view7f080186.setOnClickListener(null);
        view7f080186 = null;
        view7f080185.setOnClickListener(null);
        view7f080185 = null;
        view7f0800b2.setOnClickListener(null);
        view7f0800b2 = null;
        view7f0800b3.setOnClickListener(null);
        view7f0800b3 = null;
        view7f0800b0.setOnClickListener(null);
        view7f0800b0 = null;
    }
}
