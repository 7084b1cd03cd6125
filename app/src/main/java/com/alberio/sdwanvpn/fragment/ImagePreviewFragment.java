/*
 * Pages through the images from the shared GalleryViewModel's getImages stream, with four
 * thumbnail slots below the pager, a badge showing the current page's selection order, and a
 * confirm button. The first emission fixes the page list; later emissions only copy selection
 * state into the existing entries, so pages stay in place while the user toggles them. Page
 * changes move the thumbnail frame, the badge and the counter, and a tap in the pager slides the
 * toolbars away or back. Back pops to the picker, while confirm finishes the activity and posts
 * the current images value to DeviceListLiveData.
 */
package com.alberio.sdwanvpn.fragment;

import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.ViewModelProvider;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.binding.FragmentImagePreviewBinding;
import com.alberio.sdwanvpn.model.ImageEntity;
import com.alberio.sdwanvpn.adapter.PicPagerAdapter;
import com.alberio.sdwanvpn.utils.StringUtils;
import com.alberio.sdwanvpn.viewmodel.GalleryViewModel;
import com.alberio.sdwanvpn.livedata.DeviceListLiveData;

import java.util.ArrayList;
import java.util.List;

public class ImagePreviewFragment extends BaseBindingFragment<FragmentImagePreviewBinding> implements View.OnClickListener {
    private static final String TAG = ImagePreviewFragment.class.getSimpleName();
    /**
     * Set from the first emission and afterwards only updated entry by entry, so the pager's page
     * count does not change when images are deselected.
     */
    private final List<ImageEntity> pictures = new ArrayList<ImageEntity>();
    private GalleryViewModel viewModel;
    private PicPagerAdapter pagerAdapter;
    /**
     * Four fixed thumbnail views; image i is drawn in slot i, and a page index frames the slot
     * with the same number.
     */
    private ImageView[] thumbnails;
    /**
     * Whether the title and bottom bars are slid off screen; toggleToolbar flips it and animates
     * to match.
     */
    private boolean toolbarHidden = false;
    /**
     * Index of the page on screen, kept by the page listener and read by the badge and by the
     * toggle on tvPosition; 0 matches the pager's first page.
     */
    private int currentIndex = 0;

    @Override
    protected FragmentImagePreviewBinding createBinding(final LayoutInflater inflater, final ViewGroup container) {
        return FragmentImagePreviewBinding.inflate(inflater, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Activity-scoped, so it shares its selection with the picker fragment beneath this one.
        viewModel = new ViewModelProvider(requireActivity()).get(GalleryViewModel.class);
        // Observing before the thumbnails and pager are set up works because LiveData holds
        // delivery until this fragment is started.
        observeViewModel();
        thumbnails = new ImageView[]{binding.ivPic1, binding.ivPic2, binding.ivPic3, binding.ivPic4};
        setupViewPager();
        binding.tvPosition.setOnClickListener(this);
        binding.ivBack.setOnClickListener(this);
        binding.tvConfirm.setOnClickListener(this);
    }

    private void selectPage(int position) {
        // Ignores positions past the loaded pages; for example, slot 3 does nothing when only two
        // pictures exist.
        if (pictures.size() > position) {
            binding.viewPager.setCurrentItem(position);
        }
    }

    /**
     * Unlike the picker's version, this restyles only the confirm button: the label carries the
     * count, e.g. 2, when anything is selected; otherwise the button is disabled and greyed.
     */
    private void updateConfirmButton(List<ImageEntity> selectedImages) {
        if (selectedImages.size() > 0) {
            binding.tvConfirm.setText(

                    getString(R.string.select_pic_complete, selectedImages.size()));
            binding.tvConfirm.setEnabled(true);
            binding.tvConfirm.setBackground(

                    ResourcesCompat.getDrawable(getResources(), R.drawable.button_1_highlight_bg, null));
            binding.tvConfirm.setTextColor(

                    ResourcesCompat.getColor(getResources(), R.color.white, null));
        } else {
            binding.tvConfirm.setText(getString(R.string.complete));
            binding.tvConfirm.setTextColor(

                    ResourcesCompat.getColor(getResources(), R.color.gallery_done, null));
            binding.tvConfirm.setEnabled(false);
            binding.tvConfirm.setBackground(

                    ResourcesCompat.getDrawable(getResources(), R.drawable.img_sel_confirm_bg, null));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == binding.tvPosition) {
            // Toggles the page on screen; the new selection order reaches the badge through
            // onPicturesLoaded when the view model emits.
            ImageEntity entity = pictures.get(currentIndex);
            viewModel.toggleImage(entity);
        } else if (v == binding.ivPic1) {
            selectPage(0);
        } else if (v == binding.ivPic2) {
            selectPage(1);
        } else if (v == binding.ivPic3) {
            selectPage(2);
        } else if (v == binding.ivPic4) {
            selectPage(3);
        } else if (v == binding.ivBack) {
            // Returns to ImagePickerFragment, which put this preview on the back stack when it
            // opened it.
            getActivity().getSupportFragmentManager()
                    .popBackStack();
        } else if (v == binding.tvConfirm) {
            // Closes the whole activity, not just this fragment, and hands the view model's
            // current images to DeviceListLiveData.
            getActivity().finish();
            DeviceListLiveData.getInstance()
                    .postValue(viewModel.getImages()
                            .getValue());
        }
    }

    private void setupViewPager() {
        pagerAdapter = new PicPagerAdapter(pictures, getActivity());
        binding.viewPager.setAdapter(pagerAdapter);
        binding.viewPager.addOnPageChangeListener(new androidx.viewpager.widget.ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(final int state) {
            }

            @Override
            public void onPageSelected(final int position) {
                // currentIndex is set before the UI refresh so that the badge and the toggle act
                // on the new page.
                currentIndex = position;
                ImagePreviewFragment.this.onPageSelected(position);
            }
        });
        // A tap reported by the pager adapter shows or hides both bars.
        pagerAdapter.setListener(this::toggleToolbar);
    }

    /**
     * The bars slide out by their own measured height, the title up by -height and the bottom bar
     * down by +height, over 300 ms; showing runs the same moves in reverse, and the badge hides
     * along with the bars.
     */
    private void toggleToolbar() {
        if (toolbarHidden) {
            toolbarHidden = false;
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(binding.titleLayout, "translationY", -binding.titleLayout.getHeight(), 0);
            animator1.setDuration(300);
            animator1.start();
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(binding.constraintBottom, "translationY", binding.constraintBottom.getHeight(), 0);
            animator2.setDuration(300);
            animator2.start();
            binding.tvPosition.setVisibility(View.VISIBLE);
        } else {
            toolbarHidden = true;
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(binding.titleLayout, "translationY", 0, -binding.titleLayout.getHeight());
            animator1.setDuration(300);
            animator1.start();
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(binding.constraintBottom, "translationY", 0, binding.constraintBottom.getHeight());
            animator2.setDuration(300);
            animator2.start();
            binding.tvPosition.setVisibility(View.INVISIBLE);
        }
    }

    private void showThumbnails(final List<ImageEntity> images) {
        // Image i goes into thumbnails[i]; slot 0 gets the selected frame because the pager starts
        // on page 0.
        for (int i = 0; i < images.size(); i++) {
            ImageView image = thumbnails[i];
            ImageEntity entity = images.get(i);
            image.setVisibility(View.VISIBLE);
            com.bumptech.glide.Glide.with(context)
                    .load(entity.uri)
                    .into(image);
            if (i == 0) {
                image.setBackground(

                        ResourcesCompat.getDrawable(getResources(), R.drawable.bg_pic_sel, null));
            }
            // Only filled slots get a click listener, so an empty slot never reaches selectPage.
            image.setOnClickListener(this);
        }
        // Runs before pictures is filled, so the badge reads the incoming list at currentIndex.
        updateSelectionBadge(images.get(currentIndex));
    }

    private void onPicturesLoaded(final List<ImageEntity> images) {
        // First emission: build the thumbnails, take the list as the page set and show the counter
        // as 1/N, e.g. 1/3 for three pictures.
        if (pictures.isEmpty()) {
            showThumbnails(images);
            pictures.addAll(images);
            pagerAdapter.notifyDataSetChanged();
            binding.tvPicCount.setText(StringUtils.format("%d/%d", 1, pictures.size()));
        } else {
            // Later emissions copy selection data onto existing entries matched by equals, so a
            // deselected image stays as a page and only its badge changes.
            for (ImageEntity updated : images) {
                for (ImageEntity entity : pictures) {
                    if (entity.equals(updated)) {
                        entity.copySelectionFrom(updated);
                    }
                }
            }
            updateSelectionBadge(pictures.get(currentIndex));
        }
        // Uses the size of the incoming list rather than the page count, so the confirm count
        // follows the view model.
        updateConfirmButton(images);
    }

    private void onPageSelected(int position) {
        // Only the slot whose index equals the page gets the selected frame and all others are
        // cleared; a page index above 3 leaves no slot framed.
        for (int i = 0; i < thumbnails.length; i++) {
            ImageView thumb = thumbnails[i];
            Drawable background = i == position ? ResourcesCompat.getDrawable(getResources(), R.drawable.bg_pic_sel, null) : null;
            thumb.setBackground(background);
        }
        updateSelectionBadge(pictures.get(position));
        // The counter is one-based, so page index 2 of five pictures shows 3/5.
        binding.tvPicCount.setText(StringUtils.format("%d/%d", position + 1,
                pictures.size()
        ));
    }

    /**
     * Shows selectIndex only when the image is selected and that index is positive; every other
     * case, including selected with index 0, shows an empty badge on the not-selected icon.
     */
    private void updateSelectionBadge(ImageEntity image) {
        if (image.selected) {
            int selectIndex = image.selectIndex;
            if (selectIndex > 0) {
                binding.tvPosition.setText(String.valueOf(selectIndex));
                binding.tvPosition.setBackground(ResourcesCompat.getDrawable(getResources(), R.mipmap.ic_pic_sel, null));
                return;
            }
        }
        binding.tvPosition.setText("");
        binding.tvPosition.setBackground(

                ResourcesCompat.getDrawable(getResources(), R.mipmap.ic_pic_not_sel, null));

    }

    private void observeViewModel() {
        viewModel.getImages()
                .observe(this, this::onPicturesLoaded);
    }
}
