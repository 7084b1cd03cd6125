/*
 * Exercises the feedback screen end to end, with a MediaStore served by MediaStoreHost and uploads
 * collected by StandInUploads. Each test opens OptionFeedbackActivity for alice of ALBERIO and
 * adds pictures through the gallery, the camera or DeviceListLiveData. It then checks the
 * counters, the screens that open, and in one test what arrives at the backend. Every built
 * activity goes into opened so tearDown can finish those still alive; endActivitiesOfEarlierTests
 * runs before and after each test. The pictures are small solid PNGs in external storage, added to
 * the media store with a dateAdded that sets their order.
 */
package com.alberio.sdwanvpn.ui.activities;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.DragEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.recyclerview.widget.RecyclerView;

import com.alberio.sdwanvpn.MediaStoreHost;
import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.StandInUploads;
import com.alberio.sdwanvpn.TestBackend;
import com.alberio.sdwanvpn.fragment.ImagePickerFragment;
import com.alberio.sdwanvpn.livedata.DeviceListLiveData;
import com.alberio.sdwanvpn.model.DisplayText;
import com.alberio.sdwanvpn.model.ImageEntity;
import com.alberio.sdwanvpn.prefs.SdwanPrefs;
import com.alberio.sdwanvpn.utils.AppConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import static com.alberio.sdwanvpn.StandInUploads.fields;
import static com.alberio.sdwanvpn.StandInUploads.zipEntries;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Feedback with pictures — type and description, pictures from the gallery (folders, preview) or the camera,
 * removed again in DeleteImgActivity or by dragging them onto the delete area, sent as reportUserFeedback with the
 * pictures and (for a malfunction) the day's logs; the stand-in keeps them.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionFeedbackActivityTest {

    /**
     * Collects the uploads made under "feedback"; only() yields the single upload, which is read
     * as a directory of its parts.
     */
    private final StandInUploads feedbacks = new StandInUploads("feedback");
    /**
     * Every activity a test builds, so tearDown can finish it.
     */
    private final List<Activity> opened = new ArrayList<>();
    private MediaStoreHost media;

    @Before
    public void setUp() {
        TestBackend.start();
        LoginActivityTest.endActivitiesOfEarlierTests();
        media = MediaStoreHost.install();
    }

    @After
    public void tearDown() {
        for (Activity activity : opened) {
            // Activities already destroyed, such as a finished gallery, are skipped; the others
            // are finished one by one and the looper is drained after each.
            if (!activity.isDestroyed()) {
                activity.finish();
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        LoginActivityTest.endActivitiesOfEarlierTests();
        media.shutdown();
    }

    @Test
    public void feedbackWithGalleryPicturesIsSent() throws Exception {
        // dateAdded 100 and 200 make blue the newer picture; the two folders differ, so the folder
        // list has entries to switch between.
        File red = picture(Environment.DIRECTORY_DCIM + "/Camera", "red.png", Color.RED, 100);
        File blue = picture(Environment.DIRECTORY_PICTURES + "/Screenshots", "blue.png", Color.BLUE, 200);
        OptionFeedbackActivity feedback = open();
        // The malfunction type, sent as feedbackType 1, which also makes the day's log zip part of
        // the upload.
        feedback.findViewById(R.id.constraint_error).performClick();
        ((EditText) feedback.findViewById(R.id.et_des)).setText("The traffic chart stays empty after connecting.");

        GalleryActivity gallery = openGallery(feedback, R.id.iv_pic1);
        // newest first: blue, then red; pick blue here, then red in its own folder
        assertEquals(2, grid(gallery).getAdapter().getItemCount());
        tapPicture(gallery, 0);
        gallery.findViewById(R.id.tv_title_name).performClick();
        // The folder popup is read out of the picker fragment by reflection.
        ListPopupWindow folders = ReflectionHelpers.getField(picker(gallery), "folderPopup");
        // Three entries for these two folders; the third one is Camera.
        assertEquals(3, folders.getListView().getAdapter().getCount());
        folders.performItemClick(2);
        // Drains the looper so the grid reloads for the chosen folder.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Camera", text(gallery, R.id.tv_title_name));
        assertEquals(1, grid(gallery).getAdapter().getItemCount());
        tapPicture(gallery, 0);
        // The count of 2 shows that blue stays picked after switching folders.
        assertEquals(gallery.getString(R.string.select_pic_complete, 2), text(gallery, R.id.tv_confirm));

        // the preview pages through the two picked pictures; its confirm ends the gallery
        gallery.findViewById(R.id.tv_preview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The preview opens on the first of the two picked pictures.
        assertEquals("1/2", text(gallery, R.id.tv_pic_count));
        assertEquals("1", text(gallery, R.id.tv_position));
        gallery.findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(gallery.isFinishing());

        // Two of four slots are used; slot 3 is visible for adding the next picture, while slot 4
        // stays hidden.
        assertEquals("2/4", text(feedback, R.id.tv_pic_count));
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.iv_pic3).getVisibility());
        assertEquals(View.INVISIBLE, feedback.findViewById(R.id.iv_pic4).getVisibility());
        feedback.findViewById(R.id.tv_confirm).performClick();

        // The upload goes through the backend, so the test waits up to 20 seconds for the success
        // toast.
        TestBackend.runUntil(() -> feedback.getString(R.string.feedback_success).equals(ShadowToast.getTextOfLatestToast()), 20000);
        assertTrue(feedback.isFinishing());
        Path upload = feedbacks.only();
        Map<String, String> sent = fields(upload);
        assertEquals("1", sent.get("feedbackType"));
        assertEquals("alice", sent.get("username"));
        assertEquals("The traffic chart stays empty after connecting.", sent.get("errorDescription"));
        Set<String> pictures = new HashSet<>();
        for (Path file : Files.newDirectoryStream(upload, "*_images*")) {
            // Strips the prefix of digits, "_images", an optional "_digits" and "_", so
            // 12_images_1_red.png becomes red.png; each file's bytes must match the picture the
            // test wrote.
            pictures.add(file.getFileName().toString().replaceFirst("^\\d+_images(_\\d+)?_", ""));
            byte[] made = Files.readAllBytes((file.toString().endsWith("red.png") ? red : blue).toPath());
            assertArrayEquals(made, Files.readAllBytes(file));
        }
        assertEquals(Set.of("red.png", "blue.png"), pictures);
        // BASIC_ISO_DATE gives today as yyyyMMdd, and the zip must hold exactly that day's single
        // app log.
        String today = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
        assertEquals(List.of("Sdwanlog_app_" + today + ".log"), zipEntries(Files.newDirectoryStream(upload, "*_log_log.zip").iterator().next()));
    }

    @Test
    public void cameraPhotoAfterBothPermissionsAndDeniedStorage() throws Exception {
        // This test has no pictures in storage; every picture comes from the camera.
        OptionFeedbackActivity feedback = open();

        // camera first, then storage; the photo is taken into a new MediaStore row
        popupChoice(feedback, R.id.iv_pic1, R.id.tv_camera);
        // The camera prompt (request 103) comes before the storage prompt (request 100), and both
        // are granted.
        answerPermissions(feedback, 103, AppConstants.CAMERA_PERMISSIONS, true);
        answerPermissions(feedback, 100, AppConstants.STORAGE_PERMISSIONS, true);
        // The capture intent names an output Uri; the test writes a green PNG there in place of a
        // camera app.
        ShadowActivity.IntentForResult capture = shadowOf(feedback).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri target = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = feedback.getContentResolver().openOutputStream(target)) {
            ImageIO.write(solid(Color.GREEN), "png", out);
        }
        // The result carries no data, so the screen has to take the photo from the output Uri.
        shadowOf(feedback).receiveResult(capture.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1/4", text(feedback, R.id.tv_pic_count));

        // a photo not taken leaves no row behind
        popupChoice(feedback, R.id.iv_pic2, R.id.tv_camera);
        // No prompt this time, because both permissions are already granted.
        ShadowActivity.IntentForResult cancelled = shadowOf(feedback).getNextStartedActivityForResult();
        Uri unused = cancelled.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(feedback).receiveResult(cancelled.intent, Activity.RESULT_CANCELED, null);
        // Cancelling removes the MediaStore row that had been made for the photo.
        assertNull(media.file(unused));
        assertEquals("1/4", text(feedback, R.id.tv_pic_count));

        // storage taken back and refused for good: the settings dialog; its cancel stops asking
        shadowOf(feedback).clearNextStartedActivities();
        // Storage is taken back at the application level, so the next gallery choice asks again.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(AppConstants.STORAGE_PERMISSIONS);
        popupChoice(feedback, R.id.iv_pic2, R.id.tv_gallery);
        answerPermissions(feedback, 100, AppConstants.STORAGE_PERMISSIONS, false);
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(feedback.getString(R.string.storage_permission_forbidden),
                ((TextView) settings.findViewById(android.R.id.message)).getText().toString());
        // The negative button turns the storage request off in SdwanPrefs and opens nothing.
        settings.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SdwanPrefs.isEnableRequestStorage());
        assertNull(shadowOf(feedback).getNextStartedActivity());
    }

    @Test
    public void shortDescriptionAndFifthPictureAreRefused() throws Exception {
        for (int i = 0; i < 5; i++) {
            // Five pictures with dateAdded 100 to 104 and a different red level each (0, 40, 80,
            // 120, 160).
            picture(Environment.DIRECTORY_PICTURES, "shot" + i + ".png", new Color(40 * i, 200, 100), 100 + i);
        }
        OptionFeedbackActivity feedback = open();
        EditText description = feedback.findViewById(R.id.et_des);
        description.setText("   Too short  ");
        // Spaces at both ends are not counted: "Too short" has 9 of 400 characters.
        assertEquals("9/400", text(feedback, R.id.tv_word_count));
        // 9 characters keep confirm disabled, while the 11 of "Long enough" enable it.
        assertFalse(feedback.findViewById(R.id.tv_confirm).isEnabled());
        description.setText("Long enough");
        assertTrue(feedback.findViewById(R.id.tv_confirm).isEnabled());

        GalleryActivity gallery = openGallery(feedback, R.id.iv_pic1);
        for (int i = 0; i < 4; i++) {
            tapPicture(gallery, i);
        }
        // the fifth is masked and takes no tap
        RecyclerView.ViewHolder fifth = grid(gallery).findViewHolderForAdapterPosition(4);
        assertEquals(View.VISIBLE, fifth.itemView.findViewById(R.id.iv_mask).getVisibility());
        // performClick returns false when no click listener is set, so the masked picture cannot
        // be picked.
        assertFalse(fifth.itemView.findViewById(R.id.iv_pic).performClick());
        assertEquals(gallery.getString(R.string.select_pic_complete, 4), text(gallery, R.id.tv_confirm));
        gallery.findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // four pictures fill every slot: none is left for adding
        assertEquals("4/4", text(feedback, R.id.tv_pic_count));
        feedback.findViewById(R.id.iv_pic4).performClick();
        // With every slot full, tapping the fourth opens DeleteImgActivity instead of the add
        // popup.
        assertEquals(DeleteImgActivity.class.getName(), shadowOf(feedback).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void picturesAreRemovedOnTheDeleteScreenAndByDragging() throws Exception {
        OptionFeedbackActivity feedback = open();
        List<ImageEntity> picked = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            File file = picture(Environment.DIRECTORY_PICTURES, "p" + i + ".png", Color.GRAY, 100 + i);
            // media.add registers each file with dateAdded 0; selected and selectIndex 1 to 3 are
            // set as a gallery pick would set them.
            ImageEntity entity = new ImageEntity(media.add(file, 0), file.getName());
            entity.selected = true;
            entity.selectIndex = i + 1;
            picked.add(entity);
        }
        // what the gallery's confirm hands over
        DeviceListLiveData.getInstance().setValue(picked);
        assertEquals("3/4", text(feedback, R.id.tv_pic_count));

        // the second picture opens the delete screen on it; deleting it after the confirmation
        feedback.findViewById(R.id.iv_pic2).performClick();
        Intent next = shadowOf(feedback).getNextStartedActivity();
        // The second slot is passed as zero-based position 1.
        assertEquals(1, next.getIntExtra("showImgPosition", -1));
        DeleteImgActivity delete = Robolectric.buildActivity(DeleteImgActivity.class, next).setup().get();
        opened.add(delete);
        // The delete screen numbers the picture among the three picked.
        assertEquals("2/3", text(delete, R.id.tv_pic_count));
        delete.findViewById(R.id.iv_delete).performClick();
        // tv_exit confirms the deletion, and the screen then finishes.
        delete.findViewById(R.id.tv_exit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(delete.isFinishing());
        assertEquals("2/4", text(feedback, R.id.tv_pic_count));
        assertEquals(List.of("p0.png", "p2.png"), names(DeviceListLiveData.getInstance().getValue()));

        // the first one dragged onto the delete area
        View deleteArea = feedback.findViewById(R.id.ll_delete);
        // The long click starts the drag; the events below come in the system's order: started,
        // entered, drop, ended.
        feedback.findViewById(R.id.iv_pic1).performLongClick();
        drag(deleteArea, DragEvent.ACTION_DRAG_STARTED);
        drag(deleteArea, DragEvent.ACTION_DRAG_ENTERED);
        // The hint text shows while the drag is over the delete area.
        assertEquals(feedback.getString(R.string.delete_hint), text(feedback, R.id.tv_delete));
        drag(deleteArea, DragEvent.ACTION_DROP);
        drag(deleteArea, DragEvent.ACTION_DRAG_ENDED);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1/4", text(feedback, R.id.tv_pic_count));
        List<ImageEntity> left = DeviceListLiveData.getInstance().getValue();
        assertEquals(List.of("p2.png"), names(left));
        // p2's selectIndex is renumbered from 3 to 1 once the two pictures before it are gone.
        assertEquals(1, left.get(0).selectIndex);
    }

    // ---- steps

    private OptionFeedbackActivity open() {
        DisplayText user = new DisplayText();
        user.setTitle("ALBERIO");
        user.setSubtitle("alice");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OptionFeedbackActivity.class)
                .putExtra("com.alberio.sdwanvpn.userInfo", user);
        OptionFeedbackActivity activity = Robolectric.buildActivity(OptionFeedbackActivity.class, intent).setup().get();
        opened.add(activity);
        // Drains the looper so that work posted during setup has run before the test touches the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** An empty slot's popup, and one of its two choices. */
    private static void popupChoice(Activity activity, int slot, int choice) {
        activity.findViewById(slot).performClick();
        // The popup is taken from the application shadow's latest popup window.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(choice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The system's permission prompt for the request the screen made, answered. */
    private static void answerPermissions(Activity activity, int requestCode, String[] permissions, boolean allow) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull("permissions asked", request);
        assertEquals(requestCode, request.requestCode);
        // Both the request code and the exact permissions, in order, must match what the screen
        // asked for.
        assertEquals(List.of(permissions), List.of(request.requestedPermissions));
        int[] results = new int[permissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        // A grant is also made at the application level, so later checkSelfPermission calls agree
        // with the answer; a denial changes nothing there.
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        }
        activity.onRequestPermissionsResult(requestCode, permissions, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private GalleryActivity openGallery(OptionFeedbackActivity feedback, int slot) {
        popupChoice(feedback, slot, R.id.tv_gallery);
        // The prompt is answered only while storage is not yet granted; once granted, the gallery
        // opens directly.
        if (feedback.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            answerPermissions(feedback, 100, AppConstants.STORAGE_PERMISSIONS, true);
        }
        Intent next = shadowOf(feedback).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), next.getComponent().getClassName());
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, next).setup().get();
        opened.add(gallery);
        shadowOf(Looper.getMainLooper()).idle();
        return gallery;
    }

    private static ImagePickerFragment picker(GalleryActivity gallery) {
        return (ImagePickerFragment) gallery.getSupportFragmentManager().findFragmentById(R.id.fm_image);
    }

    private static RecyclerView grid(GalleryActivity gallery) {
        RecyclerView grid = gallery.findViewById(R.id.rv_image_list);
        // Measuring and laying out at 1080 by 1920 on each call gives the RecyclerView child
        // views, without which findViewHolderForAdapterPosition finds no holder.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return grid;
    }

    private static void tapPicture(GalleryActivity gallery, int position) {
        // The assertion requires that the tap was taken by a click listener.
        assertTrue(grid(gallery).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_pic).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** One event of the system's drag, as it hands it to the view under the finger. */
    private static void drag(View target, int action) {
        // callDragEventHandler is a hidden View method, called by reflection with an event that
        // has only its action set.
        ReflectionHelpers.callInstanceMethod(target, "callDragEventHandler",
                ReflectionHelpers.ClassParameter.from(DragEvent.class, DragEventBuilder.newBuilder().setAction(action).build()));
    }

    /** A small picture made for the test, in a folder of external storage, listed in the MediaStore. */
    private File picture(String folder, String name, Color color, long dateAdded) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
        // Creates the folder path under external storage, then writes the file and registers it
        // with the given dateAdded.
        file.getParentFile().mkdirs();
        ImageIO.write(solid(color), "png", file);
        media.add(file, dateAdded);
        return file;
    }

    private static BufferedImage solid(Color color) {
        // A 16 by 16 RGB image filled with one color.
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        return image;
    }

    private static List<String> names(List<ImageEntity> images) {
        List<String> names = new ArrayList<>();
        for (ImageEntity image : images) {
            names.add(image.name);
        }
        return names;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
