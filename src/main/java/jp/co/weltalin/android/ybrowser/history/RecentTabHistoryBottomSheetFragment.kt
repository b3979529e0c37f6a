/*
 * Declares a bottom-sheet dialog fragment with a companion updateLayout entry point that takes a
 * nullable fragment instance.
 */
package jp.co.weltalin.android.ybrowser.history

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class RecentTabHistoryBottomSheetFragment: BottomSheetDialogFragment()
{
    companion object
    {
        fun updateLayout(bottomSheet: RecentTabHistoryBottomSheetFragment?)
        {
        }
    }
}
