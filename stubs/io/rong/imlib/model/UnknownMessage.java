/*
 * Stand-in for the modified IM client library (io.rong.imlib, the app maker's fork), which no
 * registry serves. UnknownMessage holds a body whose object name no registered type claims; it
 * keeps the raw bytes so that storing it loses nothing.
 */
package io.rong.imlib.model;

/**
 * It carries no MessageTag: receivers treat it as a stored, uncounted message.
 */
public class UnknownMessage extends MessageContent {
    private byte[] data;

    public UnknownMessage() {
        this(new byte[0]);
    }

    public UnknownMessage(byte[] data) {
        this.data = data == null ? new byte[0] : data;
    }

    @Override
    public byte[] encode() {
        return data;
    }
}
