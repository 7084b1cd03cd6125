/*
 * Shows update dialogs and downloads a new APK through the system DownloadManager. A single shared
 * instance is created lazily. Each dialog method returns early if the activity is finishing,
 * builds its view from a layout or from an AlertDialog, and calls downloadApk when the user
 * confirms. downloadApk deletes any earlier app.apk and cancels the previous download, whose id is
 * kept in shared preferences. It then enqueues the new download and stores its id so the next call
 * can remove it. Context arguments are cast to Activity, so callers must pass an activity.
 */
package app.update;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.alberio.sdwanvpn.R;

import java.io.File;

public class UpdateManager {
    public static final String UPDATE_PREFS = "update";
    /**
     * volatile together with the double-checked lock in getInstance makes sure only one instance
     * is created and every thread sees it fully built.
     */
    private static volatile UpdateManager instance = null;
    private UpdateManager() {}
    public static UpdateManager getInstance() {
        if (instance == null) {
            synchronized (UpdateManager.class) {
                if (instance == null) {
                    instance = new UpdateManager();
                }
            }
        }
        return instance;
    }
    /**
     * Handler for the OK button in the non-forced layout: it closes the dialog, then starts the
     * download.
     */
    private void dismissAndDownloadOk(final Dialog dialog, final Context context, String urlString, View tvOk){
        dialog.dismiss();
        downloadApk(context,urlString);
    }

    /**
     * Handler for the single update button shown for a forced update; it behaves like
     * dismissAndDownloadOk.
     */
    private void dismissAndDownloadUpdate(final Dialog dialog, final Context context, String urlString, View tvUpdate){
        dialog.dismiss();
        downloadApk(context,urlString);
    }

    /**
     * On API 28 and later only, sets the dialog width to 95% of the display width and centres it;
     * for example, a 1080-pixel-wide display gives 1026.
     */
    private void adjustDialogWidth(Dialog dialog,Context context){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Window window = dialog.getWindow();
            Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            int width = 0;
            Point point = new Point();
            display.getSize(point);
            width = point.x;
            layoutParams.width = (int) (width * 0.95);

            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
        }
    }
    public void downloadApk(Context context,String urlString){
        Toast.makeText(context, context.getString(R.string.update_prompt), Toast.LENGTH_SHORT).show();
        // A leftover app.apk is deleted first so the new download can use the same name in the
        // app's external files directory.
        final File reFile = new File(context.getExternalFilesDir(null).getPath() + "/app.apk");
        if (reFile.exists()) {
            reFile.delete();
        }
        DownloadManager downloadManager =(DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(urlString);
        // Cancels and removes the previous download by its saved id; the id is 0 when none has
        // been saved.
        downloadManager.remove(getDownloadId(context));
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // Both mobile and Wi-Fi are allowed, so the download can run on either network type.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE|DownloadManager.Request.NETWORK_WIFI);
        request.setVisibleInDownloadsUi(true);
        request.setTitle(" SecureLink");
        request.setDestinationInExternalFilesDir(context,null,"app.apk");
        // The returned id is saved so the next downloadApk call can remove this download.
        long downloadId = downloadManager.enqueue(request);
        saveDownloadId(context,downloadId);
    }
    public long getDownloadId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(UPDATE_PREFS, Context.MODE_PRIVATE);
        // Defaults to 0 when no download has been recorded.
        long downloadId = sharedPreferences.getLong("downloadId", 0);
        return downloadId;
    }
    public void saveDownloadId(Context context,long downloadId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(UPDATE_PREFS, Context.MODE_PRIVATE);
        // commit writes synchronously, so the id is stored before the method returns.
        sharedPreferences.edit().putLong("downloadId", downloadId).commit();
    }
    /**
     * Information-only dialog: the title and the two-button row are hidden, and only the confirm
     * button is shown, which just closes the dialog.
     */
    public void showUpdateNotice(Context context, String note) {
        if (((Activity) context).isFinishing()) {
            return;
        }
        Dialog dialog = new Dialog(context, R.style.POLICY_DIALOG);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_update);
        dialog.show();
        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        TextView tvUpdate = dialog.findViewById(R.id.tv_confirm);
        TextView tvContent = dialog.findViewById(R.id.tv_text);
        LinearLayout llBottom = dialog.findViewById(R.id.ll_bottom);
        tvContent.setText(note);
        tvTitle.setVisibility(View.GONE);
        llBottom.setVisibility(View.GONE);
        tvUpdate.setVisibility(View.VISIBLE);
        tvUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });
    }
    public void showUpdateConfirm(Context context, String title, String note, String urlString, boolean forced) {
        if (((Activity) context).isFinishing()) {
            return;
        }
        Dialog dialog = new Dialog(context, R.style.POLICY_DIALOG);
        // Neither the back key nor a touch outside closes the dialog, so only its buttons can
        // dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_update);
        dialog.show();
        TextView tvOk = dialog.findViewById(R.id.tv_ok);
        TextView tvCancel = dialog.findViewById(R.id.tv_cancel);
        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        TextView tvContent = dialog.findViewById(R.id.tv_text);
        LinearLayout llBottom = dialog.findViewById(R.id.ll_bottom);
        TextView tvUpdate = dialog.findViewById(R.id.tv_update);
        tvTitle.setText(title);
        tvContent.setText(note);
        // A forced update hides the OK/cancel row and shows only the update button, so the dialog
        // cannot close without starting the download; otherwise OK downloads and cancel just
        // closes it.
        if (forced) {
            llBottom.setVisibility(View.GONE);
            tvUpdate.setVisibility(View.VISIBLE);
        } else {
            llBottom.setVisibility(View.VISIBLE);
            tvUpdate.setVisibility(View.GONE);
        }
        tvOk.setOnClickListener(v -> dismissAndDownloadOk(dialog, context, urlString, v));
        tvUpdate.setOnClickListener(v -> dismissAndDownloadUpdate(dialog, context, urlString, v));
        tvCancel.setOnClickListener(v -> dialog.dismiss());
    }

    public void showUpdateAlert(final Context context, String note, final String url, final boolean forced) {
        if (((Activity) context).isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(note);
        builder.setTitle(context.getString(R.string.new_version));
        // The positive button starts downloadApk; the AlertDialog closes itself after the click.
        builder.setPositiveButton(context.getString(R.string.update), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                downloadApk(context,url);
            }
        });
        // A forced update gets no negative button, leaving only the update choice.
        if (!forced) {
            builder.setNegativeButton(context.getString(R.string.cancel_update), null);
        }
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Width is set after show, once the dialog has a window whose attributes can be changed.
        adjustDialogWidth(dialog, context);
    }
}
