/*
 * Starts a payment for an activity with a request and a handler, and takes the pay page's result
 * back for an order. The request is a mutable holder that the game fills through setters before
 * calling requestPay. CreateOrderRequest then copies each of its fields into the server's order
 * form.
 */
package com.galvolin.manager;

import android.app.Activity;

import com.galvolin.event.handler.PaymentHandler;

public interface PaymentManager {
    /**
     * The handler unregisters itself at the first PaymentEvent it receives, so one handler serves
     * one payment.
     */
    void requestPay(Activity activity, PaymentRequest request, PaymentHandler handler);

    /**
     * The pay page's result for the order: Activity.RESULT_OK paid, RESULT_CANCELED cancelled.
     */
    void notifyActivityPayResult(int responseCode, String cpOrderId, String productId);

    /**
     * What the game sells in one payment.
     */
    class PaymentRequest {
        /**
         * String fields left unset stay null, and NetworkClient skips null values when building
         * the form, so those keys are not sent at all.
         */
        private String productId;
        private String productName;
        private String productDescription;
        /**
         * CreateOrderRequest sends this with String.valueOf, so 9.99f goes out as "9.99" and 6 as
         * "6.0".
         */
        private float amount;
        private String serverId;
        private String serverName;
        private String gameUserId;
        private String gameUsername;
        private String currency;
        private String gameExtra;
        /**
         * Stays 0 unless set, and is sent as a decimal string, for example "1".
         */
        private int count;
        /**
         * A String here, unlike the int userLevel of UserManager's GameUserInfo.
         */
        private String gameUserLevel;

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getProductDescription() {
            return productDescription;
        }

        public void setProductDescription(String productDescription) {
            this.productDescription = productDescription;
        }

        public float getAmount() {
            return amount;
        }

        public void setAmount(float amount) {
            this.amount = amount;
        }

        public String getServerId() {
            return serverId;
        }

        public void setServerId(String serverId) {
            this.serverId = serverId;
        }

        public String getServerName() {
            return serverName;
        }

        public void setServerName(String serverName) {
            this.serverName = serverName;
        }

        public String getGameUserId() {
            return gameUserId;
        }

        public void setGameUserId(String gameUserId) {
            this.gameUserId = gameUserId;
        }

        public String getGameUsername() {
            return gameUsername;
        }

        public void setGameUsername(String gameUsername) {
            this.gameUsername = gameUsername;
        }

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public String getGameExtra() {
            return gameExtra;
        }

        public void setGameExtra(String gameExtra) {
            this.gameExtra = gameExtra;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getGameUserLevel() {
            return gameUserLevel;
        }

        public void setGameUserLevel(String gameUserLevel) {
            this.gameUserLevel = gameUserLevel;
        }
    }
}
