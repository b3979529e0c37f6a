/*
 * Holds one SimpleDateFormat per pattern per thread in static ThreadLocal fields, since a
 * SimpleDateFormat must not be shared between threads. Because the fields are static, every
 * DateFormats instance hands out the same per-thread objects, so creating one per call costs
 * nothing beyond the first use on a thread. Each formatter is built lazily on its first get() in a
 * thread, and those using Locale.getDefault() keep the locale in force at that moment. Callers
 * must not change a returned formatter's time zone or leniency, as the change would persist for
 * later users on that thread.
 */
package jp.co.weltalin.android.ybrowser.util;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日付のフォーマットオブジェクトを管理しているクラスです。
 * 主に日付のフォーマットオブジェクトの初期化を担います。
 * <p>
 * 利用するインスタンスはThreadLocalで保持されるため、スレッドごとに
 * 個別のオブジェクトが生成されます。
 */
public final class DateFormats {

    /**
     * Pattern with seconds in the default locale and zone; AppDateUtils.parseIsoDate parses with
     * it.
     */
    private static final ThreadLocal<DateFormat> dateTimeSecondsFormat = new ThreadLocal<DateFormat>() {
        @Override
        @SuppressLint("ConstantLocale")
        protected DateFormat initialValue() {
            return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
        }
    };


    /**
     * Same pattern without seconds, used for the current date-time string.
     */
    private static final ThreadLocal<DateFormat> dateTimeFormat = new ThreadLocal<DateFormat>() {
        @Override
        @SuppressLint("ConstantLocale")
        protected DateFormat initialValue() {
            return new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
        }
    };

    private static final ThreadLocal<DateFormat> isoOffsetFormat = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            // The locale is fixed to Japan. H, m and s accept unpadded values, and Z matches
            // numeric offsets such as +0900.
            return new SimpleDateFormat("yyyy-MM-dd'T'H:m:ssZ", Locale.JAPAN);
        }
    };
    /**
     * Unpadded hour such as 9:05 or 21:05; hourMinuteFormat pads the hour to two digits, and
     * hourMinute12Format gives hours 1 to 12 with no marker, which amPmFormat supplies on its own.
     */
    private static final ThreadLocal<DateFormat> hourMinute24Format = new ThreadLocal<DateFormat>() {
        @Override
        @SuppressLint("ConstantLocale")
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("H:mm", Locale.getDefault());
        }
    };
    private static final ThreadLocal<DateFormat> hourMinuteFormat = new ThreadLocal<DateFormat>() {
        @Override
        @SuppressLint("ConstantLocale")
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("HH:mm", Locale.getDefault());
        }
    };
    private static final ThreadLocal<DateFormat> hourMinute12Format = new ThreadLocal<DateFormat>() {
        @Override
        @SuppressLint("ConstantLocale")
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("h:mm", Locale.getDefault());
        }
    };

    private static final ThreadLocal<DateFormat> amPmFormat = new ThreadLocal<DateFormat>() {
        @Override
        @SuppressLint("ConstantLocale")
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("a", Locale.getDefault());
        }
    };

    private static final ThreadLocal<DateFormat> dateFormat = new ThreadLocal<DateFormat>() {
        @Override
        @SuppressLint("ConstantLocale")
        protected DateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        }
    };

    private static final ThreadLocal<DateFormat> slashDateFormat = new ThreadLocal<DateFormat>() {
        @Override
        @SuppressLint("ConstantLocale")
        protected DateFormat initialValue() {
            return new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        }
    };

    private static final ThreadLocal<DateFormat> compactDateFormat = new ThreadLocal<DateFormat>() {
        @Override
        @SuppressLint("ConstantLocale")
        protected DateFormat initialValue() {
            return new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        }
    };

    /**
     * Unpadded month and day such as 3/7; the Japanese variant below keeps its month and day
     * characters as literals.
     */
    private static final ThreadLocal<DateFormat> shortMonthDayFormat = new ThreadLocal<DateFormat>() {
        @Override
        @SuppressLint("ConstantLocale")
        protected DateFormat initialValue() {
            return new SimpleDateFormat("M/d", Locale.getDefault());
        }
    };

    private static final ThreadLocal<DateFormat> japaneseMonthDayFormat = new ThreadLocal<DateFormat>() {
        @Override
        @SuppressLint("ConstantLocale")
        protected DateFormat initialValue() {
            return new SimpleDateFormat("M月d日", Locale.getDefault());
        }
    };

    /**
     * Local date-time with no offset, read and written in the default zone with a fixed Japan
     * locale.
     */
    private static final ThreadLocal<DateFormat> isoDateTimeFormat = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.JAPAN);
        }
    };

    /**
     * The trailing Z is a quoted literal, not an offset field, so the zone is pinned to UTC for
     * the text to be true; output has millisecond precision.
     */
    private static final ThreadLocal<DateFormat> utcFormat = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                    Locale.US);
            fmt.setTimeZone(TimeZone.getTimeZone("UTC"));

            return fmt;
        }
    };

    /**
     * US locale keeps day and month names in English, such as Mon and Jan, whatever the device
     * language; Z reads and writes numeric offsets such as +0900.
     */
    private static final ThreadLocal<DateFormat> rfc822Format = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z",
                    Locale.US);
        }
    };

    public DateFormat getIsoDateTimeFormat() {
        return isoDateTimeFormat.get();
    }

    public DateFormat getShortMonthDayFormat() {
        return shortMonthDayFormat.get();
    }

    public DateFormat getJapaneseMonthDayFormat() {
        return japaneseMonthDayFormat.get();
    }

    /**
     * Package-private getters like this one are visible only inside this package.
     */
    DateFormat getDateFormat() {
        return dateFormat.get();
    }

    public DateFormat getDateTimeFormat() {
        return dateTimeFormat.get();
    }

    DateFormat getSlashDateFormat() {
        return slashDateFormat.get();
    }

    public DateFormat getCompactDateFormat() {
        return compactDateFormat.get();
    }

    DateFormat getDateTimeSecondsFormat() {
        return dateTimeSecondsFormat.get();
    }

    DateFormat getIsoOffsetFormat() {
        return isoOffsetFormat.get();
    }

    public DateFormat getRfc822Format() {
        return rfc822Format.get();
    }

    public DateFormat getUtcFormat() {
        return utcFormat.get();
    }

    public DateFormat getHourMinute12Format() {
        return hourMinute12Format.get();
    }

    public DateFormat getHourMinute24Format() {
        return hourMinute24Format.get();
    }

    public DateFormat getHourMinuteFormat() {
        return hourMinuteFormat.get();
    }

    public DateFormat getAmPmFormat() {
        return amPmFormat.get();
    }
}
