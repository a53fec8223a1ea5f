package com.galvolin.event;

import com.galvolin.entity.User;

/**
 * Code 0 logged out the given user, 1 nobody was logged in.
 */
public class UserLogoutEvent {
    private final int code;
    private final User user;

    public UserLogoutEvent(int code, User user) {
        this.code = code;
        this.user = user;
    }

    public int getCode() {
        return code;
    }

    public User getUser() {
        return user;
    }
}
