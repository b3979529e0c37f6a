/*
 * Performs an account switch off the main thread and reports progress as events.
 * startSwitchAccount queues the work on a background thread. executeSwitchAccount gathers the ID
 * token, snonce and client settings and builds a SloginUtil. registerAccount then fetches a token
 * and the account list before saving them. Each run posts Loading, then Success or Error, to
 * result.
 */
package jp.co.weltalin.yconnect.sso

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import lifecycle.event.Event
import lifecycle.event.Resource
import lifecycle.event.postError
import lifecycle.event.postLoading
import lifecycle.event.postSuccess
import idtoken.IdTokenParser
import jp.co.weltalin.yconnect.YJLoginManager
import jp.co.weltalin.yconnect.data.util.DataUtil
import slogin.SloginUtil
import storage.WebDataCleaner
import java.io.IOException
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class SwitchAccountViewModel(application: Application): AndroidViewModel(application) {

    private val mutableResult = MutableLiveData<Event<Resource<Unit>>>()
    val result: LiveData<Event<Resource<Unit>>> = mutableResult
    /**
     * A single thread runs queued switch requests one at a time, in submission order.
     */
    private val executor: Executor = Executors.newSingleThreadExecutor()
    private val loginUtil: WebDataCleaner = WebDataCleaner.getInstance()
    private val loginManager: YJLoginManager = YJLoginManager.getInstance()

    private fun executeSwitchAccount(yid: String?) {
        mutableResult.postLoading()

        try {
            // Each missing input throws a plain Exception, which becomes an Error event but not a
            // SwitchAccountException.
            if(yid.isNullOrBlank()) throw Exception("yid is null or empty or consists solely of whitespace characters")
            val context = getApplication<Application>()
            val idToken = loginUtil.getIdToken(context, yid) ?: throw Exception("IdToken is null")
            val snonce = loginUtil.getSnonce(context) ?: throw Exception("snonce is null")
            val sdkContext = loginManager.getSdkContext()
            val clientId = loginManager.getClientId() ?: throw Exception("ClientId is null")
            val sdkVersion = YJLoginManager.getVersion()
            val maxAge = IdTokenParser(idToken).maxAge
            val sloginUtil = SloginUtil(
                    idToken,
                    snonce,
                    "suggest",
                    sdkContext,
                    clientId,
                    sdkVersion,
                    SSOLoginTypeDetail.SWITCH_ACCOUNT,
                    maxAge
            )
            registerAccount(yid, sloginUtil)

            mutableResult.postSuccess(Unit)
        } catch (e: Exception) {
            mutableResult.postError(e)
        }
    }

    fun startSwitchAccount(yid: String?) {
        executor.execute { executeSwitchAccount(yid) }
    }

    override fun onCleared() {
        (executor as? ExecutorService)?.shutdown()
        super.onCleared()
    }

    @Throws(SwitchAccountException::class)
    fun registerAccount(yid: String, sloginUtil: SloginUtil) {
        // sloginを介してトークンを取得する
        val token = try {
            // An IOException from either network call becomes NETWORK_ERROR; other exceptions pass
            // through unchanged.
            sloginUtil.fetchToken()
        } catch (e: IOException) {
            throw SwitchAccountException(SwitchAccountError.NETWORK_ERROR)
        }

        if(token.isNullOrEmpty()) {
            throw SwitchAccountException(SwitchAccountError.SYSTEM_SERVER_ERROR)
        }

        if(sloginUtil.isError(token)) {
            // error codes below 11000 require logging in again
            val code = sloginUtil.getErrorCode(token)?.toInt()
            if(code != null && code < 11000) {
                throw SwitchAccountException(SwitchAccountError.NEED_RELOGIN_ERROR)
            } else {
                throw SwitchAccountException(SwitchAccountError.SYSTEM_SERVER_ERROR)
            }
        }

        val deviceIdentifier = DataUtil.getDeviceIdentifier(getApplication())
        val yidList = try {
            sloginUtil.fetchAccountList(token, deviceIdentifier)
        } catch (e: IOException) {
            throw SwitchAccountException(SwitchAccountError.NETWORK_ERROR)
        }

        if(yidList.isNullOrEmpty()) {
            throw SwitchAccountException(SwitchAccountError.SYSTEM_SERVER_ERROR)
        }

        // The yid and the list are saved only after both network calls succeed, so no error path
        // reaches these writes.
        WebDataCleaner.getInstance().saveYid(getApplication(), yid)
        DataUtil.saveYidList(getApplication(), yidList)
    }

    companion object
}
