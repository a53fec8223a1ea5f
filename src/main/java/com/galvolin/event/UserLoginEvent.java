/*
 * Carries a login's result code, the user and a message. The two-argument constructor leaves the
 * message null, so only events built with the three-argument form, such as code 3 third-platform
 * failures, carry one.
 */
package com.galvolin.event;

import com.galvolin.entity.User;

/**
 * Code 0 logged in, 1 cancelled, 2 failed, 3 third platform login failed with a message.
 */
public class UserLoginEvent {
    private final int code;
    private final User user;
    private final String message;

    public UserLoginEvent(int code, User user) {
        this(code, user, null);
    }

    public UserLoginEvent(int code, User user, String message) {
        this.code = code;
        this.user = user;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public User getUser() {
        return user;
    }

    public String getMessage() {
        return message;
    }
}
