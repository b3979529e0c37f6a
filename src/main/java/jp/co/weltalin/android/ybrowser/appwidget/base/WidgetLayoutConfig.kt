/*
 * Holds one widget layout resource together with the ids of its dividers, frames and one image
 * view, all filled through chained calls. Divider and frame ids keep their insertion order and any
 * duplicates. The getters return the live lists, so a caller's edits change this config.
 * imageViewId stays 0 until it is set.
 */
package jp.co.weltalin.android.ybrowser.appwidget.base

import androidx.annotation.IdRes
import androidx.annotation.LayoutRes

class WidgetLayoutConfig(@LayoutRes private val layoutWidget: Int) {
    private val dividerIds: ArrayList<Int> = ArrayList()
    private val frameIds: ArrayList<Int> = ArrayList()
    private var imageViewId = 0

    fun addDividerId(@IdRes dividerId: Int): WidgetLayoutConfig {
        dividerIds.add(dividerId)
        return this
    }

    fun addFrameId(@IdRes frameId: Int): WidgetLayoutConfig {
        frameIds.add(frameId)
        return this
    }

    fun getImageViewId(): Int {
        return imageViewId
    }

    fun getLayoutId(): Int {
        return layoutWidget
    }

    fun getDividerIds(): ArrayList<Int> {
        return dividerIds
    }

    fun getFrameIds(): ArrayList<Int> {
        return frameIds
    }

    fun setImageViewId(@IdRes imageViewId: Int): WidgetLayoutConfig {
        this.imageViewId = imageViewId
        return this
    }
}
