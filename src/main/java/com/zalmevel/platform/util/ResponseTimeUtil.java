package com.zalmevel.platform.util;

import java.util.Date;

import okhttp3.Response;
import weaver.fw.com.util.TimeManager;

/**
 * Takes the server's clock from the Date header of each answer, so that TimeManager gives the
 * server's time.
 */
public class ResponseTimeUtil {

    public static void getResponseServerTime(Response response) {
        try {
            Date date = response.headers().getDate("Date");
            if (date != null) {
                TimeManager.getInstance().initServerTime(date.getTime());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
