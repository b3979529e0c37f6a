// Stand-in for the YConnect SDK's data helpers: the device identifier and the account list,
//, kept by the YJLoginManager stand-in.
package jp.co.weltalin.yconnect.data.util

import android.content.Context
import jp.co.weltalin.yconnect.YJLoginManager

object DataUtil {
    @JvmStatic
    fun getDeviceIdentifier(context: Context): String = YJLoginManager.getInstance().getDeviceIdentifier(context)

    @JvmStatic
    fun saveYidList(context: Context, yids: List<String>) {
        YJLoginManager.getInstance().saveYidList(context, yids)
    }

    @JvmStatic
    fun deleteAllSharedPreferenceData() {
        YJLoginManager.getInstance().run { clearFlowData(requireContext()) }
    }
}
