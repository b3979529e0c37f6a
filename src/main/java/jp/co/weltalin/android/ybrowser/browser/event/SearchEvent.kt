/*
 * Starts a search tagged with a nullable UI source and an optional Rect from the element that
 * triggered it.
 */
package jp.co.weltalin.android.ybrowser.browser.event

import android.graphics.Rect

class SearchEvent(val from: From?, val triggerRect: Rect? = null) {
    enum class From {
        OMNIBOX, OMNIBOX_PLACEHOLDER, OMNIBOX_VOICE_BUTTON, QUICK_CONTROL, VOICE_DIALOG, OMNIBOX_SEARCH_CAMERA
    }
}
