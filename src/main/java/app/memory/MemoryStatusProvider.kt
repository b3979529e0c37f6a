/*
 * Reads system memory through ActivityManager and reports the share in use as a whole percent.
 * getMemoryStatus wraps that number in a MemoryStatus, or returns null when the percent is null.
 */
package app.memory

import android.app.ActivityManager
import android.content.Context
import jp.co.weltalin.android.ybrowser.device_checker.memory.MemoryStatus

object MemoryStatusProvider {
    fun getMemoryStatus(context: Context): MemoryStatus? {
        val usage = getAvailableMemoryPercent(context)
        if (usage != null) {
            return MemoryStatus(usage)
        }
        return null
    }

    fun getAvailableMemoryPercent(context: Context): Int? {
        val memoryInfo = ActivityManager.MemoryInfo()
        // Returns null only when the system service is missing or is not an ActivityManager.
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return null
        manager.getMemoryInfo(memoryInfo)
        // Despite the method name, the result is the used share: availMem 1.5 GB of totalMem 4 GB
        // gives 37.5, truncated to 37, so 63 is returned.
        return 100 - (memoryInfo.availMem.toDouble() / memoryInfo.totalMem * 100).toInt()
    }
}
