/*
 * Collects a feedback report: the user picks suggestion or malfunction, writes a description of 10
 * to 400 trimmed characters, picks a date and up to four images, then submits through
 * FeedbackViewModel, whose loading and result LiveData drive the progress bar and the outcome. The
 * image list lives in the DeviceListLiveData singleton; the activity changes that list in place,
 * posts it back, and redraws the four slots and the counter in onImagesChanged. Long-pressing a
 * filled slot starts a drag, and dropping it on the delete area removes that image. initViews must
 * run before any handler, because it creates the view model, the slot array and the popup they
 * use.
 */
package com.alberio.sdwanvpn.ui.activities;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.core.widget.PopupWindowCompat;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.api.request.FeedbackReport.FeedbackType;
import com.alberio.sdwanvpn.binding.OptionFeedbackBinding;
import com.alberio.sdwanvpn.livedata.DeviceListLiveData;
import com.alberio.sdwanvpn.model.DisplayText;
import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.model.ImageEntity;
import com.alberio.sdwanvpn.model.PermissionRequest;
import com.alberio.sdwanvpn.prefs.SdwanPrefs;
import com.alberio.sdwanvpn.utils.AppConstants;
import com.alberio.sdwanvpn.utils.StringUtils;
import com.alberio.sdwanvpn.viewmodel.FeedbackViewModel;

import java.util.List;

public class OptionFeedbackActivity extends BaseActivity<OptionFeedbackBinding> implements View.OnClickListener {
    private static final String TAG = OptionFeedbackActivity.class.getSimpleName();
    /**
     * Bounds on the trimmed description length; outside 10..400 the confirm button stays disabled.
     */
    private static final int MAX_TEXT_LENGTH = 400;
    private static final int MIN_TEXT_LENGTH = 10;
    private FeedbackViewModel viewModel;
    private PopupWindow popupWindow;
    /**
     * The same list object held by DeviceListLiveData, assigned on every refresh; addImage and
     * removeImage change it in place and then re-post it.
     */
    private List<ImageEntity> selectedImages;
    private ImageView[] imageViews;
    /**
     * Zero-based slot of the image being dragged, set on long press and read when the drop lands
     * on the delete area.
     */
    private int selectedIndex;

    @Override
    protected OptionFeedbackBinding createViewBinding() {
        return OptionFeedbackBinding.inflate(getLayoutInflater());
    }

    /**
     * Keeps the base class's pending permission request in the view model, which outlives activity
     * recreation; getPermissionEntity2 returns it.
     */
    @Override
    protected void onPermissionEntitySet(PermissionRequest entity) {
        viewModel.setConfig(entity);
    }

    /**
     * Reapplies the status bar colour and redraws the image slots from the current value of the
     * shared image list.
     */
    @Override
    public void j(j.a.n.a_2 skinType, Object obj) {
        applyStatusBarStyle(R.color.navibar_1_background);
        refreshImageViews(DeviceListLiveData.getInstance().getValue());
    }

    @Override
    protected PermissionRequest getPermissionEntity2() {
        return viewModel.getConfig();
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 104 is the request code used by openCamera. On success the camera has written to the URI
        // the view model prepared, so that URI becomes a new image; on cancel the view model is
        // asked to delete the prepared photo.
        if (requestCode == 104) {
            if (resultCode == Activity.RESULT_OK) {
                Uri imageUri = viewModel.getPhotoUri();
                addImage(imageUri);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                viewModel.deletePhoto(this);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The four slots map to zero-based indices 0 to 3, matching positions in selectedImages.
        if (view == binding.ivPic1) {
            onImageItemClick(view, 0);
        } else if (view == binding.ivPic2) {
            onImageItemClick(view, 1);
        } else if (view == binding.ivPic3) {
            onImageItemClick(view, 2);
        } else if (view == binding.ivPic4) {
            onImageItemClick(view, 3);
        } else if (view == binding.constraintSelectTime) {
            showDatePicker();
        } else if (view == binding.constraintSuggest) {
            viewModel.setFeedbackType(FeedbackType.SUGGESTION);
            updateFeedbackType(FeedbackType.SUGGESTION);
        } else if (view == binding.constraintError) {
            viewModel.setFeedbackType(FeedbackType.DYSFUNCTION);
            updateFeedbackType(FeedbackType.DYSFUNCTION);
        } else if (view == binding.tvConfirm) {
            // Sends the raw description, the date text as shown on screen and the shared image
            // list; the outcome arrives later through the getResult observer.
            viewModel.submit(binding.etDes.getText().toString(), binding.tvTime.getText().toString(), selectedImages);
        } else if (view == binding.ivBack) {
            finish();
        }
    }

    @Override
    protected void initViews() {
        applyStatusBarStyle(R.color.navibar_1_background);
        // The parcelable extra is passed to the factory so the view model is built with it on
        // first creation.
        DisplayText start = getIntent().getParcelableExtra("com.alberio.sdwanvpn.userInfo");
        viewModel = new ViewModelProvider(this, new FeedbackViewModel.Factory(start)).get(FeedbackViewModel.class);
        // The slot array must be filled before the LiveData observers can call refreshImageViews,
        // which iterates it.
        setupImageViews();
        initPopupWindow();
        observeViewModel();
        setupDragListener();
        updateDate();
        updateFeedbackType(viewModel.getFeedbackType());
        // Confirm starts disabled and is enabled only by updateTextCount once the description
        // reaches a valid length.
        binding.tvConfirm.setEnabled(false);
        setupListeners();
    }

    private void setupImageViews() {
        // Array order defines each slot's index for clicks, drawing and drag removal.
        this.imageViews = new ImageView[]{binding.ivPic1, binding.ivPic2, binding.ivPic3, binding.ivPic4};
        for (ImageView imageView : imageViews) {
            imageView.setOnClickListener(this);
        }
    }

    private void setupListeners() {
        binding.constraintSuggest.setOnClickListener(this);
        binding.constraintError.setOnClickListener(this);
        binding.tvConfirm.setOnClickListener(this);
        binding.constraintSelectTime.setOnClickListener(this);
        binding.ivBack.setOnClickListener(this);
        binding.connecting.progressBar.setOnClickListener(this);
        // Every edit rechecks the length, so the counter and the confirm button always reflect the
        // current text.
        binding.etDes.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateTextCount(s);
            }
            @Override
            public void afterTextChanged(Editable s) { }
        });
    }

    /**
     * Builds the gallery/camera chooser once and reuses it for every empty-slot tap.
     */
    private void initPopupWindow() {
        View popupView = LayoutInflater.from(this).inflate(R.layout.popup_select_pic, null);
        popupView.findViewById(R.id.tv_gallery).setOnClickListener(this::onGalleryClick);
        popupView.findViewById(R.id.tv_camera).setOnClickListener(this::onCameraClick);
        popupWindow = new PopupWindow(this);
        popupWindow.setContentView(popupView);
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Outside-touchable plus a non-null transparent background lets a tap outside the popup
        // dismiss it; focusable lets it take key events such as back.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setFocusable(true);
    }

    private void observeViewModel() {
        DeviceListLiveData.getInstance().observe(this, this::onImagesChanged);
        viewModel.getLoading().observe(this, this::setProgressVisible);
        viewModel.getResult().observe(this, this::onFeedbackSubmitted);
    }

    private void setupDragListener() {
        binding.llDelete.setOnDragListener(this::handleDragEvent);
    }

    /**
     * SUGGESTION hides the log and date section, DYSFUNCTION shows it; any other type leaves the
     * views untouched.
     */
    private void updateFeedbackType(FeedbackType type) {
        if (type == FeedbackType.SUGGESTION) {
            binding.tvLog.setVisibility(View.GONE);
            binding.constraintSelectTime.setVisibility(View.GONE);
            binding.tvLogIntroduction.setVisibility(View.GONE);
            binding.ivSuggest.setBackgroundResource(R.mipmap.ic_single_choice_select);
            binding.ivError.setBackgroundResource(R.mipmap.ic_single_choice);
            binding.viewDivider6.setVisibility(View.GONE);
            binding.etDes.setHint(R.string.suggest_des);
        } else if (type == FeedbackType.DYSFUNCTION) {
            binding.tvLog.setVisibility(View.VISIBLE);
            binding.constraintSelectTime.setVisibility(View.VISIBLE);
            binding.tvLogIntroduction.setVisibility(View.VISIBLE);
            binding.ivSuggest.setBackgroundResource(R.mipmap.ic_single_choice);
            binding.ivError.setBackgroundResource(R.mipmap.ic_single_choice_select);
            binding.viewDivider6.setVisibility(View.VISIBLE);
            binding.etDes.setHint(R.string.error_des);
        }
    }

    /**
     * Length is counted after trimming, so "  hello world  " counts as 11: the counter reads
     * 11/400 and confirm is enabled; 401 characters turn the counter to the warning colour and
     * disable confirm.
     */
    private void updateTextCount(CharSequence s) {
        int length = s.toString().trim().length();
        binding.tvWordCount.setTextColorResId(length > MAX_TEXT_LENGTH ? R.color.text_warning_1 : R.color.table_section_footer_1_info);
        binding.tvWordCount.setText(StringUtils.format("%d/%d", length, MAX_TEXT_LENGTH));
        if (length < MIN_TEXT_LENGTH || length > MAX_TEXT_LENGTH) {
            binding.tvConfirm.setTextColorResId(R.color.button_1_title_disabled);
            binding.tvConfirm.setBackgroundResource(R.drawable.button_1_bg);
            binding.tvConfirm.setEnabled(false);
        } else {
            binding.tvConfirm.setTextColorResId(R.color.button_1_title);
            binding.tvConfirm.setBackgroundResource(R.drawable.button_1_highlight_bg);
            binding.tvConfirm.setEnabled(true);
        }
    }

    /**
     * Fades the delete area in or out over 300 ms; it appears when a drag starts and fades when
     * the drag ends.
     */
    private void animateDragArea(boolean alphaIn) {
        ObjectAnimator alphaAnim;
        if (alphaIn) {
            alphaAnim = ObjectAnimator.ofFloat(binding.llDelete, "alpha", 0f, 1f);
        } else {
            alphaAnim = ObjectAnimator.ofFloat(binding.llDelete, "alpha", 1f, 0f);
        }
        alphaAnim.setDuration(300);
        alphaAnim.start();
    }

    /**
     * The view model keeps a 1-based month; %02d pads month and day, so month 3 and day 7 show as
     * 03 and 07.
     */
    private void updateDate() {
        binding.tvTime.setText(StringUtils.format("%d-%02d-%02d", viewModel.getYear(), viewModel.getMonth(), viewModel.getDay()));
    }

    /**
     * DatePickerDialog takes a zero-based month, hence the minus one; onDateSet adds it back
     * before storing.
     */
    private void showDatePicker() {
        DatePickerDialog datePicker = new DatePickerDialog(this, R.style.slDatePickerDialogTheme,
                this::onDateSet, viewModel.getYear(), viewModel.getMonth() - 1, viewModel.getDay());
        datePicker.show();
    }

    private void onDateSet(DatePicker datePicker, int year, int month, int day) {
        int actualMonth = month + 1;
        setDate(year, actualMonth, day);
    }

    /**
     * Stores the date in the view model and shows it in the same format as updateDate.
     */
    private void setDate(int year, int month, int day) {
        viewModel.setYear(year);
        viewModel.setMonth(month);
        viewModel.setDay(day);
        binding.tvTime.setText(StringUtils.format("%d-%02d-%02d", year, month, day));
    }

    private void setProgressVisible(Boolean visible) {
        // INVISIBLE rather than GONE keeps the layout from shifting while loading toggles.
        binding.connecting.progressBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void onFeedbackSubmitted(ErrorMsg result) {
        // A null error means the submit succeeded: a toast is shown and the screen closes;
        // otherwise the error text is shown in a dialog.
        if (result == null) {
            showToast(getString(R.string.feedback_success));
            finish();
        } else {
            showMessageDialog(result.getMessage(this));
        }
    }

    private void onGalleryClick(View view) {
        requestGalleryPermission();
    }

    private void onCameraClick(View view) {
        requestCameraPermission();
    }

    /**
     * Camera flow needs two grants in sequence: the camera request (code 103) runs first, and only
     * on SUCCESS does it chain a storage request (code 100) whose callback finally opens the
     * camera.
     */
    private void requestCameraPermission() {
        popupWindow.dismiss();
        PermissionRequest.PermissionCallback callback = this::onCameraPermissionResult;
        PermissionRequest.PermissionCallback callback2 = (status -> onCameraPermissionRequested(callback, status));
        checkPermissions(new PermissionRequest.RequestBuilder(103, AppConstants.CAMERA_PERMISSIONS).setCallback(callback2).setStyle(R.string.camera_permission_forbidden).build());
    }

    private void onCameraPermissionRequested(PermissionRequest.PermissionCallback callback, PermissionRequest.PermissionStatus status) {
        status.name();
        if (status == PermissionRequest.PermissionStatus.SUCCESS) {
            checkPermissions(new PermissionRequest.RequestBuilder(100, AppConstants.STORAGE_PERMISSIONS).setCallback(callback).setStyle(R.string.storage_permission_forbidden).build());
        }
    }

    /**
     * Opens the camera only after both grants; when the user dismisses the settings dialog or
     * denies in settings, storage requests are switched off through SdwanPrefs.
     */
    private void onCameraPermissionResult(PermissionRequest.PermissionStatus status) {
        status.name();
        if (status == PermissionRequest.PermissionStatus.SUCCESS) {
            openCamera();
        } else if (status == PermissionRequest.PermissionStatus.FAILED_CANCEL_SETTING_DIALOG
                || status == PermissionRequest.PermissionStatus.FAILED_USER_DENIED_PERMISSION_IN_SETTING) {
            SdwanPrefs.setEnableRequestStorage(false);
        }
    }


    /**
     * Gallery flow needs only the storage request (code 100); the popup is dismissed before
     * asking.
     */
    private void requestGalleryPermission() {
        popupWindow.dismiss();
        PermissionRequest.PermissionCallback callback = this::onGalleryPermissionResult;
        checkPermissions(new PermissionRequest.RequestBuilder(100, AppConstants.STORAGE_PERMISSIONS)
                .setCallback(callback)
                .setStyle(R.string.storage_permission_forbidden)
                .build());
    }

    /**
     * On success starts GalleryActivity without expecting a result; the failure cases match the
     * camera path.
     */
    private void onGalleryPermissionResult(PermissionRequest.PermissionStatus status) {
        status.name();
        if (status == PermissionRequest.PermissionStatus.SUCCESS) {
            startActivity(new Intent(this, GalleryActivity.class));
        } else if (status == PermissionRequest.PermissionStatus.FAILED_CANCEL_SETTING_DIALOG
                || status == PermissionRequest.PermissionStatus.FAILED_USER_DENIED_PERMISSION_IN_SETTING) {
            SdwanPrefs.setEnableRequestStorage(false);
        }
    }

    /**
     * A filled slot opens DeleteImgActivity at that position; an empty slot shows the chooser
     * offset half the slot's width left and its full height up, so a 100x100 slot gives offsets
     * -50 and -100.
     */
    private void onImageItemClick(View view, int index) {
        if (selectedImages.size() > index) {
            Intent intent = new Intent(this, DeleteImgActivity.class);
            intent.putExtra("showImgPosition", index);
            startActivity(intent);
        } else {
            int xOffset = -view.getWidth() / 2;
            int yOffset = -view.getHeight();
            PopupWindowCompat.showAsDropDown(popupWindow, view, xOffset, yOffset, 8388613);
        }
    }

    /**
     * Returning false reports the long press as not consumed.
     */
    private boolean onImageLongClick(View view) {
        startImageDrag(view);
        return false;
    }

    /**
     * Expects a non-null list from the shared LiveData; the counter shows its size against the
     * four slots.
     */
    private void onImagesChanged(List<ImageEntity> images) {
        refreshImageViews(images);
        updateImageCount(images.size());
    }

    private void updateImageCount(int selectedCount) {
        binding.tvPicCount.setText(StringUtils.format("%d/%d", selectedCount, 4));
    }

    /**
     * Slots below the list size show their image and accept long-press drags; the slot equal to
     * the size shows the add icon; later slots are invisible. With 2 images slots 0 and 1 show
     * images, slot 2 the add icon, slot 3 is hidden; with 4 images no add slot remains.
     */
    private void refreshImageViews(List<ImageEntity> images) {
        this.selectedImages = images;
        for (int i = 0; i < imageViews.length; i++) {
            ImageView imageView = imageViews[i];
            if (images.size() > i) {
                ImageEntity item = images.get(i);
                imageView.setVisibility(View.VISIBLE);
                Glide.with(this).load(item.uri).into(imageView);
                imageView.setOnLongClickListener(this::onImageLongClick);
            } else {
                if (i == images.size()) {
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.INVISIBLE);
                }
                Glide.with(this).load(j.a.j.a.d_2.g(this, R.mipmap.ic_add_img)).into(imageView);
                // Empty slots drop the long-click listener so a placeholder cannot be dragged onto
                // the delete area.
                imageView.setOnLongClickListener(null);
            }
        }
    }

    /**
     * EXTRA_OUTPUT makes the camera app write the full image to the prepared URI; result code 104
     * routes the reply to onActivityResult, and a missing camera app is reported with a toast.
     */
    private void openCamera() {
        try {
            Uri photoUri = viewModel.createPhotoUri(this);
            Intent intent = new Intent();
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, 104);
        } catch (ActivityNotFoundException e) {
            showToast(getString(R.string.unable_open_camera));
        }
    }

    /**
     * The new entry is marked selected with a 1-based order after the existing ones, so with 2
     * images it gets selectIndex 3; re-posting the list notifies every observer.
     */
    private void addImage(Uri uri) {
        ImageEntity entity = new ImageEntity(uri, viewModel.getPhotoName() + ".jpeg");
        entity.selected = true;
        entity.selectIndex = selectedImages.size() + 1;
        this.selectedImages.add(entity);
        DeviceListLiveData.getInstance().setValue(selectedImages);
    }

    /**
     * Only selectedIndex matters on drop, so the ClipData carries an empty plain-text item;
     * startDragAndDrop is used on API 24 and up, startDrag before that.
     */
    private void startImageDrag(View view) {
        if (view == binding.ivPic1) {
            selectedIndex = 0;
        } else if (view == binding.ivPic2) {
            selectedIndex = 1;
        } else if (view == binding.ivPic3) {
            selectedIndex = 2;
        } else if (view == binding.ivPic4) {
            selectedIndex = 3;
        }
        animateDragArea(true);
        ClipData.Item item = new ClipData.Item("");
        ClipData dragData = new ClipData("", new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN}, item);
        View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            view.startDragAndDrop(dragData, shadowBuilder, null, 0);
        } else {
            view.startDrag(dragData, shadowBuilder, null, 0);
        }
    }

    /**
     * Installed on the delete area: returning true for DRAG_STARTED registers it for the rest of
     * the drag, ENTERED and EXITED toggle the highlight, DROP removes the image, and ENDED fades
     * the area out and resets it whether or not a drop happened.
     */
    private boolean handleDragEvent(View view, DragEvent dragEvent) {
        int action = dragEvent.getAction();

        switch (action) {
            case DragEvent.ACTION_DRAG_STARTED:
                binding.tvDelete.setText(getString(R.string.delete));
                binding.llDelete.setBackgroundResource(R.color.del_area_1_background);
                return true;
            case DragEvent.ACTION_DRAG_ENTERED:
                binding.tvDelete.setText(getString(R.string.delete_hint));
                binding.llDelete.setBackgroundResource(R.color.del_area_1_background_selected);
                return true;
            case DragEvent.ACTION_DRAG_EXITED:
                binding.tvDelete.setText(getString(R.string.delete));
                binding.llDelete.setBackgroundResource(R.color.del_area_1_background);
                return true;
            case DragEvent.ACTION_DRAG_ENDED:
                animateDragArea(false);
                binding.tvDelete.setText(getString(R.string.delete));
                binding.llDelete.setBackgroundResource(R.color.del_area_1_background);
                return true;
            case DragEvent.ACTION_DROP:
                removeImage();
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * The bounds check skips a stale index. Positions after the removed one are renumbered: with
     * selectIndex values 1, 2, 3, removing slot 1 leaves 1 and 3, and 3 > 1 drops to 2, giving 1,
     * 2.
     */
    private void removeImage() {
        if (selectedIndex < selectedImages.size()) {
            selectedImages.remove(selectedIndex);
            for (ImageEntity entity : selectedImages) {
                if (entity.selectIndex > selectedIndex) {
                    entity.selectIndex -= 1;
                }
            }
            DeviceListLiveData.getInstance().setValue(selectedImages);
        }
    }
}
