/*
 * Reacts to a denied record-audio permission. When shouldFinish is set, it shows a toast and
 * closes the activity. Otherwise it shows a snackbar in the still-open activity.
 */
package jp.co.weltalin.android.ybrowser.search

import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.util.PermissionUtils
import jp.co.weltalin.android.ybrowser.util.SnackbarUtils

class ShowSnackbarOrToast(
    private val shouldFinish: Boolean,
    private val activity: YJASearchActivity
) : () -> Unit {

    override fun invoke() {
        if (shouldFinish) {
            // The toast uses the application context, so it can still show after the activity
            // finishes.
            PermissionUtils.showRecordAudioDeniedToast(activity.applicationContext)
            activity.finish()
        } else {
            SnackbarUtils.showSnackbar(activity, R.string.toast_permission_record_audio_denied)
        }
    }
}
