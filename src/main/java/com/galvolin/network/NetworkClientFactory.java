/*
 * Returns a new NetworkClient on each call; clients hold no fields.
 */
package com.galvolin.network;

public class NetworkClientFactory {

    public static NetworkClient getClient() {
        return new NetworkClient();
    }
}
