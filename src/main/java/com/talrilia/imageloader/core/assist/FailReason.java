package com.talrilia.imageloader.core.assist;

/**
 * Why an image could not be loaded.
 */
public class FailReason {

    private final Throwable cause;

    public FailReason(Throwable cause) {
        this.cause = cause;
    }

    /** The error behind the failure, null when none was given. */
    public Throwable getCause() {
        return cause;
    }
}
