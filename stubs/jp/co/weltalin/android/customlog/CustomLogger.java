/*
 * Stand-in for the maker's custom-log beacon SDK (not available): holds the start state and the
 * common data that CustomLogSender adds to each log.
 */
package jp.co.weltalin.android.customlog;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class CustomLogger {

    private static final CustomLogger INSTANCE = new CustomLogger();

    private final Map<String, String> commonData = new HashMap<>();
    private boolean started;

    public static CustomLogger getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isStarted() {
        return started;
    }

    public synchronized void start(Context context, Properties properties) {
        for (String key : properties.stringPropertyNames()) {
            commonData.put(key, properties.getProperty(key));
        }
        started = true;
    }

    public synchronized void setValueToCommonData(String key, String value) {
        commonData.put(key, value);
    }

    synchronized Map<String, String> commonData() {
        return new HashMap<>(commonData);
    }
}
