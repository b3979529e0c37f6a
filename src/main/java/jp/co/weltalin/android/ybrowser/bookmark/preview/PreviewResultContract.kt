/*
 * Launches BookmarkPreviewActivity with a file path under the "path" extra and reads a path back
 * from its result.
 */
package jp.co.weltalin.android.ybrowser.bookmark.preview

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract

class PreviewResultContract: ActivityResultContract<String, String?>() {
    override fun createIntent(context: Context, path: String): Intent {
        return Intent(context, BookmarkPreviewActivity::class.java).apply {
            putExtra("path", path)
        }
    }

    override fun parseResult(resultCode: Int, result: Intent?): String? {
        // Any result other than RESULT_OK, or one without data, yields null, and an OK result that
        // lacks the extra also yields null.
        return if (resultCode == Activity.RESULT_OK && result != null) {
            result.getStringExtra("path")
        } else {
            null
        }
    }
}
