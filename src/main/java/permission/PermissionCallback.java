package permission;

import java.util.Map;

/**
 * 权限申请结果
 */
public interface PermissionCallback {

    /**
     * @param allGranted 是否全部授予
     * @param resultMap  每个权限是否授予
     */
    void onResult(boolean allGranted, Map<String, Boolean> resultMap);
}
