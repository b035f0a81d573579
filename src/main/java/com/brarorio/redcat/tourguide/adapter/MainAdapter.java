/*
 * Binds museum entries to rows, each with a name, a level label and a picture. Only the first
 * picture is loaded, and a default image is used when there is none or when loading fails.
 */
package com.brarorio.redcat.tourguide.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brarorio.redcat.tourguide.R;
import com.brarorio.redcat.tourguide.bean.MuseumListBean;

import java.util.List;

public class MainAdapter extends BaseQuickAdapter<MuseumListBean.ContentDTO, BaseViewHolder> {
    public MainAdapter(List<MuseumListBean.ContentDTO> data) {
        super(R.layout.item_main, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MuseumListBean.ContentDTO item) {
        helper.setText(R.id.tv_name, item.getName())
        .setText(R.id.tv_bname, item.getLevel());
        ImageView iv=helper.getView(R.id.iv_item);
        // With null or empty pics the default image is shown, so a recycled row drops the image
        // it last showed.
        if (item.getPics()!=null&&item.getPics().size()>0){
            // The placeholder shows while the image loads, and error shows the same default image
            // if the load fails.
            Glide.with(getContext()).load(item.getPics().get(0))
                    .placeholder(R.drawable.ic_default_img)
                    .error(R.drawable.ic_default_img).into(iv);
        } else {
            // Cancels any load still pending for this recycled view, so a late image does not
            // replace the default that is set next.
            Glide.with(getContext()).clear(iv);
            iv.setImageResource(R.drawable.ic_default_img);
        }
    }
}
