/*
 * Grid of pickable images with a limit of maxCount. On each bind an image takes its selection
 * state from a matching entry in the shared selected list. It then shows either its selection
 * number or an empty circle. Once the limit is reached, every image that is not itself selected is
 * masked and cannot be tapped. Taps go to the PicClickListener, and the adapter never changes the
 * selected list, so the caller must update it and rebind.
 */
package com.alberio.sdwanvpn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.model.ImageEntity;

import java.util.List;

public class PicSelectAdapter extends RecyclerView.Adapter<PicSelectAdapter.PicViewHolder> {

    private final List<ImageEntity> pics;
    private Context context;
    private PicClickListener listener;
    private final int maxCount;
    /**
     * Shared with the caller, and its size compared with maxCount decides which rows are disabled.
     */
    private final List<ImageEntity> selected;

    public PicSelectAdapter(List<ImageEntity> pics, int maxCount, List<ImageEntity> selected) {
        this.pics = pics;
        this.maxCount = maxCount;
        this.selected = selected;
    }

    private void onPicClicked(ImageEntity image, View view) {
        if (listener != null) {
            listener.onPicClick(image);
        }
    }

    @NonNull
    @Override
    public PicSelectAdapter.PicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        this.context = parent.getContext();
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_pic_sel, parent, false);
        return new PicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PicSelectAdapter.PicViewHolder holder, int position) {
        ImageEntity pic = pics.get(position);
        // Matches use ImageEntity.equals, and each match copies its state into pic; this has to
        // run before the badge and mask checks below read pic.selected.
        for (ImageEntity selectedPic : selected) {
            if (pic.equals(selectedPic)) {
                pic.copySelectionFrom(selectedPic);
            }
        }

        Glide.with(this.context).load(pic.uri).into(holder.image);
        // The number badge shows only when selected is true and the index is positive; an index of
        // 0 or less shows the empty circle.
        if (pic.selected && pic.selectIndex > 0) {
            holder.selectText.setText(String.valueOf(pic.selectIndex));
            holder.selectText.setBackground(ResourcesCompat.getDrawable(this.context.getResources(), R.mipmap.ic_pic_sel, null));
        } else {
            holder.selectText.setText("");
            holder.selectText.setBackground(ResourcesCompat.getDrawable(this.context.getResources(), R.mipmap.ic_pic_not_sel, null));
        }

        // For example, with maxCount 9 and 9 images selected, unselected images get the mask and
        // no click listener, while selected ones stay tappable.
        boolean disable = this.selected.size() >= maxCount && !pic.selected;
        if (disable) {
            holder.mask.setVisibility(View.VISIBLE);
            // Clearing the listener matters because holders are recycled and may still carry one
            // from an earlier bind.
            holder.image.setOnClickListener(null);
        } else {
            holder.image.setOnClickListener(view -> onPicClicked(pic, view));
            holder.mask.setVisibility(View.GONE);
        }
    }

    public void setListener(PicClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.pics.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class PicViewHolder extends RecyclerView.ViewHolder{
        private final ImageView image;
        private final ImageView mask;
        private final TextView selectText;

        public PicViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_pic);
            mask = itemView.findViewById(R.id.iv_mask);
            selectText = itemView.findViewById(R.id.tv_select);
        }
    }

    public interface PicClickListener {
        void onPicClick(ImageEntity image);
    }
}
