package com.galvolin.event;

/**
 * Code 0 paid, 1 cancelled, 2 failed, 3 user token unavailable, 4 server error, 5 processing.
 * A paid event carries the order id and the product id.
 */
public class PaymentEvent {
    private final int code;
    private final String orderId;
    private final String productId;

    public PaymentEvent(int code) {
        this(code, null, null);
    }

    public PaymentEvent(int code, String orderId, String productId) {
        this.code = code;
        this.orderId = orderId;
        this.productId = productId;
    }

    public int getCode() {
        return code;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }
}
