/*
 * Looks up the bucket assigned to an experiment and, when there is one, sends an "a_b_test" event
 * whose only entry maps the experiment ID to that bucket.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import jp.co.weltalin.android.ybrowser.common.abtest.ExperimentBucketReader

class AbTestLogger(private val context: Context) {
    private val logger: UltLogSender = UltLogSender(context, "2080177646")

    fun logExperiment(experimentId: String) {
        // Reads the bucket and sends the log off the calling thread
        Completable.fromAction {
            val bucketId: String? = ExperimentBucketReader.getBucketValue(context, experimentId)
            // A null or empty bucket ends the action without sending anything.
            if (bucketId == null || bucketId.isEmpty()) {
                return@fromAction
            }

            val map = hashMapOf(experimentId to bucketId)

            logger.sendEventLog("a_b_test", map)
        }.subscribeOn(Schedulers.io()).subscribe()
    }
}
