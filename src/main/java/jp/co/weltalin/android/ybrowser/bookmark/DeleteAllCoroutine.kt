/*
 * Returns whether read-later items are saved, or null when readLaterManager is null.
 */
package jp.co.weltalin.android.ybrowser.bookmark

internal suspend fun ReadLaterFragment.deleteAllCoroutine(): Boolean? {
    return readLaterManager?.isReadLaterSaved(requireContext())
}
