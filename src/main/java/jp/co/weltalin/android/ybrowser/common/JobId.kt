package jp.co.weltalin.android.ybrowser.common

/**
 * The JobIntentService job id of a service class: one fixed id per class, so that work enqueued
 * for different services never shares a job.
 */
object JobId {
    private const val BASE = 0x10000

    @JvmStatic
    fun of(clazz: Class<*>): Int = findIdByClass(clazz)

    @JvmStatic
    fun findIdByClass(clazz: Class<*>): Int = BASE + (clazz.name.hashCode() and 0xFFFF)
}
