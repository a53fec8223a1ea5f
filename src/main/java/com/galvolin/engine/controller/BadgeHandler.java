/*
 * Badge request callback that sets the toolbar badge count to the number of entries in the
 * response's data array. Errors are ignored.
 */
package com.galvolin.engine.controller;

import com.galvolin.engine.GalvolinPlatform;
import com.galvolin.engine.manager.impl.ToolBarManagerImpl;
import com.galvolin.network.BadgeRequest;
import com.galvolin.utils.Debug;

import org.json.JSONException;
import org.json.JSONObject;

class BadgeHandler extends BadgeRequest {

    final GalvolinController controller;

    BadgeHandler(GalvolinController controller) {
        this.controller = controller;
    }

    @Override
    protected void onError(int code, String message) {
    }

    @Override
    protected void onSuccess(JSONObject json) {
        Debug.d("Badge" + json.toString());

        try {
            // Only the array length matters, so three entries show a badge of 3. A missing or
            // non-array data key throws JSONException, which is logged and leaves the badge as it
            // was.
            int count = json.getJSONArray("data").length();
            ToolBarManagerImpl toolbarManager = (ToolBarManagerImpl) GalvolinPlatform.getInstance().getToolbarManager();
            toolbarManager.updateBadgeView(count);

        } catch (JSONException e) {
            Debug.w(e);
        }
    }

}
