package jp.co.weltalin.android.ybrowser;

/**
 * Converts between megabytes of free memory and the memory bar's progress (0 to 10000, the
 * share of the device's memory that is free), and from progress to a free rate in percent.
 */
public final class ProgressConverter {

    private static final int MAX_PROGRESS = 10000;

    private static volatile int totalMemory;

    private ProgressConverter() {
    }

    /** The device's memory in megabytes, set by each memory reading. */
    public static void setTotalMemory(int megabytes) {
        totalMemory = megabytes;
    }

    /** 0 while the device's memory is not known. */
    public static int toProgress(int availableMemory) {
        if (totalMemory <= 0) {
            return 0;
        }
        long progress = (long) availableMemory * MAX_PROGRESS / totalMemory;
        return (int) Math.max(0, Math.min(MAX_PROGRESS, progress));
    }

    /** 0 to 100, truncated: progress 3750 gives 37. */
    public static int toRate(int progress) {
        return progress * 100 / MAX_PROGRESS;
    }
}
