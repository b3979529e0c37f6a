/*
 * Supplies the current time as a Date or as whole seconds since the epoch.
 */
package app.util2;

import java.util.Date;

/**
 * 現在時刻に関する機能を提供する。
 */
public class DateUtil {

    public static Date now() {
        return new Date();
    }

    public static long currentTimeSeconds() {
        return now().getTime() / 1000;
    }
}
