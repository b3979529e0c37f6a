/*
 * Turns a text link into a jump within the page. A click smooth-scrolls the ScrollView to the
 * heading and then runs the optional callback.
 */
package jp.co.weltalin.android.ybrowser.setting.helper

import android.view.View
import android.widget.ScrollView
import android.widget.TextView

object ScrollAction {

    private fun scrollToHeading(scrollView: ScrollView, heading: View, optional: () -> Unit, view: View) {
        // heading.top is measured from the heading's parent, so it equals the scroll offset only
        // when that parent is the ScrollView's content.
        scrollView.smoothScrollTo( 0, heading.top)
        optional()
    }

    fun clickTextLink(textLink: TextView, heading: View, scrollView: ScrollView, optional: () -> Unit = ScrollClickTextLinkNoOp) {
        textLink.setOnClickListener {
            scrollToHeading(scrollView, heading, optional, it)
        }
    }
}
