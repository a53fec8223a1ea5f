/*
 * Shows the default platform's float view in the content area of the activity passed to the
 * constructor, with a count badge on it. The view is inflated once in the constructor and reused:
 * show attaches it the first time and makes it visible, hide only sets it to gone, and release
 * detaches it. Each of these methods posts its view work to a main-looper handler, so they may be
 * called from any thread and their work runs later, in the order it was posted.
 */
package com.galvolin.engine.manager.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galvolin.engine.manager.AbstractToolBarManager;
import com.galvolin.utils.R;

/**
 * The default platform's float view over the game's activity, with the badge count. Its view
 * work runs on the main thread, as login and badge answers arrive on network threads.
 */
public class ToolBarManagerImpl extends AbstractToolBarManager {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final View floatView;
    private final TextView badgeView;

    public ToolBarManagerImpl(Context context) {
        this.context = context;
        // The view is inflated without a parent, so the layout params are supplied when show adds
        // it.
        floatView = LayoutInflater.from(context).inflate(R.layout.gg_float_layout, null);
        badgeView = floatView.findViewById(R.id.gg_tv_num_text);
    }

    @Override
    public void show() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The parent check makes repeated show calls attach the view only once; adding a
                // view that already has a parent throws IllegalStateException.
                if (floatView.getParent() == null) {
                    // The constructor's context must be an Activity, or this cast throws
                    // ClassCastException when the posted task runs.
                    ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
                    content.addView(floatView, new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                floatView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void hide() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                floatView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void release() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Release does nothing when the view is not attached, and a later show can attach
                // it again.
                if (floatView.getParent() != null) {
                    ((ViewGroup) floatView.getParent()).removeView(floatView);
                }
            }
        });
    }

    /**
     * Shows the count on the badge; 0 hides the badge.
     */
    public void updateBadgeView(final int count) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                badgeView.setText(String.valueOf(count));
                // The text is always updated, but the badge is visible only for positive counts: 3
                // shows "3", while 0 or a negative count hides it.
                badgeView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }
}
