/*
 * Sets both system bars to the gallery title color and gets an activity-scoped GalleryViewModel.
 * It then queries the device's external image store, newest first, and passes the cursor to that
 * view model. Last, it adds an ImagePickerFragment into fm_image. The view model must be assigned
 * before loadImages runs, because loading calls into it.
 */
package com.alberio.sdwanvpn.ui.activities;

import android.database.Cursor;
import android.provider.MediaStore;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.binding.GalleryBinding;
import com.alberio.sdwanvpn.fragment.ImagePickerFragment;
import com.alberio.sdwanvpn.ui.view.statusbar.StatusBarHelper;
import com.alberio.sdwanvpn.viewmodel.GalleryViewModel;

public class GalleryActivity extends BaseActivity<GalleryBinding> {
	private static final String TAG = GalleryActivity.class.getSimpleName();
	private GalleryViewModel viewModel;

	/**
	 * These are the MediaStore column names for file path, display name and row id, and the cursor
	 * holds only these columns, in this order.
	 */
	public static final String[] PROJECTION = new String[] {
		"_data",
		"_display_name",
		"_id"
	};

	@Override
	public void j(j.a.n.a_2 observable, Object arg) {}

	@Override
	protected String getLogTag() {
		return TAG;
	}

	@Override
	protected void initViews() {
		StatusBarHelper.setStatusBarColor(this, R.color.gallery_title_bar);
		StatusBarHelper.setNavigationBarColor(this, R.color.gallery_title_bar);
		viewModel = new ViewModelProvider(this).get(GalleryViewModel.class);
		// 加载图像
		loadImages();
		// 显示图像
		ImagePickerFragment fragment = ImagePickerFragment.newInstance();
		getSupportFragmentManager().beginTransaction()
		    .add(R.id.fm_image, fragment, null)
		    .commit();
	}

	@Override
	protected GalleryBinding createViewBinding() {
		return GalleryBinding.inflate(getLayoutInflater());
	}

	private void loadImages() {
		// A null selection returns every image row, and "date_added desc" puts the most recently
		// added first.
		Cursor cursor = getContentResolver()
			.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null, "date_added desc");
		viewModel.loadImages(cursor);
	}
}
