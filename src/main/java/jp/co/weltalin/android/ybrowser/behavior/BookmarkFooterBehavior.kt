/*
 * Slides a footer down in step with how far the app bar has collapsed. The app bar's height is
 * counted without the tab strip at child index 1 whenever that strip is visible.
 */
package jp.co.weltalin.android.ybrowser.behavior

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout

class BookmarkFooterBehavior(context: Context, attrs: AttributeSet) : CoordinatorLayout.Behavior<View>(context, attrs) {

    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        return dependency is AppBarLayout
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        if (dependency !is AppBarLayout) return false
        val tabLayout = dependency.getChildAt(1) as? TabLayout
        val tabLayoutHeight: Int = if (tabLayout != null && tabLayout.visibility == View.VISIBLE) {
            tabLayout.height
        } else {
            0
        }
        // Example: a 200px app bar with a visible 50px tab strip, y at -75 and a 60px footer give
        // 75*60/150 = 30px down.
        child.translationY = -dependency.getY() * child.height / (dependency.height - tabLayoutHeight)
        return true
    }
}
