/*
 * ViewPager adapter that shows one image per page from the items list, loading each with Glide.
 * Each page view is inflated fresh in instantiateItem, serves as its own page key and is removed
 * in destroyItem. Taps on an image call the optional PageClickListener.
 */
package com.alberio.sdwanvpn.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.model.ImageEntity;

import java.util.List;

public class PicPagerAdapter extends PagerAdapter {

    private final List<ImageEntity> items;
    private PageClickListener listener;
    private Activity activity;

    public PicPagerAdapter(List<ImageEntity> items, Activity activity) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A new layout is inflated for every instantiated page, with no parent, so that addView
        // below attaches it at full size.
        View view = View.inflate(this.activity, R.layout.item_pager_pic_sel, null);
        ImageEntity pic = items.get(position);
        ImageView imageView = view.findViewById(R.id.iv_preview_pic);

        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Glide.with(this.activity).load(pic.uri).into(imageView);

        // The listener is read when the tap happens, so one set later through setListener still
        // applies to pages already created.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick2();
                }
            }
        });
        // Returning the view itself as the key lets isViewFromObject compare by identity and lets
        // destroyItem cast it back to a View.
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    public void setListener(PageClickListener listener) {
        this.listener = listener;
    }

    public interface PageClickListener {
        void onClick2();
    }
}
