package permission;

import app.permission.Permissions;

/**
 * 常用权限组
 */
public final class PermissionConstants {

    /** 存储（读写外部存储） */
    public static final String[] STORAGE = Permissions.storagePermissions;
}
