package jp.co.weltalin.android.ybrowser.common.abtest

import android.content.Context
import jp.co.weltalin.android.ybrowser.preference.TemporaryPatternPreferences

/** Copies the device's buckets into the pattern preferences that the features read. */
object AbTestLoader {
    /** Experiments with no bucket drawn yet keep the pattern stored before. */
    fun load(context: Context) {
        val preferences = TemporaryPatternPreferences(context)
        for (id in ExperimentId.values()) {
            val bucketId = ExperimentBucketReader.getBucketValue(context, id.text) ?: continue
            when (id) {
                ExperimentId.DEFAULT_BROWSER_SETTING -> preferences.setDefaultBrowserSettingBucketId(bucketId)
                ExperimentId.HIGH_TEMPERATURE_NOTIFICATION -> preferences.setHighTemperatureNotificationBucketId(bucketId)
                ExperimentId.NOTIFICATION_PERMIT -> preferences.setNotificationPermitBucketId(bucketId)
            }
        }
    }

    /** Draws every experiment's bucket still missing, then loads them (no screen needs to be open). */
    fun loadAll(context: Context) {
        ExperimentIdSubscriber.assignBuckets(context)
        load(context)
    }
}
