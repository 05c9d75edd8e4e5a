// Stand-in for AndPermission (com.yanzhenjie.permission), not served by Maven Central: one runtime
// permission request. Permissions already granted are reported at once; the others are asked for
// through a headless fragment (ActivityCompat routes the answer back to it), and the result goes to
// the target PermissionListener: onPermissionsGranted with all permissions when every one is
// granted, otherwise onPermissionsDenied with the denied ones.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.permission.PermissionListener;
import app.permission.PermissionRequestBuilder;
import source.ActivitySource;

public class PermissionRequest implements PermissionRequestBuilder, app.permission.PermissionRequest {

    private static final String FRAGMENT_TAG = "com.yanzhenjie.permission.request";

    private final ActivitySource source;
    private final List<String> permissions = new ArrayList<>();
    private int requestCode;
    private Object target;

    public PermissionRequest(ActivitySource source) {
        this.source = source;
    }

    @Override
    public PermissionRequestBuilder requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    @Override
    public PermissionRequestBuilder permissions(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    @Override
    public PermissionRequestBuilder permissionGroups(String[]... permissionGroups) {
        for (String[] group : permissionGroups) {
            permissions.addAll(Arrays.asList(group));
        }
        return this;
    }

    @Override
    public PermissionRequestBuilder target(Object target) {
        this.target = target;
        return this;
    }

    @Override
    public void start() {
        Activity activity = source.getActivity();
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            deliver(new ArrayList<String>());
            return;
        }
        String[] asked = denied.toArray(new String[0]);
        if (activity instanceof FragmentActivity) {
            RequestFragment fragment = new RequestFragment();
            fragment.request = this;
            fragment.asked = asked;
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                    .add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        } else {
            // A plain Activity receives the answer in its own onRequestPermissionsResult.
            ActivityCompat.requestPermissions(activity, asked, requestCode);
        }
    }

    private void deliver(List<String> denied) {
        if (!(target instanceof PermissionListener)) {
            return;
        }
        PermissionListener listener = (PermissionListener) target;
        if (denied.isEmpty()) {
            listener.onPermissionsGranted(requestCode, new ArrayList<>(permissions));
        } else {
            listener.onPermissionsDenied(requestCode, denied);
        }
    }

    /**
     * Asks for the permissions once it is attached and removes itself when answered.
     */
    public static class RequestFragment extends Fragment {
        PermissionRequest request;
        String[] asked;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Recreated by the system without its request: nothing to answer.
            if (request == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(asked, request.requestCode);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                }
            }
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            request.deliver(denied);
        }
    }
}
