/*
 * Contract for buffering audio with append and then sending or saving it with post, which may
 * throw IOException.
 */
package jp.co.weltalin.android.yjvoice2.internal.feedback

import java.io.IOException
import java.nio.ByteBuffer

// ブロッキングで実行されるので Dispatchers.IO スレッドで実行すること
internal interface FeedbackLogger {
    fun append(src: ByteBuffer)

    @Throws(IOException::class)
    fun post()
}
