package jp.co.weltalin.android.ybrowser.ult

import android.content.Context
import jp.co.weltalin.android.ybrowser.common.abtest.ExperimentBucketReader

class AbTestLogger(private val context: Context) {
    private val logger: UltLogSender = UltLogSender(context, "2080177646")

    fun logExperiment(experimentId: String) {
        // Reads the bucket and sends the log off the calling thread
        b9.a_2.f {
            val bucketId: String? = ExperimentBucketReader.getBucketValue(context, experimentId)
            // A missing or empty bucket means nothing is logged for this experiment.
            if (bucketId == null || bucketId.isEmpty()) {
                return@f
            }

            // The event holds one entry: the experiment id as key and its bucket as value.
            val map = hashMapOf(experimentId to bucketId)

            logger.sendEventLog("a_b_test", map)
        }.n(k9.a_2.c()).j()
    }
}
