package com.galvolin.engine.controller;

import android.Manifest;

/**
 * The runtime permissions the SDK asks for, and the services the controller starts.
 */
public class PermissionList {
    public static final String[] requiredPermissions = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final boolean galvolinServiceEnabled = true;
    public static final boolean statServiceEnabled = true;
}
