/*
 * Asks for a set of runtime permissions for one activity through PermissionUtils, under request
 * code 301, and reports the outcome to a PermissionCallback. Whether all were granted depends on
 * which listener method fires. In both cases the per-permission map is built afresh after the
 * outcome, by checking each permission with ContextCompat.
 */
package permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.yanzhenjie.permission.PermissionUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.permission.PermissionListener;

/**
 * 为一个界面申请权限，结果以“是否全部授予”和每个权限的结果回调
 */
public class PermissionRequester {

    private static final int REQUEST_CODE = 301;

    private final Activity activity;

    /**
     * 可在界面构造时创建，申请在 request 时才发起
     */
    public PermissionRequester(Activity activity) {
        this.activity = activity;
    }

    public void request(final String[] permissions, final PermissionCallback callback) {
        PermissionUtils.createRequest(activity).requestCode(REQUEST_CODE).permissions(permissions)
                .target(new PermissionListener() {
                    @Override
                    public void onPermissionsGranted(int requestCode, List<String> perms) {
                        callback.onResult(true, results(permissions));
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, List<String> perms) {
                        callback.onResult(false, results(permissions));
                    }
                }).start();
    }

    private Map<String, Boolean> results(String[] permissions) {
        // A LinkedHashMap keeps the requested order, and a permission listed twice yields one
        // entry.
        Map<String, Boolean> map = new LinkedHashMap<>();
        for (String permission : permissions) {
            map.put(permission, ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED);
        }
        return map;
    }
}
