/*
 * A CoordinatorLayout behavior that keeps the result layout directly below the AppBarLayout.
 * Whenever the app bar moves or resizes, it sets the child's y to the bar's bottom edge and its
 * bottom margin to the theme's action bar height.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.result

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.appbar.AppBarLayout

class CameraSearchResultLayoutBehavior(context: Context, attrs: AttributeSet) :
    CoordinatorLayout.Behavior<CameraSearchResultLayout>(context, attrs) {

    /**
     * Resolved once, on first use; it stays 0 if the theme defines no actionBarSize.
     */
    private val actionBarSize: Int by lazy {
        var actionBarSize = 0
        val tv = TypedValue()
        if (context.theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarSize =
                TypedValue.complexToDimensionPixelSize(tv.data, context.resources.displayMetrics)
        }
        actionBarSize
    }

    override fun layoutDependsOn(parent: CoordinatorLayout, child: CameraSearchResultLayout, dependency: View): Boolean {
        return dependency is AppBarLayout
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: CameraSearchResultLayout, dependency: View): Boolean {
        // Example: a bar at y = -50 with height 200 puts the child at y = 150.
        child.y = dependency.y + dependency.height
        val params = child.layoutParams as CoordinatorLayout.LayoutParams
        params.bottomMargin = actionBarSize
        child.layoutParams = params
        return super.onDependentViewChanged(parent, child, dependency)
    }
}
