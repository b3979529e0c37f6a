package jp.co.weltalin.android.lib.powerconnect.model;

import java.io.Serializable;

/**
 * One campaign of the feed: its id, the period it runs in (epoch millis, with the feed's text),
 * and the dialog and notification it may show. Serializable, as it travels in an intent extra.
 */
public class PowerConnectData implements Serializable {

    public String id;
    public String startDateString;
    public long startDate;
    public String endDateString;
    public long endDate;
    public int appVersion;
    public String packageName;

    public boolean hasDialog;
    public final Dialog dialog = new Dialog();

    public boolean hasNotification;
    public final Notification notification = new Notification();

    /** Whether {@code now} lies in the campaign's period, both ends included. */
    public boolean isRunning(long now) {
        return startDate <= now && now <= endDate;
    }

    public static class Dialog implements Serializable {
        public String showTiming;
        public String title;
        public String message;
        public String positiveButtonLabel;
        public String negativeButtonLabel;
        public String neutralButtonLabel;
        public String imageUrl;
        public String iconUrl;
        public String linkUrl;
    }

    public static class Notification implements Serializable {
        public String title;
        public String message;
        public String ticker;
        public String linkUrl;
        public String iconUrl;
        public String summary;
    }
}
