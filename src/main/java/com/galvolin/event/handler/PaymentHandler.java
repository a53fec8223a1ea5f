/*
 * Turns a payment event into one of six subclass callbacks chosen by its code, unregistering
 * itself first so that later payment events no longer reach it.
 */
package com.galvolin.event.handler;

import com.galvolin.engine.controller.GalvolinController;
import com.galvolin.event.Handle;
import com.galvolin.event.PaymentEvent;

/**
 * Answers one payment request: the first payment event ends it and unregisters the handler.
 */
public abstract class PaymentHandler implements EventHandler {

    @Handle(PaymentEvent.class)
    private void onPaymentEvent(PaymentEvent event) {
        // Done before the switch, so the handler is removed even for a code outside 0 to 5, which
        // then calls no callback.
        GalvolinController.getInstance().getEventManager().unregisterEventHandler(this);
        switch (event.getCode()) {
            case 0:
                // Only a paid event carries the order and product ids, so the whole event goes to
                // this callback.
                onPaymentSuccess(event);
                break;
            case 1:
                onUserCancel();
                break;
            case 2:
                onPaymentFailed();
                break;
            case 3:
                onUserTokenUnavailable();
                break;
            case 4:
                onServerError();
                break;
            case 5:
                onPaymentProcessing();
                break;
        }
    }

    protected abstract void onPaymentSuccess(PaymentEvent paymentEvent);

    protected abstract void onUserCancel();

    protected abstract void onPaymentFailed();

    protected abstract void onUserTokenUnavailable();

    protected abstract void onServerError();

    protected abstract void onPaymentProcessing();
}
