/*
 * Receives the outcome of the permission check, fills the device identifiers on the given
 * SystemInfo, then sends the open action. If permission is granted, it reads the device and
 * subscriber ids from TelephonyManager. If it is denied, it stores empty strings and shows a long
 * toast. In both cases udid is regenerated after imei and imsi are set, and sendOpenAction runs,
 * so an open is reported either way.
 */
package com.galvolin.engine.controller;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.galvolin.engine.PermissionListener;
import com.galvolin.utils.Debug;
import com.galvolin.utils.GalvolinString;

/**
 * 权限验证结果处理器
 */
class PermissionResultHandler implements PermissionListener {
    final SystemInfo info;
    private final TelephonyManager telephonyManager;
    private final Context context;

    PermissionResultHandler(SystemInfo systemInfo,
                            TelephonyManager telephonyManager, Context context) {
        this.info = systemInfo;
        this.telephonyManager = telephonyManager;
        this.context = context;
    }

    @Override
    public void onPermissionsGranted() {
        info.imei = telephonyManager.getDeviceId();
        info.imsi = telephonyManager.getSubscriberId();
        info.udid = info.generateUDID();
        GalvolinController.getInstance().sendOpenAction();
        Debug.d("Permission", "success imei = " + info.imei + ", udid = " + info.udid);
    }

    @Override
    public void onPermissionsDenied() {
        // Empty strings, not null, mark the identifiers as unavailable.
        info.imei = "";
        info.imsi = "";
        info.udid = info.generateUDID();
        GalvolinController.getInstance().sendOpenAction();
        Debug.d("Permission", "failed imei = " + info.imei + ", udid = " + info.udid);
        Toast.makeText(context, GalvolinString.permission_check_failed, Toast.LENGTH_LONG).show();
    }
}
