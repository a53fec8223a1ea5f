/*
 * Base for platform toolbars. registerAccountEvent adds the handler to the shared event manager
 * and ignores the activity argument. notifyAccountChange dispatches an AccountChangeEvent, which
 * reaches every handler registered that way.
 */
package com.galvolin.engine.manager;

import android.app.Activity;

import com.galvolin.engine.controller.GalvolinController;
import com.galvolin.event.AccountChangeEvent;
import com.galvolin.event.handler.AccountEventHandler;
import com.galvolin.manager.ToolBarManager;

public abstract class AbstractToolBarManager implements ToolBarManager {

    @Override
    public void registerAccountEvent(Activity activity, AccountEventHandler handler) {
        GalvolinController.getInstance().getEventManager().registerEventHandler(handler);
    }

    /**
     * Tells the account handlers that the platform changed the account.
     */
    public void notifyAccountChange() {
        GalvolinController.getInstance().getEventManager().dispatchEvent(new AccountChangeEvent());
    }
}
