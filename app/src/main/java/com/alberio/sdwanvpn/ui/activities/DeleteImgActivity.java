/*
 * Full-screen pager that shows the shared image list and lets the user delete the image on screen.
 * initViews reads the starting index, builds the pager and then observes DeviceListLiveData.
 * showImages copies each list it receives into the local images list and displays it. position
 * tracks the visible page and drives both the count label and which entry deleteCurrent removes.
 * After a delete, the shortened list is published back to the same LiveData and the screen closes.
 */
package com.alberio.sdwanvpn.ui.activities;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import c.h.b.c_2;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.adapter.PicPagerAdapter;
import com.alberio.sdwanvpn.binding.DeleteImgActivityBinding;
import com.alberio.sdwanvpn.model.ImageEntity;
import com.alberio.sdwanvpn.ui.view.CustomBottomPopupView;
import com.alberio.sdwanvpn.utils.StringUtils;
import com.alberio.sdwanvpn.livedata.DeviceListLiveData;

import java.util.ArrayList;
import java.util.List;

import j.a.n.a_2;

/**
 * 允许用户删除或查看已添加请求信息图片的界面。
 */
public class DeleteImgActivity extends BaseActivity<DeleteImgActivityBinding> implements View.OnClickListener {

    private static final String TAG = DeleteImgActivity.class.getSimpleName();

    /**
     * Index of the page on screen; it starts from the showImgPosition extra and is updated by the
     * page listener.
     */
    private int position = 0;
    /**
     * Kept as one final list that is refilled in place, because this is the list handed to the
     * adapter in setupPager.
     */
    private final List<ImageEntity> images = new ArrayList<>();
    private PicPagerAdapter imageAdapter;

    @Override
    protected DeleteImgActivityBinding createViewBinding() {
        return DeleteImgActivityBinding.inflate(getLayoutInflater());
    }

    @Override
    public void j(a_2 skin, Object animated) {
        applyStatusBarStyle(R.color.navibar_1_background);
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    public void onClick(View view) {
        if (view == binding.ivBack) {
            finish();
        } else if (view == binding.ivDelete) {
            confirmDelete();
        }
    }

    @Override
    protected void initViews() {
        applyStatusBarStyle(R.color.navibar_1_background);
        position = getIntent().getIntExtra("showImgPosition", 0);
        setupPager();

        // Observed after setupPager because showImages calls notifyDataSetChanged on imageAdapter,
        // which is still null before setupPager runs.
        DeviceListLiveData.getInstance().observe(
                this, this::showImages
        );

        binding.ivBack.setOnClickListener(this);
        binding.ivDelete.setOnClickListener(this);
    }

    private void setupPager() {
        imageAdapter = new PicPagerAdapter(images, this);
        binding.viewPager.setAdapter(imageAdapter);
        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageSelected(int i) {
                position = i;
                // The label is one-based: selecting page index 2 of five images shows 3/5.
                binding.tvPicCount.setText(StringUtils.format(
                        "%d/%d", (i + 1), images.size()
                ));
            }
        });
    }

    private void confirmDelete() {
        // Dialog for confirmation delete
        new c_2.b_2(this).s(
                new CustomBottomPopupView(
                        this,
                        getString(R.string.delete_img_title),
                        getString(R.string.delete),
                        this::deleteCurrent)
        ).O();
    }

    private void deleteCurrent() {
        // Removes the entry at the visible index, then moves every selectIndex above it down by
        // one to close the gap; deleting index 1 turns selectIndex 3 into 2.
        images.remove(position);
        for (ImageEntity entity : images) {
            if (entity.selectIndex > position) {
                entity.selectIndex--;
            }
        }
        // Publishes a new copy of the list rather than the local one, so observers receive a
        // separate object.
        DeviceListLiveData.getInstance().setValue(new ArrayList<>(images));
        finish();
    }

    private void showImages(List<ImageEntity> images) {
        this.images.clear();
        this.images.addAll(images);
        imageAdapter.notifyDataSetChanged();

        // Uses the stored position, so the counter and pager open on the page requested through
        // the intent extra.
        binding.tvPicCount.setText(StringUtils.format(
                "%d/%d", (position + 1), images.size()
        ));
        binding.viewPager.setCurrentItem(position);
    }
}
