/*
 * Binds message entries to rows, showing the title, creation time text and rich-text content. The
 * content is rendered into the row's TextView with image borders hidden.
 */
package com.brarorio.redcat.tourguide.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brarorio.redcat.tourguide.R;
import com.brarorio.redcat.tourguide.bean.MessageBean;
import com.zzhoujay.richtext.RichText;

import java.util.List;

public class MessageAdapter extends BaseQuickAdapter<MessageBean.Content, BaseViewHolder> {
    public MessageAdapter(List<MessageBean.Content> data) {
        super(R.layout.item_messageadapter, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageBean.Content item) {
        helper.setText(R.id.tvTitle, item.getTitle())
                .setText(R.id.tvTime, item.getCreate_time_text());
        TextView tvContent = helper.getView(R.id.tvContent);
        // Each bind starts a new RichText render into the recycled TextView, using the adapter's
        // context as the bind tag.
        RichText.from(item.getContent())
                .bind(getContext())
                .showBorder(false)   // 不显示图片边框
                .size(Integer.MAX_VALUE,Integer.MIN_VALUE)   // 图片占位区域的最大宽高
                .into(tvContent);
    }

}
