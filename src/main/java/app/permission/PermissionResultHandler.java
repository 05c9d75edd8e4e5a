package app.permission;

/**
 * PermissionResultHandler
 */
public interface PermissionResultHandler {
  /**
   * 请求结果
   */
  void onRequestResult(int requestCode, PermissionRequest request);

}
