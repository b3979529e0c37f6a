/*
 * Binds the URL menu view found under the given parent, wires its copy, page-info and share items
 * to the supplied callbacks, and starts it hidden. show fires onShowCallback only when the menu
 * goes from hidden to visible.
 */
package app.omnibox

import android.view.View
import jp.co.weltalin.android.ybrowser.R

class OmniboxUrlMenu(parent: View, private val onShowCallback: () -> Unit, onClickCopy: () -> Unit, onClickPageInformation: () -> Unit, onClickShare: () -> Unit) {
    private val menuView: View
    val isVisible: Boolean
        get() = menuView.visibility == View.VISIBLE

    fun hide() {
        menuView.visibility = View.GONE
    }

    fun show() {
        // The callback runs only on the hidden-to-visible transition, so calling show twice in a
        // row notifies once.
        if (!isVisible) {
            onShowCallback.invoke()
        }

        menuView.visibility = View.VISIBLE
    }

    /**
     * Runs after the property declarations, so menuView is assigned here before isVisible, show or
     * hide can read it.
     */
    init {
        menuView = parent.findViewById(R.id.omnibox_url_menu)
        menuView.findViewById<View>(R.id.text_copy_url).setOnClickListener { v -> onClickCopy.invoke() }
        menuView.findViewById<View>(R.id.text_page_info).setOnClickListener { v -> onClickPageInformation.invoke() }
        menuView.findViewById<View>(R.id.text_share).setOnClickListener { v -> onClickShare.invoke() }
        menuView.visibility = View.GONE
    }
}
