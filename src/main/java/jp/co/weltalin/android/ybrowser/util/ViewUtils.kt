/*
 * Small view helpers: recursively detaching drawables from a view tree, running code once after
 * the next global layout, and reading or setting margins through MarginLayoutParams.
 */
package jp.co.weltalin.android.ybrowser.util

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.SeekBar
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

object ViewUtils {

    /**
     * 再帰的に画像と背景を取り外す
     */
    @JvmStatic
    fun releaseDrawables(view: View?) {
        //引数がnullの時の再帰のため、returnのみ
        if (view == null ||
            view is ImageView && view.parent is SwipeRefreshLayout
        ) {
            return
        }

        // ImageViews directly inside a SwipeRefreshLayout were skipped above, background and all.
        // Every other view loses its image or SeekBar drawables here and its background below, and
        // then its children are visited depth first.
        when (view) {
            is ImageButton -> view.setImageDrawable(null)
            is ImageView -> view.setImageDrawable(null)
            is SeekBar -> {
                view.progressDrawable = null
                view.thumb = null
            }
            else -> {}
        }
        // 背景の画像は外す
        view.background = null

        // Recursion reaches every descendant, and a null child simply returns.
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                releaseDrawables(view.getChildAt(i))
            }
        }
    }

    @JvmStatic
    fun runAfterLayout(view: View, runnable: Runnable) {
        // The listener removes itself before running the runnable, so the runnable runs once, on
        // the first global layout after this call.
        view.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Fetches the observer again instead of reusing the one captured at registration,
                // because that earlier observer may no longer be alive.
                val observer = view.viewTreeObserver
                removeLayoutListener(observer, this)
                runnable.run()
            }
        })
    }

    @JvmStatic
    fun getLeftMargin(view: View): Int {
        // Throws ClassCastException when the view's params are not MarginLayoutParams, and both
        // setters share that precondition.
        val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams

        return layoutParams.leftMargin
    }

    @JvmStatic
    fun setLeftMargin(view: View, leftMargin: Int) {
        val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.leftMargin = leftMargin
        // Reassigning the same params object makes the view apply the new margin and request a new
        // layout.
        view.layoutParams = layoutParams
    }

    @JvmStatic
    fun setTopMargin(view: View, topMargin: Int) {
        val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = topMargin
        view.layoutParams = layoutParams
    }

    @JvmStatic
    private fun removeLayoutListener(
        observer: ViewTreeObserver,
        listener: ViewTreeObserver.OnGlobalLayoutListener
    ) {
        observer.removeOnGlobalLayoutListener(listener)
    }
}
