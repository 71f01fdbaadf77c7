package com.talrilia.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * State shared by the call screens and VoiceUtils while a call or meeting is set up and ended.
 */
public class ChatConstants {

    /** Ids picked for an invitation, consumed (and cleared) by VoiceUtils when the call starts. */
    public static List<String> mTempIds = new ArrayList<>();

    /** The local user has left the media channel of the current call. */
    public static boolean hasLeaveChannel = false;

    /** The end-of-call report has been sent for the current call. */
    public static boolean hasUpdateEndCallData = false;

    /** The local user pressed hang up in the current call. */
    public static boolean hasClickEndCall = false;

    /** Per channel name: whether the local user has already left that channel. */
    public static Map<String, Boolean> hasLeaveChannelMap = new HashMap<>();
}
