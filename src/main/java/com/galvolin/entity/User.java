/*
 * Getters for a platform user's ids, token, display name and third-platform identity.
 */
package com.galvolin.entity;

/**
 * A logged-in platform user.
 */
public interface User {
    String getUserId();

    String getToken();

    String getDisplayName();

    String getThirdPlatformName();

    String getThirdPlatformUserId();

    String getThirdPlatfromUserId();
}
