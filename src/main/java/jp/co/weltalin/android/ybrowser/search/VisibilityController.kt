/*
 * Forces VISIBLE whenever canVisible allows it. Otherwise it returns the old visibility unchanged,
 * so it never hides a view.
 */
package jp.co.weltalin.android.ybrowser.search

import android.view.View

class VisibilityController(private val canVisible: () -> Boolean) {

    fun resolveVisibility(oldVisibility: Int): Int = if (canVisible()) View.VISIBLE else oldVisibility
}
