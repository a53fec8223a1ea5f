/*
 * A dialog button listener that takes data.url from the version check's JSON and, when pressed,
 * starts a view intent for it from the controller's context.
 */
package com.galvolin.engine;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.galvolin.engine.controller.GalvolinController;

import org.json.JSONObject;

/**
 * Opens the new version's download address, the "url" of the version check's data.
 */
class UpdateClickListener implements DialogInterface.OnClickListener {
    final UpdateDialogTask updateTask;
    private final JSONObject updateInfo;

    UpdateClickListener(UpdateDialogTask updateTask, JSONObject updateInfo) {
        this.updateTask = updateTask;
        this.updateInfo = updateInfo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // When "data" holds no "url", optString returns an empty string instead of throwing.
        String url = updateInfo.optJSONObject("data").optString("url");
        GalvolinController.getInstance().getContext()
                .startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
