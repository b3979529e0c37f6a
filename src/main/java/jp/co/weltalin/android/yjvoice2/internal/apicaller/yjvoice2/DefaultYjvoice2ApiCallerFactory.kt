/*
 * Creates Yjvoice2ApiCaller instances that post to the recognize endpoint through a
 * DefaultHttpClient carrying Yjvoice2Headers built from the given device.
 */
package jp.co.weltalin.android.yjvoice2.internal.apicaller.yjvoice2

import jp.co.weltalin.android.yjvoice2.internal.apicaller.DefaultHttpClient
import jp.co.weltalin.android.yjvoice2.internal.utils.UserDevice

internal class DefaultYjvoice2ApiCallerFactory @JvmOverloads constructor(
    private val url: String = RECOGNIZE_SERVER_URL,
    private val userDevice: UserDevice
) : Yjvoice2ApiCallerFactory {

    /**
     * Each call makes a new DefaultHttpClient and a new caller for the stored url.
     */
    override fun create(): Yjvoice2ApiCaller = Yjvoice2ApiCaller(
        DefaultHttpClient(
            Yjvoice2Headers.headersOf(userDevice)
        ),
        url
    )

    companion object {
        private const val RECOGNIZE_SERVER_URL =
            "https://dsr2.yjvoice.yahooapis.jp/SpeechService/v3/recognize"
    }
}
