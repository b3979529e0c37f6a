/*
 * Fetches the read-later list, ordered by the fragment's current sortType and orderType.
 */
package jp.co.weltalin.android.ybrowser.bookmark

import jp.co.weltalin.android.ybrowser.YBrowserReadLaterData
import jp.co.weltalin.android.ybrowser.YBrowserReadLaterManager

/**
 * [YBrowserReadLaterManager.listReadLater] を呼び出す suspendTask です。
 */
internal suspend fun ReadLaterFragment.loadReadLaterListCoroutine(): List<YBrowserReadLaterData>? {
    // The result is null when readLaterManager is absent, so callers must tell that apart from an
    // empty list.
    return readLaterManager?.listReadLater(sortType, orderType)

}
