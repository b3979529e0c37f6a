/*
 * Runs when a permission is refused: shows a long toast with the denial message, then finishes the
 * activity, closing the screen.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera

import android.widget.Toast

import androidx.fragment.app.FragmentActivity

import jp.co.weltalin.android.ybrowser.R

internal class PermissionDeniedCallback(private val activity: FragmentActivity) : Function0<Unit> {

    override fun invoke() {
        Toast.makeText(activity, R.string.qrreader_permission_denied_message, Toast.LENGTH_LONG)
            .show()
        activity.finish()
    }
}
