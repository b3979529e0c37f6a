package jp.co.weltalin.android.ybrowser.defrag;

/**
 * One reading of the device's memory: available and total megabytes, and a level from 1 (plenty
 * free) to 4 (little free) taken from the share in use.
 */
public class DefragConfig {

    /** A fragmentation rate (share of memory in use, in percent) below this counts as good. */
    public static final int RATE_THRESHOLD = 70;

    private final int availableMemory;
    private final int totalMemory;

    public DefragConfig(int availableMemory, int totalMemory) {
        this.availableMemory = availableMemory;
        this.totalMemory = totalMemory;
    }

    /** Available memory in megabytes. */
    public int getAvailableMemory() {
        return availableMemory;
    }

    public int getTotalMemory() {
        return totalMemory;
    }

    /** Share of memory in use, 0 to 100. */
    public int getUsedRate() {
        return totalMemory <= 0 ? 0 : 100 - (int) (availableMemory * 100L / totalMemory);
    }

    /** 1 up to 50 % in use, 2 below the threshold, 3 up to 85 %, 4 above. */
    public int getLevel() {
        int used = getUsedRate();
        if (used <= 50) {
            return 1;
        } else if (used < RATE_THRESHOLD) {
            return 2;
        } else if (used <= 85) {
            return 3;
        }
        return 4;
    }
}
