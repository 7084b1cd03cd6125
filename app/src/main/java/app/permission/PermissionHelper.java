/*
 * Builds and runs a runtime permission request for an activity as a chain of calls. from creates a
 * helper, and one of the with... methods fills requestList with the permissions not yet granted.
 * start then registers the callback and, on API 23 and later, shows a PermissionFragment that
 * makes the request. The fragment calls handleResult, which splits the answer into granted and
 * denied lists; notifyResult then picks which callback methods to call. Below API 23 the with...
 * methods leave the list untouched and start reports everything as granted.
 */
package app.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;

public class PermissionHelper {

    /**
     * Predefined groups for withPermissionGroups, which joins any number of them into one request.
     */
    public static final String[] PERMISSIONS_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    public static final String[] PERMISSIONS_CAMERA = {Manifest.permission.CAMERA};
    public static final String[] PERMISSIONS_CONTACTS = {Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS, Manifest.permission.GET_ACCOUNTS};
    public static final String[] PERMISSIONS_LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};
    public static final String[] PERMISSIONS_MICROPHONE = {Manifest.permission.RECORD_AUDIO};
    public static final String[] PERMISSIONS_PHONE = {Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG, Manifest.permission.USE_SIP,
            Manifest.permission.ADD_VOICEMAIL, Manifest.permission.PROCESS_OUTGOING_CALLS};
    public static final String[] PERMISSIONS_CALENDAR = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
    public static final String[] PERMISSIONS_SENSORS = {Manifest.permission.BODY_SENSORS};
    public static final String[] PERMISSIONS_SMS = {Manifest.permission.READ_SMS, Manifest.permission.SEND_SMS,
            Manifest.permission.RECEIVE_SMS, Manifest.permission.RECEIVE_MMS, Manifest.permission.RECEIVE_WAP_PUSH};

    private Activity activity;
    /**
     * Never changed after construction, so every request and every stored callback uses key 0, and
     * each start replaces the previous callback.
     */
    private int requestCode = 0;
    /**
     * Holds only the permissions that were not granted when a with... method ran; each such call
     * clears it first.
     */
    private ArrayList<String> requestList = new ArrayList<>();
    /**
     * Refilled by handleResult from the latest result; notifyResult compares the granted count
     * with the size of requestList.
     */
    private ArrayList<String> deniedPermissions = new ArrayList<>();
    private ArrayList<String> grantedPermissions = new ArrayList<>();
    private SparseArray<PermissionCallback> callbacks = new SparseArray<>();

    private PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Sizes the result in a first pass, then copies the groups in order; duplicates are kept, so
     * {A,B} and {B,C} give {A,B,B,C}.
     */
    private String[] mergePermissions(String[][] arrays) {
        int totalLength = 0;
        for (String[] anArray : arrays) {
            totalLength += anArray.length;
        }
        String[] resultArray = new String[totalLength];
        int index = 0;
        for (String[] anArray : arrays) {
            for (String element : anArray) {
                resultArray[index] = element;
                index++;
            }
        }
        return resultArray;
    }

    private void notifyResult() {
        // All granted only when the counts match: asking for 3 and getting 3 calls onAllGranted
        // with requestList. Getting 1 of 3 calls onGranted with that one and then onDenied with
        // the other two; getting none calls only onDenied.
        if (grantedPermissions.size() == requestList.size()) {
            callbacks.get(requestCode).onAllGranted(requestList);
        } else {
            if (grantedPermissions.size() > 0) {
                callbacks.get(requestCode).onGranted(grantedPermissions);
            } else if (grantedPermissions.size() != 0) {
                return;
            }
            callbacks.get(requestCode).onDenied(deniedPermissions);
        }
    }

    public static void openAppSettings(Context context) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: scheme URI opens the settings screen on this app's own details page, where
        // the user can change permissions they denied.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }

    public static PermissionHelper from(Activity activity) {
        return new PermissionHelper(activity);
    }

    public void start(PermissionCallback callback) {
        // Stored before the version check so that every path below can reach the callback through
        // requestCode.
        this.callbacks.put(requestCode, callback);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // With nothing left to ask for, because everything is already granted or nothing was
            // listed, the callback hears all granted with an empty list and no fragment is shown.
            if (requestList.size() == 0) {
                if (callbacks.get(requestCode) != null) {
                    callbacks.get(requestCode).onAllGranted(requestList);
                }
                return;
            }
            // The fragment carries requestList and the code; its result comes back through
            // handleResult.
            PermissionFragment.newInstance(this, requestList, requestCode).show(activity.getFragmentManager());
        } else {
            // Before API 23 permissions are granted at install, so the callback hears all granted
            // with whatever requestList holds.
            if (callbacks.get(requestCode) != null) {
                callbacks.get(requestCode).onAllGranted(requestList);
            }
        }
    }

    /**
     * Returns the permissions declared in this app's manifest, or null when the package lookup
     * fails.
     */
    public String[] getManifestPermissions(Context context) {
        PackageManager manager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        return packageInfo.requestedPermissions;
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The two arrays are paired by index, so grantResults[i] is the outcome for permissions[i];
     * any value other than PERMISSION_GRANTED counts as denied.
     */
    public void handleResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        deniedPermissions.clear();
        grantedPermissions.clear();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                grantedPermissions.add(permissions[i]);
            } else {
                deniedPermissions.add(permissions[i]);
            }
        }
        // A result whose request code has no stored callback is dropped after the lists are
        // filled.
        if (callbacks.get(requestCode) != null) {
            notifyResult();
        }
    }

    /**
     * An empty list falls back to every permission declared in the manifest; each entry is kept
     * only if it is not already granted.
     */
    public PermissionHelper withPermissionList(ArrayList<String> permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestList.clear();
            if (permissions.size() == 0) {
                permissions = new ArrayList<>(Arrays.asList(getManifestPermissions(activity)));
            }
            for (String permission : permissions) {
                if (!isGranted(permission)) {
                    requestList.add(permission);
                }
            }
        }
        return this;
    }

    /**
     * Same filtering as withPermissionList, for varargs; calling it with no arguments uses the
     * manifest list.
     */
    public PermissionHelper withPermissions(String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestList.clear();
            if (permissions.length == 0) {
                permissions = getManifestPermissions(activity);
            }
            for (String permission : permissions) {
                if (!isGranted(permission)) {
                    requestList.add(permission);
                }
            }
        }
        return this;
    }

    /**
     * The groups are flattened with mergePermissions first; passing no groups at all uses the
     * manifest list instead.
     */
    public PermissionHelper withPermissionGroups(String[]... permissionGroups) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestList.clear();
            String[] permissions;
            if (permissionGroups.length == 0) {
                permissions = getManifestPermissions(activity);
            } else {
                permissions = mergePermissions(permissionGroups);
            }
            for (String permission : permissions) {
                if (!isGranted(permission)) {
                    requestList.add(permission);
                }
            }
        }
        return this;
    }

    /**
     * Receives outcomes from notifyResult as one of three patterns: onAllGranted alone, onGranted
     * followed by onDenied for a partial grant, or onDenied alone.
     */
    public interface PermissionCallback {
        void onGranted(ArrayList<String> grantedPermission);

        void onDenied(ArrayList<String> deniedPermission);

        void onAllGranted(ArrayList<String> allGrantedPermission);
    }
}
