/*
 * Stand-in for the maker's custom-log beacon SDK (not available): the session and user counts of
 * CustomLogAnalytics, recorded through CustomLogSender.
 */
package jp.co.weltalin.android.customlog;

import java.util.Arrays;

class AnalyticsImpl {

    void countUser(String sender, String refer) {
        send("count_user", sender, refer, null, null);
    }

    void countWidget(String refer, int groupId) {
        send("count_widget", CustomLogAnalytics.SENDER_TYPE_WIDGET, refer, "group", String.valueOf(groupId));
    }

    void countWidgets(String refer, int[] groupIds) {
        send("count_widget", CustomLogAnalytics.SENDER_TYPE_WIDGET, refer, "group", Arrays.toString(groupIds));
    }

    void sessionActive(String sender, String refer) {
        send("session_active", sender, refer, null, null);
    }

    void sessionInactive(String sender, String refer) {
        send("session_inactive", sender, refer, null, null);
    }

    void sessionFlowFrom(String sender, String refer, String from) {
        send("session_flow_from", sender, refer, "from", from);
    }

    void sessionFlowTo(String sender, String refer, String to) {
        send("session_flow_to", sender, refer, "to", to);
    }

    void setScheme(String sender, String refer, String scheme) {
        send("set_scheme", sender, refer, "scheme", scheme);
    }

    void setSessionData(String sender, String refer, String key, String value) {
        send("set_session_data", sender, refer, key, value);
    }

    void unsetSessionData(String sender, String refer, String key) {
        send("unset_session_data", sender, refer, "key", key);
    }

    private void send(String name, String sender, String refer, String key, String value) {
        CustomLogMap log = new CustomLogMap();
        log.put("name", name);
        log.put("sender", sender);
        log.put("refer", refer);
        if (key != null) {
            log.put(key, value);
        }
        CustomLogSender.record("session", "", log);
    }
}
