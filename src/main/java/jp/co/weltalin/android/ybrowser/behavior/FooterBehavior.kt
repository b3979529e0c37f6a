/*
 * Moves a footer off-screen in step with the app bar's collapse, scaling the app bar offset by the
 * ratio of footer height to header height.
 */
package jp.co.weltalin.android.ybrowser.behavior

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.YBrowserBookmarkActivity

class FooterBehavior(context: Context, attrs: AttributeSet?) :
    CoordinatorLayout.Behavior<View>(context, attrs) {

    private val headerHeight = context.resources.getDimension(R.dimen.header_height)
    private var footerHeight: Float = context.resources.getDimension(R.dimen.footer_height)

    init {
        // Inside YBrowserBookmarkActivity the bookmark footer height replaces the value set in the
        // declaration.
        footerHeight = when (context) {
            is YBrowserBookmarkActivity -> context.resources.getDimension(R.dimen.footer_bookmark_height)
            else -> context.resources.getDimension(R.dimen.footer_height)
        }
    }

    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        return dependency is AppBarLayout
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        // Example with a header of 56 and a footer of 48: an app bar y of -28 gives a translation
        // of 24, so the footer is fully hidden when the header is.
        child.translationY = -dependency.y * footerHeight / headerHeight
        return true
    }
}
