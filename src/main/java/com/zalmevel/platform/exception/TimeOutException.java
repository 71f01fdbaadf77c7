package com.zalmevel.platform.exception;

/**
 * A request or an IM packet got no answer in time.
 */
public class TimeOutException extends Exception {
    public TimeOutException(String message) {
        super(message);
    }
}
