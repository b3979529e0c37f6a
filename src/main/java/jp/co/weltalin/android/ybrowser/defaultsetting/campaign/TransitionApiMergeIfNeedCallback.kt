/*
 * A function object that handles one API result for a single mission type. On code "TRS000" with a
 * URL, it records the mission as cleared and shows the lots notification. Any other code is sent
 * to CrashReporter.
 */
package jp.co.weltalin.android.ybrowser.defaultsetting.campaign

import android.content.Context
import jp.co.weltalin.android.ybrowser.preference.CampaignPreferences
import jp.co.weltalin.android.ybrowser.util.CrashReporter

class TransitionApiMergeIfNeedCallback(
        private val preferences: CampaignPreferences,
        private val type: MissionType,
        private val context: Context,
): (ResultSet) -> Unit{

    override fun invoke(resultSet: ResultSet) {
        if (resultSet.code == "TRS000") {
            // A success without a URL returns silently: nothing is recorded and nothing is
            // reported.
            val url = resultSet.result?.url ?: return
            // When the type's name is already in shownMissionIds, nothing is recorded and no
            // notification is shown.
            if (preferences.shownMissionIds.contains(type.name)) {
                return
            }
            preferences.recordMissionCleared(url, type)
            CampaignNotificationHelper.showLotsNotification(context)
        } else {
            // The code may be null, as in the error instance, and then appears as "null" in the
            // message.
            CrashReporter.recordException(context, Exception("${resultSet.code} code: request failed."))
        }
    }
}
