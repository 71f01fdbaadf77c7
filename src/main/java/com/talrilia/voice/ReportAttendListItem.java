package com.talrilia.voice;

import java.util.List;

/**
 * One event of a call report: who (attend_member_id) did what (attend_type: 1 invited, 2 joined,
 * 3 cancelled, 8 did not answer, ...) to whom (attend_target_ids), and when (ms).
 */
public class ReportAttendListItem {

    private long attend_time;
    private String attend_member_id;
    private int attend_type;
    private List<String> attend_target_ids;

    public void setAttend_time(long attend_time) {
        this.attend_time = attend_time;
    }

    public void setAttend_member_id(String attend_member_id) {
        this.attend_member_id = attend_member_id;
    }

    public void setAttend_type(int attend_type) {
        this.attend_type = attend_type;
    }

    public void setAttend_target_ids(List<String> attend_target_ids) {
        this.attend_target_ids = attend_target_ids;
    }
}
