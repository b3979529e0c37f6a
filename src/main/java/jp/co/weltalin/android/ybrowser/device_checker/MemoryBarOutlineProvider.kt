/*
 * Gives a view a rounded-rectangle outline covering its full current width and height, with the
 * corner radius read from a dimension resource on each outline request.
 */
package jp.co.weltalin.android.ybrowser.device_checker

import android.content.res.Resources
import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

import jp.co.weltalin.android.ybrowser.R

class MemoryBarOutlineProvider(private val resources: Resources) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        outline.setRoundRect(0, 0, view.width, view.height, resources.getDimension(R.dimen.device_checker_memory_bar_radius))
    }
}
