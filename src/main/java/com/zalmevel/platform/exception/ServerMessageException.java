package com.zalmevel.platform.exception;

/**
 * The server answered, but with an error: the message is the text to show the user, the error code
 * the server's errcode when there is one.
 */
public class ServerMessageException extends Exception {
    private int errorCode;

    public ServerMessageException(String message) {
        super(message);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
