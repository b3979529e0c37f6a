/*
 * Stand-in for the maker's optimizer SDK (not available): measures the device's memory through
 * ActivityManager and answers at once on the caller's thread.
 */
package jp.co.weltalin.android.optimizer.sdk.analysis;

import android.app.ActivityManager;
import android.content.Context;

public class FragmentationAnalyzer {

    private final Context context;

    public FragmentationAnalyzer(Context context) {
        this.context = context;
    }

    public void analyze(FragmentationListener listener) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            listener.onFailed();
            return;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        listener.onAnalyzed(new FragmentationResult(new FragmentationResult.Measurement(info.availMem, info.totalMem)));
    }
}
