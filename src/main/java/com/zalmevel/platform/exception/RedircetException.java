package com.zalmevel.platform.exception;

/**
 * The server answered a request that must not follow redirects with a redirect (e.g. http to https).
 */
public class RedircetException extends Exception {
    public RedircetException(String message) {
        super(message);
    }
}
