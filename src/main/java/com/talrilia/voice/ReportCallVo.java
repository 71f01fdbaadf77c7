package com.talrilia.voice;

import java.util.List;

/**
 * A call report as the server takes it (MeetingHelper.reportCallDetailNew): the call's id, type
 * (1 voice, 2 video), status, duration (s), members and events. The field names are the JSON
 * keys.
 */
public class ReportCallVo {

    private String call_id;
    private int call_type;
    private int call_status;
    private long call_duration;
    private List<String> chat_member_list;
    private List<ReportAttendListItem> attendlist;

    public void setCall_id(String call_id) {
        this.call_id = call_id;
    }

    public void setCall_type(int call_type) {
        this.call_type = call_type;
    }

    public void setCall_status(int call_status) {
        this.call_status = call_status;
    }

    public void setCall_duration(long call_duration) {
        this.call_duration = call_duration;
    }

    public void setChat_member_list(List<String> chat_member_list) {
        this.chat_member_list = chat_member_list;
    }

    public void setAttendlist(List<ReportAttendListItem> attendlist) {
        this.attendlist = attendlist;
    }
}
