package support;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/** Date formats of the campaign feed; the feed's dates are not localised. */
public final class DateFormats {

    private DateFormats() {
    }

    /** A new format for {@code pattern} (SimpleDateFormat is not thread-safe, so none is shared). */
    public static DateFormat forPattern(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US);
    }
}
