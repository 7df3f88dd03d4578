package com.lordalix.telemed2;

import android.webkit.URLUtil;

/*
* OpenTok API key, session ID, and token to be consumed by the OpenTok Android SDK.
* */
public class OpenTokConfig {

    // Coming from openTok account
    public static final String API_KEY = "YOUR_OPENTOK_API_KEY";

    // Coming from openTok account
    public static final String SESSION_ID = "YOUR_OPENTOK_SESSION_ID";

    // Coming from openTok account
    public static final String TOKEN = "YOUR_OPENTOK_TOKEN";


    /*
    * Chat based web server to get OpenTok session credentials from.
    * */
    public static final String CHAT_SERVER_URL = null;
    /**
     * This string is built once, when the class loads. While CHAT_SERVER_URL is null, Java
     * concatenation gives the literal text "null/session", so run isWebServerConfigUrlValid before
     * using it.
     */
    public static final String SESSION_INFO_ENDPOINT = CHAT_SERVER_URL + "/session";

    public static String hardCodedConfigErrorMessage;
    public static String webServerConfigErrorMessage;

    /**
     * Returns false and sets hardCodedConfigErrorMessage if any of the three values is empty. The
     * message is left untouched when this returns true.
     */
    public static boolean areHardCodedConfigsValid() {
        if(API_KEY.isEmpty() || SESSION_ID.isEmpty() || TOKEN.isEmpty()) {
            hardCodedConfigErrorMessage =
                    "API KEY, SESSION ID and TOKEN in OpenTokConfig.java cannot be null or empty.";
            return false;
        } else {
            return true;
        }
    }

    /**
     * Checks run in order: null or empty, then scheme, then overall URL form. Only the first
     * failure's message is stored in webServerConfigErrorMessage.
     */
    public static boolean isWebServerConfigUrlValid() {
        if(CHAT_SERVER_URL == null || CHAT_SERVER_URL.isEmpty()) {
            webServerConfigErrorMessage =
                    "CHAT_SERVER_URL in OpenTokConfig.java must not be null or empty";
            return false;
        }

        // Only http and https schemes pass this check.
        if (!URLUtil.isHttpsUrl(CHAT_SERVER_URL) && !URLUtil.isHttpUrl(CHAT_SERVER_URL)) {
            webServerConfigErrorMessage =
                    "CHAT_SERVER_URL in OpenTokConfig.java must be specified as either http or https";
            return false;
        }

        if (!URLUtil.isValidUrl(CHAT_SERVER_URL)) {
            webServerConfigErrorMessage =
                    "CHAT_SERVER_URL in OpenTokConfig.java is not a valid URL";
            return false;
        }

        return true;
    }
}
