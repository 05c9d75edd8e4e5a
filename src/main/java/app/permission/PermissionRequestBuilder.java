package app.permission;

/**
 * PermissionRequestBuilder<权限请求>
 */
public interface PermissionRequestBuilder {

  /**
   * 请求码
   */
  PermissionRequestBuilder requestCode(int requestCode);

  /**
   * 请求的权限数组
   */
  PermissionRequestBuilder permissions(String... permissions);

  /**
   * 请求的权限分组
   */
  PermissionRequestBuilder permissionGroups(String[]... permissionGroups);

  /**
   * 请求的目标
   */
  PermissionRequestBuilder target(Object target);

  /**
   * 启动权限申请
   */
  void start();

}
