/*
 * Requests the Android runtime permissions listed in PermissionList. On the first start of the
 * main platform, it also opens the overlay-permission settings screen. checkPermissions collects
 * the denied permissions into pendingPermissions and requests them with code 1000. The answer must
 * be fed back from the activity's permission callback into onPermissionsResult. Both paths report
 * the outcome through the static listener, which callers set beforehand.
 */
package com.galvolin.engine;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.galvolin.engine.controller.PermissionList;
import com.galvolin.engine.controller.GalvolinController;
import com.galvolin.utils.Debug;

import java.util.ArrayList;

public class PermissionHelper {


    /**
     * When null, no outcome is reported and the overlay request is skipped, both in the results
     * path and in the nothing-missing path.
     */
    public static PermissionListener listener;
    /**
     * Shared static state, rebuilt on every collectMissingPermissions call. The runtime request
     * therefore covers exactly the set found denied by the latest check.
     */
    protected static ArrayList<String> pendingPermissions = new ArrayList<String>();


    @SuppressLint("NewApi")
    private static void requestRuntimePermissions(int requestCode, Context act) {
        ((Activity) act).requestPermissions(pendingPermissions.toArray(new String[pendingPermissions.size()]), requestCode);
    }

    public static void onPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults, Context act) {
        boolean result = true;
        // The result stays true only if every entry is granted. For example, {GRANTED, DENIED,
        // GRANTED} gives false, and an empty array counts as granted.
        for (int i = 0; i < grantResults.length; i++) {
            if (result && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                result = true;
            } else {
                result = false;
            }
        }

        if (listener != null) {
            if (result) {
                listener.onPermissionsGranted();
            } else {
                listener.onPermissionsDenied();
            }
            // Only the main platform asks for the overlay permission. isFirstStart is evaluated
            // after the platform test, so proxies never use up the first-start flag.
            if (!GalvolinController.getInstance().isThirdPlatform() && isFirstStart(act))
                requestOverlayPermission(act);
        }
    }

    public static void checkPermissions(Context act) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 检测是否是android6.0以上系统
            int permissionState = collectMissingPermissions(act);//检测缺失权限并保存到数组
            Debug.e("Permission", "checkDangerousPermissions = " + permissionState);
            // collectMissingPermissions returns 2 when at least one permission is denied and 1
            // when none is.
            if (permissionState == 2 || permissionState == 0) {// 有权限未授权、
                requestRuntimePermissions(1000, act);// 去请求权限
            } else {// 6.0权限未缺失
                if (listener != null) {
                    listener.onPermissionsGranted();

                    if (!GalvolinController.getInstance().isThirdPlatform() && isFirstStart(act))
                        requestOverlayPermission(act);
                }
            }
        } else {// 6.0以下默认权限都已经授予
            listener.onPermissionsGranted();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static void requestOverlayPermission(Context context) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 检测是否是android6.0以上系统
            try {
                // Settings are opened only from an Activity and only while overlay drawing is not
                // yet allowed. Request code 1001 keeps this apart from the runtime request's 1000.
                if (context instanceof Activity && !Settings.canDrawOverlays(context)) {
                    Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
                    intent.setData(Uri.parse("package:" + context.getPackageName()));
                    ((Activity) context).startActivityForResult(intent, 1001);
                }
            } catch (Exception e) {
                Debug.w("PermissionHelper", "requestExtraPermissions");
                Debug.w(e);
            }
        }
    }

    public static boolean isFirstStart(Context context) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("FirstStart",
                    Context.MODE_PRIVATE);
            // FIRST defaults to true and is written false on the first call with commit. Later
            // calls return false, and any exception also yields false.
            boolean isFirst = sharedPreferences.getBoolean("FIRST", true);
            if (isFirst) {

                sharedPreferences.edit().putBoolean("FIRST", false).commit();
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            Debug.w("PermissionHelper", "isFirstStart");
            Debug.w(e);
        }
        return false;
    }

    @SuppressLint("NewApi")
    private static int collectMissingPermissions(Context act) {
        pendingPermissions.clear();
        for (String p : PermissionList.requiredPermissions) {
            if (act.checkSelfPermission(p) == PackageManager.PERMISSION_DENIED) {
                pendingPermissions.add(p);
            }
        }
        if (pendingPermissions != null && pendingPermissions.size() > 0) {
            return 2;
        } else {
            return 1;
        }
    }


}
