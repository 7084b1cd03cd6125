/*
 * Holds the state of an image picker fed by a MediaStore cursor. loadImages walks the cursor once,
 * building an ImageEntity for every row and carrying over selection marks from images. It also
 * groups files of at least 10 bytes into albums keyed by parent directory, then prepends an "all
 * pictures" album. In the code, images is the ordered list of picked entries, while selectedImages
 * is the list being displayed. selectFolder replaces the displayed list with one album's images by
 * position, so folders must already be loaded. toggleImage keeps the pick numbers of the entries
 * in images contiguous from 1.
 */
package com.alberio.sdwanvpn.viewmodel;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.model.Album;
import com.alberio.sdwanvpn.model.ImageEntity;
import com.alberio.sdwanvpn.ui.activities.GalleryActivity;
import com.alberio.sdwanvpn.utils.StringUtils;
import com.alberio.sdwanvpn.livedata.DeviceListLiveData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalleryViewModel extends ViewModel {
    private static final String TAG = GalleryViewModel.class.getSimpleName();

    private final MutableLiveData<List<Album>> folders;
    private final MutableLiveData<List<ImageEntity>> images;
    private final MutableLiveData<List<ImageEntity>> selectedImages;

    public GalleryViewModel() {
        folders = new MutableLiveData<>(new ArrayList<Album>());
        // Starts the pick list as a copy of DeviceListLiveData's current value, so that value must
        // not be null when the ViewModel is built.
        images = new MutableLiveData<>(new ArrayList<>(DeviceListLiveData.getInstance().getValue()));
        selectedImages = new MutableLiveData<>(new ArrayList<>());
    }

    /**
     * position indexes folders as last delivered; after a load with rows, index 0 is the
     * all-pictures album. getValue sees a postValue only after the main thread has processed it.
     */
    public void selectFolder(int position) {
        Album folder = folders.getValue().get(position);
        selectedImages.postValue(folder.images);
    }

    /**
     * Example: picks A, B, C hold selectIndex 1, 2, 3; unselecting B removes it and lowers C to 2,
     * so the numbers stay 1..n without gaps.
     */
    public void toggleImage(ImageEntity image) {
        List<ImageEntity> images = this.images.getValue();
        List<ImageEntity> selected = selectedImages.getValue();
        if (!image.selected) {
            // Numbering is 1-based, so a new pick gets the current count plus one; 0 means not
            // picked.
            image.selectIndex = images.size() + 1;
            image.selected = true;
            images.add(image);
        } else {
            image.selected = false;
            int removedIndex = image.selectIndex;
            image.selectIndex = 0;
            // Removal matches by ImageEntity.equals, the same comparison loadImages uses to
            // restore selection.
            images.remove(image);
            for (ImageEntity imageEntity : images) {
                if (imageEntity.selectIndex > removedIndex) {
                    imageEntity.selectIndex--;
                }
            }
        }
        // The same list objects are posted back after in-place changes; reposting is what makes
        // observers redraw the numbers and checkmarks.
        this.images.postValue(images);
        selectedImages.postValue(selected);
    }

    public LiveData<List<Album>> getFolders() {
        return folders;
    }

    public LiveData<List<ImageEntity>> getImages() {
        return images;
    }

    public LiveData<List<ImageEntity>> getSelectedImages() {
        return selectedImages;
    }

    /**
     * A null cursor returns without closing anything; an empty cursor is closed and nothing is
     * posted.
     */
    public void loadImages(Cursor cursor) {
        if (cursor == null) {
            return;
        }
        if (cursor.getCount() > 0) {
            List<ImageEntity> dcimImages = new ArrayList<>();
            List<Album> folders = new ArrayList<>();
            List<ImageEntity> selected = GalleryViewModel.this.images.getValue();

            cursor.moveToFirst();
            do {
                // The columns are taken from GalleryActivity.PROJECTION: index 0 is read as the
                // file path, 1 as the display name and 2 as the row id.
                String path =
                    cursor.getString(cursor.getColumnIndexOrThrow(GalleryActivity.PROJECTION[0]));
                long id = cursor
                    .getLong(cursor.getColumnIndexOrThrow(GalleryActivity.PROJECTION[2]));
                String name =
                    cursor.getString(cursor.getColumnIndexOrThrow(GalleryActivity.PROJECTION[1]));
                // The image is addressed by a content URI built from the row id, not by its file
                // path.
                Uri uri = ContentUris
                    .withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                ImageEntity imageEntity = new ImageEntity(uri, name);
                // Copies the pick marks onto the fresh entity so that a reload keeps earlier
                // choices; this costs one scan of the picks per row.
                for (ImageEntity img : selected) {
                    if (imageEntity.equals(img)) {
                        imageEntity.copySelectionFrom(img);
                    }
                }
                // Every row joins the all-pictures list, including rows later kept out of any
                // folder album.
                dcimImages.add(imageEntity);
                File imageFile = new File(path);
                File folderFile = imageFile.getParentFile();
                if (folderFile != null) {
                    // Only existing files of at least 10 bytes join a folder album; a 0-byte file
                    // still shows under all pictures but in no folder.
                    if (imageFile.exists() && imageFile.length() >= 10L) {
                        // Image size >= 10 Bytes
                        Album albumFolder = null;
                        // Albums are matched by the parent's absolute path, which is unique here
                        // because a path gets a new album only when no match exists.
                        for (Album folder : folders) {
                            if (TextUtils.equals(folder.name, folderFile.getAbsolutePath())) {
                                albumFolder = folder;
                            }
                        }

                        if (albumFolder != null) {
                            albumFolder.images.add(imageEntity);
                        } else {
                            albumFolder = new Album();
                            // The directory's short name becomes the id, and its full path becomes
                            // name, which serves as the grouping key.
                            albumFolder.id = folderFile.getName();
                            albumFolder.name = folderFile.getAbsolutePath();
                            albumFolder.cover = imageEntity;
                            List<ImageEntity> imageList = new ArrayList<>();
                            imageList.add(imageEntity);
                            albumFolder.images = imageList;
                            folders.add(albumFolder);
                        }
                    }
                }

            } while (cursor.moveToNext());

            // 刷新列表
            GalleryViewModel.this.selectedImages.postValue(dcimImages);
            // The all-pictures album is added only when rows exist. It gets its own copy of the
            // list, the first row as cover and the all_pic string as its id, and it leaves name
            // unset.
            if (dcimImages.size() > 0) {
                Album allPhotosFolder = new Album();
                allPhotosFolder.images = new ArrayList<>(dcimImages);
                allPhotosFolder.cover = dcimImages.get(0);
                allPhotosFolder.id = StringUtils.getStringById(R.string.all_pic);
                folders.add(0, allPhotosFolder);
            }
            GalleryViewModel.this.folders.postValue(folders);
        }
        // The cursor is closed here after a non-null load, so the caller must not reuse it.
        cursor.close();
    }
}
