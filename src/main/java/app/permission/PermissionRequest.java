package app.permission;

/**
 * PermissionRequest<一次权限申请，交给 PermissionResultHandler 处理结果>
 */
public interface PermissionRequest {
}
