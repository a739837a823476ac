/*
 * Stand-in for XXPermissions' callback (com.hjq.permissions), written from its callers: reports the
 * granted permissions (and whether that is all of them), and optionally the denied ones.
 */
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    void onGranted(List<String> permissions, boolean allGranted);

    /** @param never true when the user chose "don't ask again" for at least one of them */
    default void onDenied(List<String> permissions, boolean never) {}
}
