package com.galvolin.event.handler;

import com.galvolin.engine.controller.GalvolinController;
import com.galvolin.event.ExitEvent;
import com.galvolin.event.Handle;

/**
 * Answers one exit request: the first exit event ends it and unregisters the handler.
 */
public abstract class ExitHandler implements EventHandler {

    @Handle(ExitEvent.class)
    private void onExitEvent(ExitEvent event) {
        GalvolinController.getInstance().getEventManager().unregisterEventHandler(this);
        switch (event.getCode()) {
            case 0:
                onExit();
                break;
            case 1:
                onCancel();
                break;
        }
    }

    protected abstract void onExit();

    protected abstract void onCancel();
}
