/*
 * Stand-in for XXPermissions' callback (com.hjq.permissions), written from its callers: reports the
 * granted permissions and whether that is all of them.
 */
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    void onGranted(List<String> permissions, boolean allGranted);
}
