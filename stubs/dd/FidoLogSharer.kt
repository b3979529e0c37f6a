// Stand-in for the YConnect SDK's sharing of the FIDO log with the maker's other apps, which can't
// be had here: the shared record is kept in the sign-in stand-in's preferences, then [share]'s
// callback runs on the main thread.
package dd

import android.content.Context
import android.os.Handler
import android.os.Looper
import jp.co.weltalin.yconnect.sdk.SharedData

class FidoLogSharer(private val context: Context) {
    fun share(sharedData: SharedData, onShared: () -> Unit) {
        context.getSharedPreferences("yconnect_stand_in", Context.MODE_PRIVATE).edit()
            .putString("shared_fido_log", sharedData.toString()).apply()
        Handler(Looper.getMainLooper()).post { onShared() }
    }
}
