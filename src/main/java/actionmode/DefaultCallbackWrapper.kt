package actionmode

import android.view.ActionMode
import android.webkit.WebView

/**
 * The default wrapper of [WebView]'s callbacks for action mode
 * which does nothing and returns the original callback
 */
class DefaultCallbackWrapper : WebViewActionModeWrapper {
    /**
     * Do nothing and return the original callback
     * @see WebViewActionModeWrapper.wrapCallback
     */
    override fun wrapCallback(
        originalView: WebView, originalCallback: ActionMode.Callback2, type: Int
    ): ActionMode.Callback2 = originalCallback
}
