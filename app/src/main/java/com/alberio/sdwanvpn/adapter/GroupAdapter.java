/*
 * Shows one ListView row per image album, built on BaseListAdapter's view reuse. Each row gets the
 * album's cover image loaded with Glide, the album id as the folder name and the image count in
 * brackets, and rows are read by position from the shared groups list.
 */
package com.alberio.sdwanvpn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.alberio.sdwanvpn.binding.PicFolderItemBinding;
import com.alberio.sdwanvpn.model.Album;
import com.alberio.sdwanvpn.utils.StringUtils;

import java.util.List;

public class GroupAdapter extends BaseListAdapter<PicFolderItemBinding>{

    private final List<Album> groups;

    private Context context;

    public GroupAdapter(Context context, List<Album> groups) {
        super(context);
        this.groups = groups;
        this.context = context;
    }

    @Override
    protected PicFolderItemBinding createView(LayoutInflater inflater, ViewGroup viewGroup) {
        return PicFolderItemBinding.inflate(inflater, viewGroup, false);
    }

    @Override
    protected void bindView(int position, PicFolderItemBinding holder) {
        Album album = groups.get(position);
        // The cover's uri is loaded asynchronously into the row's image view, so the image can
        // appear after the row is shown.
        Glide.with(this.context).load(album.cover.uri).into(holder.ivFirstPic);
        holder.tvFolderName.setText(album.id);
        // For example, an album with 12 images shows "(12)".
        holder.tvPicCount.setText(StringUtils.format("(%d)", album.images.size()));
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int i) {
        return groups.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
}
