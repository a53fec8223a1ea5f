package com.galvolin.event;

import com.galvolin.entity.User;

/**
 * The active user changed; previous is null on a first login.
 */
public class SwitchUserEvent {
    private final User previous;
    private final User current;

    public SwitchUserEvent(User previous, User current) {
        this.previous = previous;
        this.current = current;
    }

    public User getPrevious() {
        return previous;
    }

    public User getCurrent() {
        return current;
    }
}
