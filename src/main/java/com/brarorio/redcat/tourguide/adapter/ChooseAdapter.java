/*
 * Lists strings in a RecyclerView and shows the selected row in bold. A tap stores the row index
 * and runs the caller's callback. The adapter never calls a notify method itself, so rows change
 * their bold state only when they are rebound.
 */
package com.brarorio.redcat.tourguide.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brarorio.redcat.tourguide.R;

import java.util.ArrayList;

public class ChooseAdapter extends RecyclerView.Adapter<ChooseAdapter.ChooseVH> {
    public int getCheckedIndex() {
        return mCheckedIndex;
    }

    /**
     * Index into mData, starting at 0. With an empty list no row is bound, so this index is never
     * read.
     */
    private int mCheckedIndex = 0;
    private ArrayList<String> mData = new ArrayList<>();
    private Runnable mCallback = null;

    @NonNull
    @Override
    public ChooseVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChooseVH(parent);
    }

    public ChooseAdapter(ArrayList<String> data, Runnable callback) {
        // The caller's list is kept by reference, not copied, so the caller's later changes show
        // up in getItemCount and in binding.
        mData = data;
        mCallback = callback;
    }

    @Override
    public void onBindViewHolder(@NonNull ChooseVH holder, int position) {
        // A row is bold when its text equals the selected row's text. With the list ["A","B","A"]
        // and index 0 selected, rows 0 and 2 are both bold.
        holder.load(mData.get(position), mData.get(mCheckedIndex));
        holder.itemView.setOnClickListener(v -> {
            // position is captured when the row is bound. If items move without a rebind, a tap
            // can store an old index.
            mCheckedIndex = position;
            if (mCallback != null) {
                mCallback.run();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public static class ChooseVH extends RecyclerView.ViewHolder {
        public ChooseVH(@NonNull ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.i_choose, parent, false));
        }

        public void load(String text, String checkedText) {
            final TextView tvChoosed = itemView.findViewById(R.id.tv_i_choosed);
            tvChoosed.setText(text);
            if (text.equals(checkedText)) {
                tvChoosed.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                tvChoosed.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }
    }
}
