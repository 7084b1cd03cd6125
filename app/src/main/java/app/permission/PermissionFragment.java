/*
 * A headless fragment runs a runtime permission request for PermissionHelper and hands the answer
 * back to it. newInstance keeps the helper in a static field and packs the permission list and
 * request code into the arguments. show adds the fragment without a view, and onActivityCreated
 * asks for the permissions on API 23 and later. onRequestPermissionsResult forwards the outcome to
 * the helper and then removes the fragment.
 */
package app.permission;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

public class PermissionFragment extends Fragment {

    /**
     * Static, so each newInstance call replaces the helper that any pending fragment will report
     * its result to.
     */
    private static PermissionHelper helper;
    private static String ARG_PERMISSIONS = "permissions";
    private static String ARG_REQUEST_CODE = "request";

    public PermissionFragment() {
        super();
    }

    public static PermissionFragment newInstance(PermissionHelper helper, ArrayList<String> permissions, int requestCode) {
        PermissionFragment.helper = helper;
        Bundle args = new Bundle();
        args.putStringArrayList(ARG_PERMISSIONS, permissions);
        args.putInt(ARG_REQUEST_CODE, requestCode);
        PermissionFragment fragment = new PermissionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void show(FragmentManager fragmentManager) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Added with only a tag and no container, so the fragment has no UI; the class name serves
        // as the tag.
        fragmentTransaction.add(this, getClass().getName());
        fragmentTransaction.commit();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Below API 23 no request is made, so the system never calls onRequestPermissionsResult
        // and the fragment is not removed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> list = getArguments().getStringArrayList(ARG_PERMISSIONS);
            requestPermissions(list.toArray(new String[list.size() - 1]), getArguments().getInt(ARG_REQUEST_CODE));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (helper != null) {
            helper.handleResult(requestCode, permissions, grantResults);
        }
        // Detaches the fragment once the result has been delivered, so it does not stay attached
        // to the activity.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.remove(this);
        fragmentTransaction.commit();

    }
}
