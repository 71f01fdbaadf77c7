package com.talrilia.eventbus;

/**
 * Posted on the app-wide bus when the main screen has to restart itself (e.g. after a language
 * or theme change).
 */
public class RefreshPage {
}
