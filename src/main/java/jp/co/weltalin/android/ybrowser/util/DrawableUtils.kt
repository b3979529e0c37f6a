/*
 * Resolves a drawable resource through AppCompatResources, or returns null without loading
 * anything when no context is given.
 */
package jp.co.weltalin.android.ybrowser.util

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources

object DrawableUtils {
    @JvmStatic
    fun getDrawable(context: Context?, drawableResId : Int) : Drawable? {
        if (context == null) {
            return null
        }
        return AppCompatResources.getDrawable(context, drawableResId)
    }
}
