/*
 * Robolectric tests of PermissionHelper. Each test grants some permissions on the shadow
 * application and starts a request from a bare Activity. It then idles the main looper so posted
 * work runs. Finally it checks which permissions the request intent carried and which callbacks
 * were logged in calls. JUnit makes a new instance for each test, so calls starts empty every
 * time.
 */
package app.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    private static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;
    private static final String COARSE = Manifest.permission.ACCESS_COARSE_LOCATION;

    /**
     * Each callback appends "kind [list]" in the order it fires, so a single assertEquals checks
     * order, kind and contents together.
     */
    private final ArrayList<String> calls = new ArrayList<>();

    private final PermissionHelper.PermissionCallback callback = new PermissionHelper.PermissionCallback() {
        @Override
        public void onGranted(ArrayList<String> grantedPermission) {
            calls.add("granted " + grantedPermission);
        }

        @Override
        public void onDenied(ArrayList<String> deniedPermission) {
            calls.add("denied " + deniedPermission);
        }

        @Override
        public void onAllGranted(ArrayList<String> allGrantedPermission) {
            calls.add("all " + allGrantedPermission);
        }
    };

    @Test
    public void asksOnlyForMissingPermissionsAndReportsGrantedAndDenied() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        PermissionHelper.from(activity).withPermissions(Manifest.permission.CAMERA, FINE, COARSE).start(callback);
        // Runs what start posted to the main looper before the test looks for the request.
        shadowOf(Looper.getMainLooper()).idle();

        // The permission request appears as an activity started for result, with the asked names
        // in an extra.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // CAMERA is already granted, so only FINE and COARSE are asked, in the order given.
        assertArrayEquals(new String[]{FINE, COARSE},
                request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
        // Answer shaped like the system's permission result: FINE granted, COARSE denied.
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{FINE, COARSE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                        new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, answer);
        shadowOf(Looper.getMainLooper()).idle();

        // Granted and denied permissions are reported separately, granted first. onAllGranted does
        // not fire because one permission was denied.
        assertEquals(Arrays.asList("granted [" + FINE + "]", "denied [" + COARSE + "]"), calls);
        // Once the result is handled, the helper's fragment, tagged with its class name, is no
        // longer in the activity's fragment manager.
        assertNull(activity.getFragmentManager().findFragmentByTag(PermissionFragment.class.getName()));
    }

    @Test
    public void alreadyGrantedPermissionsAreNotAskedFor() {
        // Both location permissions are granted before the activity is built.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(FINE, COARSE);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        PermissionHelper.from(activity).withPermissionGroups(PermissionHelper.PERMISSIONS_LOCATION).start(callback);
        shadowOf(Looper.getMainLooper()).idle();

        // With nothing to ask, only onAllGranted fires, with an empty list; onGranted and onDenied
        // never run.
        assertEquals(Collections.singletonList("all []"), calls);
        // No permission request activity is started.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
