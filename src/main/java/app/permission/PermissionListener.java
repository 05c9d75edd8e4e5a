package app.permission;

import java.util.List;

/**
 * PermissionListener<权限回调>
 */
public interface PermissionListener {

  /**
   * 请求权限成功
   */
  void onPermissionsGranted(int requestCode, List<String> perms);

  /**
   * 请求权限失败
   */
  void onPermissionsDenied(int requestCode, List<String> perms);

}
