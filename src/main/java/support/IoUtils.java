package support;

import java.io.Closeable;
import java.io.IOException;

/** Stream helpers of the campaign download. */
public final class IoUtils {

    private IoUtils() {
    }

    /** Closes {@code closeable} if it is not null; an error while closing is ignored. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // Nothing is left to do with a stream that fails to close.
        }
    }
}
