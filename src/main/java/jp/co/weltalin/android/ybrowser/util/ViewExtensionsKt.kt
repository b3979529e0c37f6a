package jp.co.weltalin.android.ybrowser.util

import android.view.View

/**
 * 2重クリック防止ぎみのクリックリスナー
 * @param waitMillis 次のクリックを受けつけるまでのディレイ
 * @param block        クリック後に実行するブロック
 */
fun View.setDebouncedClickListener(waitMillis: Long = 1000, block: () -> Unit) {
    // Each call installs a new listener, so the debounce window starts fresh.
    setOnClickListener(DebouncedClickListener(block, waitMillis))
}
