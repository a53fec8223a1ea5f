package com.galvolin.engine;

/**
 * Told whether the runtime permissions that PermissionList requires were all granted.
 */
public interface PermissionListener {
    void onPermissionsGranted();

    void onPermissionsDenied();
}
