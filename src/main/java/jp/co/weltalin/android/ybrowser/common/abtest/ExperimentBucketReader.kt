package jp.co.weltalin.android.ybrowser.common.abtest

import android.content.Context
import android.content.SharedPreferences

/** The bucket this device was drawn into for each experiment, keyed by the experiment id's text. */
object ExperimentBucketReader {
    private const val PREFERENCES_NAME = "ab_test_bucket"

    internal fun preferences(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    /** Null until the device is drawn into a bucket of [experimentId] (or for an unknown id). */
    fun getBucketValue(context: Context, experimentId: String): String? = preferences(context).getString(experimentId, null)
}
