/*
 * Stand-in for the maker's analytics beacon SDK (not available): screen-view logs sent with a map
 * of parameters. Each is recorded with the service settings through CustomLogSender's memory and
 * logcat.
 */
package analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import jp.co.weltalin.android.customlog.CustomLogSender;

public class LogMapSender {

    private static String appId;
    private static String service;
    private static String optType;

    public static void initialize(Context context, String id, Object options) {
        appId = id;
    }

    public static void setService(String name) {
        service = name;
    }

    public static void setOptType(String type) {
        optType = type;
    }

    public static void send(Map<String, Object> data, String spaceId) {
        Map<String, String> params = new HashMap<>();
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            params.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        params.put("appid", String.valueOf(appId));
        params.put("service", String.valueOf(service));
        params.put("opttype", String.valueOf(optType));
        new CustomLogSender(null).logEvent(spaceId == null ? "screen_view" : "screen_view:" + spaceId, params);
    }
}
