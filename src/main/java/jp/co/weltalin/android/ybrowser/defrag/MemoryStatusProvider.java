package jp.co.weltalin.android.ybrowser.defrag;

import android.app.ActivityManager;
import android.content.Context;

import jp.co.weltalin.android.ybrowser.ProgressConverter;

/**
 * Reads the device's memory from ActivityManager for the optimize panel (DefragMonitor,
 * DefragChecker) and keeps the latest reading.
 */
public abstract class MemoryStatusProvider {

    /** Receives a reading; onFailure when the memory could not be read. */
    public interface Callback {
        void onSuccess(DefragConfig config);

        void onFailure();
    }

    private static final long MEGABYTE = 1024L * 1024L;
    private static volatile DefragConfig latest;

    protected final Context context;

    protected MemoryStatusProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Null before the first reading. */
    protected static DefragConfig getLatest() {
        return latest;
    }

    /** Null when the ActivityManager service cannot be had. */
    protected DefragConfig read() {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        DefragConfig config = new DefragConfig((int) (info.availMem / MEGABYTE), (int) (info.totalMem / MEGABYTE));
        ProgressConverter.setTotalMemory(config.getTotalMemory());
        latest = config;
        return config;
    }
}
