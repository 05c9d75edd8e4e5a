// Stand-in for AndPermission (com.yanzhenjie.permission), not served by Maven Central: the entry
// point that starts a runtime permission request for an activity and checks granted permissions.
// Written from the app's calls; the work is done by the in-tree PermissionUtils and the stand-in
// PermissionRequest.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;

import app.permission.PermissionRequestBuilder;

public class AndPermission {

    /**
     * A request for this activity: set requestCode, permissions or permissionGroups and target
     * (a PermissionListener), then start.
     */
    public static PermissionRequestBuilder with(Activity activity) {
        return PermissionUtils.createRequest(activity);
    }

    /**
     * True when every permission is granted.
     */
    public static boolean hasPermission(Context context, String... permissions) {
        return PermissionUtils.hasPermissions(context, permissions);
    }
}
