/*
 * Shows a grid of images with a pull-down list of folders, and keeps a confirm/preview bar in step
 * with the current selection, all through a GalleryViewModel shared with the hosting activity.
 * Three LiveData streams feed it: one refills the grid list, one fills the folder list, and one
 * refills the selection list and restyles the buttons. Taps on an image or a folder go to the view
 * model rather than changing the lists here, so the lists change only when the view model emits.
 * Confirm leaves the screen and posts the view model's current images value to DeviceListLiveData,
 * while preview puts ImagePreviewFragment on the back stack.
 */
package com.alberio.sdwanvpn.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.binding.FragmentImageListBinding;
import com.alberio.sdwanvpn.model.Album;
import com.alberio.sdwanvpn.model.ImageEntity;
import com.alberio.sdwanvpn.adapter.GroupAdapter;
import com.alberio.sdwanvpn.adapter.PicSelectAdapter;
import com.alberio.sdwanvpn.ui.view.GridDividerDecoration;
import com.alberio.sdwanvpn.viewmodel.GalleryViewModel;
import com.alberio.sdwanvpn.livedata.DeviceListLiveData;

import java.util.ArrayList;
import java.util.List;

public class ImagePickerFragment extends BaseBindingFragment<FragmentImageListBinding> implements View.OnClickListener {

    /**
     * Column count, passed to both the GridLayoutManager and PicSelectAdapter so the two are built
     * with the same value.
     */
    private static final int GRID_SPAN_COUNT = 4;
    /**
     * These lists are final and only ever refilled with clear/addAll, so the same instances handed
     * to the adapters in setupRecyclerView and setupFolderPopup are the ones that receive each
     * update.
     */
    private final List<Album> folderList = new ArrayList<>();
    private final List<ImageEntity> images = new ArrayList<ImageEntity>();
    private final List<ImageEntity> selectedImages = new ArrayList<ImageEntity>();
    private GalleryViewModel viewModel;
    private GroupAdapter folderAdapter;
    private PicSelectAdapter imageAdapter;
    private ListPopupWindow folderPopup;

    /**
     * The arguments bundle is empty; the fragment needs no input to build itself.
     */
    public static ImagePickerFragment newInstance() {
        ImagePickerFragment fragment = new ImagePickerFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected FragmentImageListBinding createBinding(final LayoutInflater inflater, final ViewGroup container) {
        return FragmentImageListBinding.inflate(inflater, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to the activity so the ImagePreviewFragment opened from here reads and toggles
        // the same selection state.
        viewModel = new ViewModelProvider(requireActivity()).get(GalleryViewModel.class);
        // Observers are registered before the adapters below exist; LiveData delivers only once
        // this fragment is started, which comes after onViewCreated, so the callbacks find
        // imageAdapter and folderAdapter already set.
        observeData();
        bindClickListeners();
        setupRecyclerView();
        setupFolderPopup();
    }

    private void observeData() {
        viewModel.getSelectedImages()
                .observe(this, this::onImagesLoaded);
        viewModel.getFolders()
                .observe(this, this::onFolderListLoaded);
        viewModel.getImages()
                .observe(this, this::onSelectedChanged);
    }

    /**
     * Closes the popup first, shows the folder's id as the title, then asks the view model to
     * switch folder by list index; the new grid contents arrive later through an observer, not
     * from this call.
     */
    private void onFolderSelected(int position) {
        Album folder = folderList.get(position);
        folderPopup.dismiss();
        binding.tvTitleName.setText(folder.id);
        viewModel.selectFolder(position);
    }

    /**
     * With one or more selected, for example 3, the confirm label is formatted with that count and
     * both buttons are enabled and highlighted; with zero, both are disabled and greyed, so
     * neither confirm nor preview can act on an empty selection.
     */
    private void updateConfirmButton(List<ImageEntity> selectedImages) {
        int count = selectedImages.size();
        if (count > 0) {
            binding.tvConfirm.setText(getString(R.string.select_pic_complete, count));
            binding.tvConfirm.setEnabled(true);
            binding.tvConfirm.setBackground(

                    ResourcesCompat.getDrawable(getResources(), R.drawable.button_1_highlight_bg, null));
            binding.tvConfirm.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
            binding.tvPreview.setTextColor(ResourcesCompat.getColor(getResources(), R.color.gallery_title_color, null));
            binding.tvPreview.setEnabled(true);
        } else {
            binding.tvConfirm.setText(getString(R.string.complete));
            binding.tvConfirm.setTextColor(ResourcesCompat.getColor(getResources(), R.color.gallery_done, null));
            binding.tvConfirm.setEnabled(false);
            binding.tvConfirm.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.img_sel_confirm_bg, null));
            binding.tvPreview.setTextColor(ResourcesCompat.getColor(getResources(), R.color.gallery_done, null));
            binding.tvPreview.setEnabled(false);
        }
    }

    private void bindClickListeners() {
        binding.tvTitleName.setOnClickListener(this);
        binding.ivArrow.setOnClickListener(this);
        binding.tvPreview.setOnClickListener(this);
        binding.tvConfirm.setOnClickListener(this);
        binding.ivBack.setOnClickListener(this);
    }

    private void setupFolderPopup() {
        folderAdapter = new GroupAdapter(context, folderList);
        folderPopup = new ListPopupWindow(context);
        folderPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        folderPopup.setAdapter(folderAdapter);
        // -1 is MATCH_PARENT for ListPopupWindow.
        folderPopup.setWidth(-1);
        WindowManager wm = getActivity().getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay()
                .getMetrics(outMetrics);
        int height = outMetrics.heightPixels;
        // Divides before multiplying, so a 2401-pixel-tall screen gives 600 * 3 = 1800 pixels,
        // three quarters of the height rounded down.
        folderPopup.setHeight((height / 4) * 3);
        folderPopup.setAnchorView(binding.titleLayout);
        // Modal, so a touch outside dismisses the popup, which fires onFolderDismiss to restore
        // the arrow and the window alpha.
        folderPopup.setModal(true);
        folderPopup.setOnItemClickListener(this::onFolderItemClick);
        folderPopup.setOnDismissListener(this::onFolderDismiss);
    }

    private void setupRecyclerView() {
        binding.rvImageList.setLayoutManager(new GridLayoutManager(context, GRID_SPAN_COUNT));
        binding.rvImageList.addItemDecoration(new GridDividerDecoration(context));
        imageAdapter = new PicSelectAdapter(images, GRID_SPAN_COUNT, selectedImages);
        imageAdapter.setHasStableIds(true);
        binding.rvImageList.setAdapter(imageAdapter);
        // A tap only toggles the image in the view model; the updated selection returns through
        // the onSelectedChanged observer.
        imageAdapter.setListener(this::onImageClick);
    }

    @Override
    public void onClick(View v) {
        if (v == binding.tvTitleName || v == binding.ivArrow) {
            toggleFolderPopup();
        } else if (v == binding.ivBack) {
            // Back first closes an open folder popup and leaves the screen only when no popup is
            // showing.
            if (!folderPopup.isShowing()) {
                getActivity().onBackPressed();
            } else {
                toggleFolderPopup();
            }
        } else if (v == binding.tvPreview) {
            openPreview();
        } else if (v == binding.tvConfirm) {
            // Navigates back, then publishes the view model's current images value to the app-wide
            // DeviceListLiveData.
            getActivity().onBackPressed();
            DeviceListLiveData.getInstance()
                    .postValue(viewModel.getImages()
                            .getValue());
        }
    }

    /**
     * Showing dims the activity window to 0.6 alpha; hiding here only flips the arrow, because
     * dismiss also runs onFolderDismiss, which restores full alpha.
     */
    private void toggleFolderPopup() {
        if (folderPopup.isShowing()) {
            folderPopup.dismiss();
            binding.ivArrow.setImageResource(R.mipmap.ic_expand_down);
        } else {
            folderPopup.show();
            binding.ivArrow.setImageResource(R.mipmap.ic_fold_up);
            setWindowAlpha(0.6f);
        }
    }

    private void onImageClick(ImageEntity image) {
        viewModel.toggleImage(image);
    }

    private void onFolderItemClick(AdapterView<?> adapter, View view, int position, long id) {
        onFolderSelected(position);
    }

    private void onFolderDismiss() {
        binding.ivArrow.setImageResource(R.mipmap.ic_expand_down);
        setWindowAlpha(1.0f);
    }

    /**
     * Fed by getSelectedImages; replaces the whole grid list and redraws every cell.
     */
    private void onImagesLoaded(List<ImageEntity> images) {
        this.images.clear();
        this.images.addAll(images);
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * Fills only while the list is empty, so after the first non-empty emission later folder lists
     * are ignored and the indices passed to selectFolder keep matching the popup rows.
     */
    private void onFolderListLoaded(List<Album> folders) {
        if (folderList.isEmpty()) {
            folderList.addAll(folders);
            folderAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fed by getImages; refills the selection list shared with the grid adapter and restyles the
     * buttons by its size, without redrawing the grid.
     */
    private void onSelectedChanged(List<ImageEntity> selectedImages) {
        this.selectedImages.clear();
        this.selectedImages.addAll(selectedImages);
        updateConfirmButton(selectedImages);
    }

    /**
     * Changes the alpha of the entire activity window, not just this fragment; the params must be
     * written back with setAttributes to take effect.
     */
    public void setWindowAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow()
                .getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow()
                .setAttributes(lp);
    }

    /**
     * Replaces the fm_image container and adds the transaction to the back stack, so the preview's
     * back button can pop back to this grid.
     */
    private void openPreview() {
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.fm_image, new ImagePreviewFragment(), null)
                .addToBackStack(null)
                .commit();
    }
}
