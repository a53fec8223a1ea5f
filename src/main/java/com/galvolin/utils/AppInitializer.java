/*
 * Copies six string resources into GalvolinString's static fields so code without a Context can
 * read them. Until init runs, those fields stay null.
 */
package com.galvolin.utils;

import android.app.Application;

public class AppInitializer {

    /**
     * Reads the SDK's texts from the application's resources into GalvolinString.
     */
    public static void init(Application app) {
        // Each value is read with the Application's configuration at the time of the call, so the
        // texts follow the locale in effect then.
        GalvolinString.update_check_title_net_error = app.getString(R.string.tivic_update_check_title_net_error);
        GalvolinString.update_check_title_failed = app.getString(R.string.tivic_update_check_title_failed);
        GalvolinString.update_check_content_net_error = app.getString(R.string.tivic_update_check_content_net_error);
        GalvolinString.update_check_content_failed = app.getString(R.string.tivic_update_check_content_failed);
        GalvolinString.network_loading_loading = app.getString(R.string.tivic_network_loading_loading);
        GalvolinString.permission_check_failed = app.getString(R.string.tivic_permission_check_failed);
    }
}
