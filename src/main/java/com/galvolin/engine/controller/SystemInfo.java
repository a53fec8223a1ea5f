package com.galvolin.engine.controller;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.galvolin.engine.GalvolinRunConfig;
import com.galvolin.engine.PermissionHelper;

import java.util.UUID;

/**
 * The device's ids. They are filled once the permission check answers, by the
 * PermissionResultHandler this sets as PermissionHelper's listener.
 */
public class SystemInfo {
    public String imei;
    public String imsi;
    public String udid;
    private final Context context;

    SystemInfo(GalvolinRunConfig config) {
        context = config.getContext();
        PermissionHelper.listener = new PermissionResultHandler(this,
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE), context);
    }

    /**
     * The same id for the same IMEI on the same device.
     */
    String generateUDID() {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return UUID.nameUUIDFromBytes((imei + androidId).getBytes()).toString();
    }
}
