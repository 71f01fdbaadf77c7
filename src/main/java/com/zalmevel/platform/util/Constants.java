package com.zalmevel.platform.util;

import org.json.JSONArray;

import weaver.fw.com.bean.Config;

/**
 * Switches and limits of the current server, filled from its getinit reply (msg_info, config_info,
 * search_info) by WeaverUtil.cacheServerConfigData and MainActivity, and read by the chat screens.
 * The defaults are the values that hold until the server says otherwise.
 */
public class Constants {

    /** Role value handed to the call engine for a member who may speak (not only listen). */
    public static final int CLIENT_ROLE_BROADCASTER = 1;

    /** The app configuration whose contacts describe the signed-in user. */
    public static Config config;

    /** Height of the status bar area above the content, in px (measured by WelcomeActivity). */
    public static int TopBarHeight = 0;

    // ---- login / face ----
    /** Whether the server wants the face images encrypted (isrsa = 1). */
    public static boolean isrsa = false;

    // ---- msg_info ----
    public static String revoke_limit;
    /** Most members of a group; read with a fallback of 500 when not a number. */
    public static String group_limit;
    public static int group_limit_deafault = -1;
    public static boolean read_state = true;
    public static boolean del_msg = true;
    public static boolean clear_msg = false;
    public static boolean private_chat = false;
    public static boolean ding_chat = false;
    public static String ding_func;
    public static boolean has_phrase = false;
    public static boolean can_shake = false;
    public static boolean can_unite_forward = false;
    public static int unite_count = 0;
    public static boolean app_encrypt = false;
    public static String see_history;
    public static boolean create_group = true;
    public static boolean create_chat = true;
    public static boolean group_tag = false;
    public static boolean online_state = true;
    public static boolean msg_favorite = false;
    public static JSONArray emojiData;
    public static boolean group_chat_disabled = false;
    public static boolean group_share = false;
    public static boolean create_group_captcha = false;
    public static boolean ding_chat_captcha = false;
    public static boolean sensitive_word_filter = false;
    public static int sensitive_word_dealtype = 1;
    public static String sensitive_word_content = "";

    // ---- red packets ----
    public static String enableRedPacket;
    public static String redPacketToken;

    // ---- config_info ----
    /** Voice messages are sent as files (msg_audio_mode = 1). */
    public static boolean msgVoiceFileMode = false;
    public static boolean msg_thumbnail_mode = false;
    public static boolean client_log_report_flag = false;

    // ---- search_info ----
    public static boolean enable_search = false;
    public static String search_type = "";
    public static String input_search_agentid;
    public static String input_search_corpid;
    public static boolean detail_search_group = false;
    public static boolean detail_search_message = false;
    public static boolean search_group = false;
    public static boolean search_contact = false;
    public static boolean search_agent = false;
}
