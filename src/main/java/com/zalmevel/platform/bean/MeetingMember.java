package com.zalmevel.platform.bean;

/**
 * A member of a voice meeting: the IM user id and the member's state (type: 0 muted, 1 invited and
 * not answered yet, 5 muted by the host; other values are in the call).
 */
public class MeetingMember {
    private String userId;
    private int type;

    public MeetingMember() {
    }

    public MeetingMember(String userId, int type) {
        this.userId = userId;
        this.type = type;
    }

    public String getuserId() {
        return userId;
    }

    public void setuserId(String userId) {
        this.userId = userId;
    }

    public int gettype() {
        return type;
    }

    public void settype(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "MeetingMember{userId=" + userId + ", type=" + type + "}";
    }
}
