package jp.co.weltalin.android.ybrowser.common.abtest

import android.content.Context
import kotlin.random.Random

/**
 * The experiment server can't be had, so the device draws its own buckets: the first time an
 * experiment is seen, one of its buckets is picked at random and kept for good, so each device
 * stays in its bucket as a server would keep it.
 */
object ExperimentIdSubscriber {
    /** Draws the buckets not drawn yet, then hands the experiments the device takes part in to [onLoaded]. */
    fun subscribe(context: Context, onLoaded: (List<ExperimentId>) -> Unit) {
        onLoaded(assignBuckets(context))
    }

    internal fun assignBuckets(context: Context): List<ExperimentId> {
        val preferences = ExperimentBucketReader.preferences(context)
        val editor = preferences.edit()
        for (id in ExperimentId.values()) {
            if (preferences.getString(id.text, null) == null) {
                editor.putString(id.text, id.bucketIds[Random.nextInt(id.bucketIds.size)])
            }
        }
        editor.apply()
        return ExperimentId.values().toList()
    }
}
