/*
 * Checks VoiceUtils' two call-length conversions. getChronometerSeconds turns a Chronometer's
 * mm:ss or h:mm:ss text into a seconds string, with empty text giving "0". change turns seconds
 * back into zero-padded text and adds an hours field only when it is nonzero.
 */
package com.talrilia.voice;

import static org.junit.Assert.assertEquals;

import android.widget.Chronometer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.bean.Config;

/** The call length behind the call summary and the call report: the timer's text in seconds, and seconds as shown. */
@RunWith(RobolectricTestRunner.class)
public class CallDurationTest {

    @Test
    public void timerTextAndSummaryTime() {
        WeaverApplication.config = new Config();
        Chronometer timer = new Chronometer(RuntimeEnvironment.getApplication());
        timer.setText("02:05");
        // 2·60 + 5 = 125.
        assertEquals("125", VoiceUtils.getChronometerSeconds(timer));
        timer.setText("1:01:00");
        // 1·3600 + 1·60 + 0 = 3660.
        assertEquals("3660", VoiceUtils.getChronometerSeconds(timer));
        timer.setText("");
        assertEquals("0", VoiceUtils.getChronometerSeconds(timer));

        assertEquals("02:05", VoiceUtils.change(125));
        assertEquals("01:01:00", VoiceUtils.change(3660));
        // 3725 = 3600 + 2·60 + 5, so every field is used.
        assertEquals("01:02:05", VoiceUtils.change(3725));
    }
}
