/*
 * Stand-in for the maker's custom-log beacon SDK (its beacon service is not available). It takes
 * what the loggers send (clicks, views with their link modules, events, page views, session
 * counts), keeps each in memory (sent()) and writes it to logcat under the tag "CustomLog".
 */
package jp.co.weltalin.android.customlog;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CustomLogSender {

    public static final String TAG = "CustomLog";

    private static final List<CustomLogMap> SENT = Collections.synchronizedList(new ArrayList<>());

    public CustomLogSender(Context context) {
    }

    public void logClick(String spaceId, String sec, String slk, String pos, Map<String, String> params) {
        CustomLogMap log = new CustomLogMap();
        log.put("sec", sec);
        log.put("slk", slk);
        log.put("pos", pos);
        if (params != null) {
            log.put("params", params);
        }
        record("click", spaceId, log);
    }

    public void logView(String spaceId, CustomLogList<CustomLogMap> links, Map<String, String> pageParams) {
        CustomLogMap log = new CustomLogMap();
        log.put("links", new ArrayList<>(links));
        log.put("params", pageParams);
        record("view", spaceId, log);
    }

    public void logEvent(String name, Map<String, String> params) {
        CustomLogMap log = new CustomLogMap();
        log.put("name", name);
        log.put("params", params);
        record("event", "", log);
    }

    /** Keeps one log in memory and writes it to logcat. */
    static void record(String type, String spaceId, CustomLogMap log) {
        log.put("type", type);
        if (spaceId != null && !spaceId.isEmpty()) {
            log.put("spaceid", spaceId);
        }
        log.putAll(CustomLogger.getInstance().commonData());
        SENT.add(log);
        Log.i(TAG, type + " " + log);
    }

    /** The logs sent so far, oldest first. */
    public static List<CustomLogMap> sent() {
        synchronized (SENT) {
            return new ArrayList<>(SENT);
        }
    }
}
