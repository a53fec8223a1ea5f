package com.galvolin.manager;

import android.app.Activity;

import com.galvolin.event.handler.AccountEventHandler;

/**
 * The platform's float toolbar and its account events.
 */
public interface ToolBarManager {
    void show();

    void hide();

    void release();

    void registerAccountEvent(Activity activity, AccountEventHandler handler);
}
