package lifecycle;

import android.content.Context;
import android.webkit.WebView;

import jp.co.weltalin.android.commonbrowser.TabControl;

/**
 * Follows the browser activity's pause and resume: WebView timers (JavaScript, layout) stop while
 * the activity is paused, and a paused browser cannot be paused again.
 */
public class LifecycleController {
    private final TabControl tabControl;
    private boolean paused;

    public LifecycleController(Context context, TabControl tabControl) {
        this.tabControl = tabControl;
    }

    public void onPause() {
        paused = true;
        WebView view = tabControl.getView();
        // Timers are process-wide, so any WebView stops them all.
        if (view != null) {
            view.pauseTimers();
        }
    }

    public void onResume() {
        paused = false;
        WebView view = tabControl.getView();
        if (view != null) {
            view.resumeTimers();
        }
    }

    public boolean canPause() {
        return !paused;
    }
}
