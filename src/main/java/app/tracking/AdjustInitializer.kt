package app.tracking

import android.content.Context
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAttribution
import com.adjust.sdk.AdjustConfig
import com.google.firebase.c_2
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.a_2
import jp.co.weltalin.android.ybrowser.preference.AdjustPreference
import tasks.ResultTask

object AdjustInitializer {
    @JvmStatic
    fun initialize(context: Context) {
        val tracker = AdjustTracker(context)

        val config = AdjustConfig(context, "YOUR_ADJUST_APP_TOKEN",
                AdjustConfig.ENVIRONMENT_PRODUCTION, true).apply {
            setAppSecret(0, 0, 0, 0, 0)

            // Registered on the config before Adjust.onCreate, so the listener is in place when
            // tracking starts.
            setOnAttributionChangedListener { attribution ->
                handleAttribution(context, tracker, attribution)
            }
        }

        Adjust.onCreate(config)

        // 以降はFCMプッシュトークン取得処理
        c_2.n(context)

        FirebaseInstanceId.a().b().b { task ->
            handlePushToken(context, task)
        }
    }

    private fun handleAttribution(context: Context, logger: AdjustTracker, attribution: AdjustAttribution) {
        val pref = AdjustPreference.getInstance(context)
        // Saved first, because the install event's parameters are read from these preferences.
        pref.saveAttribution(attribution)
        logger.sendInstallEvent()
    }

    private fun handlePushToken(context: Context, task: ResultTask<a_2?>) {
        // Failed tasks are ignored; no push token is set then.
        if (!task.isSuccessful()) {
            return
        }

        // Null result or null token is skipped, so setPushToken only gets a non-null token.
        task.getResult()?.a()?.let { token ->
            Adjust.setPushToken(token, context)
        }
    }
}
