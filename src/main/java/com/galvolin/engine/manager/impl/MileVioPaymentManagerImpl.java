/*
 * Pays through the default platform in two steps. doPay asks the server to create an order; on
 * success it switches to the main thread, records the order and product ids, and opens the
 * returned pay_url for a result with request code 1002. The instance registers itself as an event
 * handler when it is built, so its @Handle method receives the ActivityResultEvent carrying the
 * pay page's result and turns the result code into a paid, cancelled or failed event. Both steps
 * share the id fields, so a second payment started before the first result arrives replaces the
 * ids.
 */
package com.galvolin.engine.manager.impl;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.galvolin.engine.controller.GalvolinController;
import com.galvolin.engine.manager.AbstractPaymentManager;
import com.galvolin.event.Handle;
import com.galvolin.event.exevent.ActivityResultEvent;
import com.galvolin.event.handler.EventHandler;
import com.galvolin.network.CreateOrderRequest;

import org.json.JSONObject;

/**
 * The default platform's payment: the order is created on the server, then its pay page opens
 * for a result, which comes back as an ActivityResultEvent.
 */
public class MileVioPaymentManagerImpl extends AbstractPaymentManager implements EventHandler {
    public static final int PAY_REQUEST_CODE = 1002;

    private String orderId;
    private String productId;

    public MileVioPaymentManagerImpl() {
        // Building this object needs the controller's event manager to exist already, because
        // registration happens here.
        GalvolinController.getInstance().getEventManager().registerEventHandler(this);
    }

    @Override
    protected void doPay(final PaymentRequest request) {
        new CreateOrderRequest("galvolin", request) {
            @Override
            protected void onCreateOrderSuccess(final String orderId, final JSONObject extraData) {
                // Starting an activity is UI work, so recording the ids and opening the page are
                // posted to the main thread.
                GalvolinController.getInstance().post2MainThread(new Runnable() {
                    @Override
                    public void run() {
                        MileVioPaymentManagerImpl.this.orderId = orderId;
                        productId = request.getProductId();
                        // The result returns only as an ActivityResultEvent with this same request
                        // code, received by the handler below.
                        getActivityContext().startActivityForResult(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(extraData.optString("pay_url"))), PAY_REQUEST_CODE);
                    }
                });
            }

            @Override
            protected void onCreateOrderFailed(int errorCode, String errorMessage) {
                // A failed order becomes event 4, and no pay page is opened.
                notifyServerError();
            }
        }.connect();
    }

    @Handle(ActivityResultEvent.class)
    private void onActivityResult(ActivityResultEvent event) {
        // Activity results for other request codes are ignored.
        if (event.getRequestCode() == PAY_REQUEST_CODE) {
            notifyActivityPayResult(event.getResultCode(), orderId, productId);
        }
    }

    @Override
    public void notifyActivityPayResult(int responseCode, String cpOrderId, String productId) {
        // RESULT_OK (-1) reports success with the stored ids, RESULT_CANCELED (0) reports a
        // cancel, and any other code, e.g. RESULT_FIRST_USER (1), reports a failure.
        if (responseCode == Activity.RESULT_OK) {
            notifyPaySuccess(cpOrderId, productId);
        } else if (responseCode == Activity.RESULT_CANCELED) {
            notifyCancelPay();
        } else {
            notifyPayFailed();
        }
    }
}
