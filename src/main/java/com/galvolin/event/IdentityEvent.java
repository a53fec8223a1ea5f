package com.galvolin.event;

/**
 * Code 0: identity verified; 2: not verified.
 */
public class IdentityEvent {
    private final int code;

    public IdentityEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
