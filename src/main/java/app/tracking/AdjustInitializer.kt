/*
 * Starts Adjust tracking and then wires Firebase push tokens into it. initialize builds a
 * production AdjustConfig whose attribution listener stores each attribution and asks an
 * AdjustTracker to send the install event. After Adjust.onCreate, Firebase is initialized and the
 * instance-ID token is fetched asynchronously; on success it is handed to Adjust.
 */
package app.tracking

import android.content.Context
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAttribution
import com.adjust.sdk.AdjustConfig
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import jp.co.weltalin.android.ybrowser.preference.AdjustPreference

object AdjustInitializer {
    @JvmStatic
    fun initialize(context: Context) {
        val tracker = AdjustTracker(context)

        val config = AdjustConfig(context, "YOUR_ADJUST_APP_TOKEN",
                AdjustConfig.ENVIRONMENT_PRODUCTION, true).apply {
            setAppSecret(0, 0, 0, 0, 0)

            // The tracker built above is captured here, so every attribution change reuses that
            // one AdjustTracker.
            setOnAttributionChangedListener { attribution ->
                handleAttribution(context, tracker, attribution)
            }
        }

        Adjust.onCreate(config)

        // 以降はFCMプッシュトークン取得処理
        FirebaseApp.initializeApp(context)

        // Completes later on a callback, so the token reaches Adjust only after Adjust.onCreate
        // has already run.
        FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener { task ->
            handlePushToken(context, task)
        }
    }

    private fun handleAttribution(context: Context, logger: AdjustTracker, attribution: AdjustAttribution) {
        // The attribution is stored before sendInstallEvent because that event's parameters are
        // read from AdjustPreference.getInstance.
        val pref = AdjustPreference.getInstance(context)
        pref.saveAttribution(attribution)
        logger.sendInstallEvent()
    }

    private fun handlePushToken(context: Context, task: Task<InstanceIdResult>) {
        // A failed task is dropped, and a missing result or token is skipped by the safe calls, so
        // setPushToken is never given null.
        if (!task.isSuccessful()) {
            return
        }

        task.getResult()?.token?.let { token ->
            Adjust.setPushToken(token, context)
        }
    }
}
