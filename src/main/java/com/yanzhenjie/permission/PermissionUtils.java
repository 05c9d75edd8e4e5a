/*
 * Checks whether the app holds runtime permissions and starts permission requests tied to an
 * activity. Both hasPermissions overloads go through the list version. It requires every
 * permission to be granted and, where the permission maps to an app op, allowed by that op.
 * createRequest wraps an Activity in an ActivitySource and returns a PermissionRequest as its
 * builder type.
 */
package com.yanzhenjie.permission;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.AppOpsManagerCompat;
import androidx.core.content.ContextCompat;

import app.permission.PermissionRequestBuilder;
import source.ActivitySource;

import java.util.Arrays;
import java.util.List;

/**
 * @Title: PermissionUtils.java 
 * @Package com.yanzhenjie.permission 
 * @Description: 请求权限的工具类
 */
public class PermissionUtils {
	
	 public static boolean hasPermissions(Context context, List<String> permissions) {
	        // Before Android M, permissions are granted at install time, so every check passes.
	        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
	            return true;
	        }
	        for (String permission : permissions) {
	            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
	                return false;
	            }
	            // A granted permission can still be blocked by its app op; a null or empty op
	            // means there is no op to check.
	            String op = AppOpsManagerCompat.permissionToOp(permission);
	            if (!TextUtils.isEmpty(op)) {
	                if (AppOpsManagerCompat.noteProxyOp(context, op, context.getPackageName()) != AppOpsManager.MODE_ALLOWED) {
	                    return false;
	                }
	            }
	        }
	        // An empty list never enters the loop and also ends here with true.
	        return true;
	    }

	    public static boolean hasPermissions(Context context, String... permissions) {
	        return hasPermissions(context, Arrays.asList(permissions));
	    }

	/**
	 * 创建针对该Activity的权限请求
	 */
	public static PermissionRequestBuilder createRequest(Activity activity){
		ActivitySource activitySource = new ActivitySource(activity);
		PermissionRequest request = new PermissionRequest(activitySource);
		return request;
	}


}
