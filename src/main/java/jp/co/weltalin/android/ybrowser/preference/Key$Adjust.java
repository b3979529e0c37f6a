package jp.co.weltalin.android.ybrowser.preference;

public enum Key$Adjust {
    AD_GROUP_STRING,
    AD_ID_STRING,
    CAMPAIGN_STRING,
    CLICK_LABEL_STRING,
    CREATIVE_STRING,
    TRACKER_NAME_STRING,
    TRACKER_TOKEN_STRING,
    /**
     * Deprecated, yet kept last, so the ordinals of the constants above never depend on them.
     */
    @Deprecated SEND_ON_CREATE_LOG_BOOLEAN,
    @Deprecated SEND_ON_RESUME_LOG_BOOLEAN,
}
