package app.acookie

import android.content.Context

/**
 * ライブラリのリクエストキュー要素
 *
 * @property context コンテキスト
 * @property type リクエストの種類
 * @property priority リクエスト実行の優先順位
 */
data class RequestQueueElement(val context: Context, val type: Int, val priority: Int)
