/*
 * Shared flow for platform payments. requestPay stores the activity and registers the caller's
 * handler. It refuses the request when no user is logged in and otherwise hands it to the
 * subclass's doPay. Subclasses report outcomes through the notify methods, and each of them
 * dispatches a PaymentEvent with its code to all registered handlers.
 */
package com.galvolin.engine.manager;

import android.app.Activity;

import com.galvolin.engine.controller.GalvolinController;
import com.galvolin.event.PaymentEvent;
import com.galvolin.event.handler.PaymentHandler;
import com.galvolin.manager.PaymentManager;

/**
 * Registers the request's handler and pays through doPay when a user is logged in.
 */
public abstract class AbstractPaymentManager implements PaymentManager {

    private Activity activity;

    @Override
    public void requestPay(Activity activity, PaymentRequest request, PaymentHandler handler) {
        // The activity is saved before doPay runs, so subclasses can reach it through
        // getActivityContext.
        this.activity = activity;
        // The handler is registered before the login check, so it also receives the "no user"
        // event 3.
        if (handler != null) {
            GalvolinController.getInstance().getEventManager().registerEventHandler(handler);
        }
        if (GalvolinController.getInstance().getUserSession().getActiveUser() == null) {
            dispatch(new PaymentEvent(3));
            return;
        }
        doPay(request);
    }

    protected Activity getActivityContext() {
        return activity;
    }

    protected void notifyPaySuccess(String orderId, String productId) {
        dispatch(new PaymentEvent(0, orderId, productId));
    }

    protected void notifyCancelPay() {
        dispatch(new PaymentEvent(1));
    }

    protected void notifyPayFailed() {
        dispatch(new PaymentEvent(2));
    }

    /**
     * The order could not be created on the platform's server.
     */
    protected void notifyServerError() {
        dispatch(new PaymentEvent(4));
    }

    protected void notifyPayProcessing() {
        dispatch(new PaymentEvent(5));
    }

    /**
     * Codes used: 0 paid, with order and product ids; 1 cancelled; 2 failed; 3 no logged-in user;
     * 4 order not created; 5 still processing.
     */
    private void dispatch(PaymentEvent event) {
        GalvolinController.getInstance().getEventManager().dispatchEvent(event);
    }

    protected abstract void doPay(PaymentRequest request);
}
