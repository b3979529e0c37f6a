package actionmode

import android.view.ActionMode
import android.webkit.WebView

/**
 * Implementations may return originalCallback unchanged, as DefaultCallbackWrapper does. Callers
 * must not expect a new object.
 */
interface WebViewActionModeWrapper {
    /**
     * Wrap the callback [originalCallback]
     * of an action mode started for a [WebView]
     * @param originalView the web view the callback belongs to
     * @param originalCallback the original callback
     * @param type the type of the action mode
     * @return the wrapped callback or the [originalCallback]
     */
    fun wrapCallback(
        originalView: WebView, originalCallback: ActionMode.Callback2, type: Int
    ): ActionMode.Callback2
}
