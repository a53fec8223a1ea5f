package com.galvolin.event;

/**
 * Code 0: exit confirmed; 1: exit cancelled.
 */
public class ExitEvent {
    private final int code;

    public ExitEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
