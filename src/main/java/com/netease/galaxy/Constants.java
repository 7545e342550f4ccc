/*
 * Holds the fixed names and short JSON keys shared by the galaxy code. The "galaxy" prefix names
 * the session file, the preferences file and its keys, and the send files. One- and two-letter
 * keys label the fields of the upload payload and of each session event.
 */
package com.netease.galaxy;

class Constants {

    static final String GALAXY_DIR_NAME                         = "galaxy";
    static final String GALAXY_SESSION_FILE                     = "session";
    /**
     * These resolve to "galaxy_pref" and the key prefix "galaxy_pref_key_".
     */
    static final String GALAXY_PREF_NAME                        = GALAXY_DIR_NAME + "_pref";
    static final String GALAXY_PREF_KEY_PREFIX                  = GALAXY_PREF_NAME + "_key_";
    /**
     * getPrefKey appends the index, so these four keys are "galaxy_pref_key_0" through
     * "galaxy_pref_key_3".
     */
    static final String GALAXY_PREF_KEY_LAST_SENDDATA_TIMESTAMP = getPrefKey(0);
    static final String GALAXY_PREF_KEY_LAST_SESSION_ID         = getPrefKey(1);
    static final String GALAXY_PREF_KEY_LAST_SESSION_START_TIMESTAMP     = getPrefKey(2);
    static final String GALAXY_PREF_KEY_LAST_SESSION_PAUSE_TIMESTAMP     = getPrefKey(3);

    static final String GALAXY_PRE_KEY_PROG                     = "galaxy_pre_key_prog";
    static final String GALAXY_PRE_KEY_IMEI                     = "galaxy_pre_key_imei";
    static final String GALAXY_PRE_KEY_ANDROIDID                = "galaxy_pre_key_androidid";
    static final String GALAXY_PRE_KEY_MAC                      = "galaxy_pre_key_mac";
    static final String GALAXY_PRE_KEY_DEVICE_ID                = "galaxy_pre_key_device_id";

    static final String GALAXY_EVENT_ID_START                   = "^"; // May NOT be modified.
    static final String GALAXY_EVENT_ID_END                     = "$"; // May NOT be modified.

    /**
     * The json keys of the upload data.
     */
    static final String GALAXY_JSON_KEY_APPID = "id";
    /**
     * Top-level keys of the upload body; short names keep each sent record small.
     */
    static final String GALAXY_JSON_KEY_DEVICEID = "u";
    static final String GALAXY_JSON_KEY_INFO = "i";
    static final String GALAXY_JSON_KEY_SESSIONID = "s";
    static final String GALAXY_JSON_KEY_EVENT = "e";
    static final String GALAXY_JSON_KEY_EXTRA_EVENT = "ex";

    /**
     * The json keys of info
     */
    static final String GALAXY_JSON_KEY_USER_INFO = "ui";

    /**
     * The json keys of session event.
     */
    static final String GALAXY_JSON_KEY_EVENT_ID = "n";
    /**
     * Keys inside each session event entry, alongside the event id key above.
     */
    static final String GALAXY_JSON_KEY_EVENT_TAG = "g";
    static final String GALAXY_JSON_KEY_EVENT_TAGS = "kv";
    static final String GALAXY_JSON_KEY_EVENT_TIMESTAMP = "ts";
    static final String GALAXY_JSON_KEY_EVENT_DURATION = "du";
    static final String GALAXY_JSON_KEY_EVENT_COUNT = "t";
    static final String GALAXY_JSON_KEY_EVENT_TP = "tp";
    static final String GALAXY_JSON_KEY_EVENT_PG = "pg";

    /**
     * These resolve to "galaxy_ps_body" and "galaxy_ps_tmp_body" in the app's files.
     */
    static final String GALAXY_SEND_FILE                        = GALAXY_DIR_NAME + "_ps_body";
    static final String GALAXY_SEND_TMP_FILE                    = GALAXY_DIR_NAME + "_ps_tmp_body";
    /**
     * Has 15 characters, the length of an IMEI, and is the same literal the upload
     * Utils.getDeviceId falls back to.
     */
    static final String GALAXY_DEFAULT_IMEI                     = "000000000000000";

    /**
     * Runs during class initialization; the prefix is a constant expression, so its value is
     * already set when the key fields above call this method.
     */
    private static String getPrefKey(int which){
        return GALAXY_PREF_KEY_PREFIX + which;
    }


}
