/*
 * Treats a fragment as unusable when it is detached, has no host activity, or has no view.
 */
package jp.co.weltalin.android.ybrowser.util

import androidx.fragment.app.Fragment

object FragmentUtils {

    /**
     * Fragment が操作不可能な状態であれば true を、操作可能な状態であれば false を返す
     */
    @JvmStatic
    fun isFragmentUnavailable(fragment: Fragment): Boolean {
        return fragment.isDetached || fragment.activity == null || fragment.view == null
    }
}
