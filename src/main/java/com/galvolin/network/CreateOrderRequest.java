/*
 * Fills the order form from a PaymentRequest on top of BaseRequest's ids and turns the answer into
 * order-created or order-failed callbacks. On success it passes the order_id string plus the whole
 * data object, so the subclass can read rate and pay_url from it.
 */
package com.galvolin.network;

import com.galvolin.manager.PaymentManager;

import org.json.JSONObject;

/**
 * Creates the order for a payment on the server. The answer's data holds the "order_id", the
 * third platform's currency "rate" and the "pay_url" of the platform's own pay page.
 */
public abstract class CreateOrderRequest extends BaseRequest {

    protected CreateOrderRequest(String platform, PaymentManager.PaymentRequest request) {
        super("/order/create", null);
        // The platform name goes into the form as given.
        params.put("platform", platform);
        params.put("product_id", request.getProductId());
        params.put("product_name", request.getProductName());
        params.put("product_desc", request.getProductDescription());
        // A float, so 9.99f is sent as "9.99" and 6 as "6.0"; count is an int, so 1 is sent as
        // "1".
        params.put("amount", String.valueOf(request.getAmount()));
        params.put("count", String.valueOf(request.getCount()));
        // Null strings from unset request fields are skipped by NetworkClient, so those keys are
        // left out of the form.
        params.put("currency", request.getCurrency());
        params.put("server_id", request.getServerId());
        params.put("server_name", request.getServerName());
        params.put("game_user_id", request.getGameUserId());
        params.put("game_username", request.getGameUsername());
        params.put("game_user_level", request.getGameUserLevel());
        params.put("game_extra", request.getGameExtra());
    }

    @Override
    protected void onSuccess(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        // optString returns an empty string rather than null when order_id is absent.
        onCreateOrderSuccess(data.optString("order_id"), data);
    }

    @Override
    protected void onError(int code, String message) {
        // Any nonzero code, including NETWORK_FAILED for an unreachable server, reports a failed
        // order.
        onCreateOrderFailed(code, message);
    }

    protected abstract void onCreateOrderSuccess(String orderId, JSONObject extraData);

    protected abstract void onCreateOrderFailed(int errorCode, String errorMessage);
}
