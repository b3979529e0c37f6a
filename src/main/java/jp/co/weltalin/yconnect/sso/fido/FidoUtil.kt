/*
 * Decides whether FIDO/biometric sign-in may be offered and whether to promote it, and keeps the
 * per-user FIDO log that the promotion check reads. Both checks await the platform authenticator
 * query, so they must run in a coroutine. shouldDisplayPromotion reads lastFailureTime and
 * lastPromotionTime from the log that updateAndShareFidoLog saves. FidoSignActivity stores 0 as
 * the failure time on success or cancel, and the current time on a not-allowed error.
 */
package jp.co.weltalin.yconnect.sso.fido

import android.content.Context
import dd.FidoLogSharer
import jp.co.weltalin.yconnect.YJLoginManager
import jp.co.weltalin.yconnect.data.storage.FidoLogList
import jp.co.weltalin.yconnect.data.util.DataUtil
import jp.co.weltalin.yconnect.sdk.SharedData
import kotlinx.coroutines.tasks.await
import app.util2.DateUtil
import app.util2.Logger
import storage.WebDataCleaner

internal object FidoUtil {

    private val tag: String = FidoUtil::class.java.simpleName

    /**
     * Returns true only when a user-verifying platform authenticator is present and the user is
     * logged in with both a refresh token and an access token.
     */
    suspend fun mayVerifyAvailable(context: Context): Boolean {
        val loginManager = YJLoginManager.getInstance()

        // 認証器が端末に登録されている場合
        if (!FidoIntentParser.createClient(context).isUserVerifyingPlatformAuthenticatorAvailable().await()) {
            Logger.debug(tag, "[isVerifyAvailable] authenticator not available ")
            return false
        }

        // ログイン済みの場合
        if (YJLoginManager.isLoggedIn(context) && loginManager.getRefreshToken(context) != null &&
            DataUtil.getAccessToken(context) != null
        ) {
            return true
        }

        Logger.debug(tag, "[isVerifyAvailable] not login")
        return false
    }

    /**
     * The checks run in this order and the first one that fails returns false: promotion enabled,
     * authenticator present, logged in with a yid. After those, the FIDO log decides.
     */
    suspend fun shouldDisplayPromotion(context: Context): Boolean {
        val loginManager = YJLoginManager.getInstance()

        if (!loginManager.getPromotionSettings().isEnabled()) {
            Logger.debug(tag, "[isPromotionTarget] unable promotion.")

            // クライアントで表示フラグがfalseの場合
            return false
        }

        if (!FidoIntentParser.createClient(context)
                .isUserVerifyingPlatformAuthenticatorAvailable().await()
        ) {
            Logger.debug(tag, "[isPromotionTarget] authenticator not available.")
            // 端末にFIDOが登録されていない場合
            return false
        }

        val yid = loginManager.getLoginYid(context)
        if (YJLoginManager.isLoggedIn(context) && yid != null) {
            val fidoLog = WebDataCleaner.getInstance().getFidoLog(context, yid)

            if (fidoLog == null) {
                // FIDO/生体認証ログインをしたことがない場合
                Logger.debug(tag, "[isPromotionTarget] promotion target. never used fido.")
                return true
            }

            val lastFailureTime = fidoLog.lastFailureTime

            // Fido/生体認証ログインが一度も失敗したことがない
            if (lastFailureTime == 0L) {
                Logger.debug(tag, "[isPromotionTarget] lastFailureTime is 0.")
                return false
            }

            val currentTime = DateUtil.currentTimeSeconds()
            // A negative interval counts as 0. Example: lastPromotionTime 1000 with interval 600
            // gives 1600, so the result is false at now 1500 and true at 1600.
            val waitTime =
                if (loginManager.getPromotionSettings().getInterval() > 0L) loginManager.getPromotionSettings().getInterval() else 0L
            val nextPromotionTime = fidoLog.lastPromotionTime + waitTime

            if (currentTime >= nextPromotionTime) {
                // 次回表示時刻を過ぎている場合
                Logger.debug(tag, "[isPromotionTarget] promotion target. next promotion time is satisfied.")
                return true
            } else {
                Logger.debug(
                    tag,
                    "[isPromotionTarget] now:$currentTime next promotion time:$nextPromotionTime.",
                )
                return false
            }
        } else {
            Logger.debug(tag, "[isPromotionTarget] not login.")
        }
        return false
    }

    /**
     * FIDOログを更新し共有ログに送信する
     * @param applicationContext アプリケーションContext
     * @param lastFailureTime Fido認証に失敗した際の最終失敗時刻。指定しなかった場合はそのままの時刻
     * @param lastPromotionTime 最終プロモーション時刻。指定しなかった場合はそのままの時刻
     */
    fun updateAndShareFidoLog(
        applicationContext: Context,
        lastFailureTime: Long? = null,
        lastPromotionTime: Long? = null,
    ) {
        // When neither value is given, nothing is read, saved or shared.
        if (lastFailureTime == null && lastPromotionTime == null) {
            return
        }
        val webDataCleaner = WebDataCleaner.getInstance()

        // Without a stored login yid, the update is dropped without notice.
        val yid = webDataCleaner.loadLoginYid(applicationContext) ?: return
        val existingFidoLog = webDataCleaner.getFidoLog(applicationContext, yid)
        val now = DateUtil.currentTimeSeconds()
        // An existing log is copied and edited; if there is none yet, a new one is built with the
        // current seconds for both constructor values.
        val fidoLog = existingFidoLog?.copy() ?: FidoLogList.FidoLog(now, now)

        // Only the arguments that were given overwrite fields; the other fields keep their stored
        // or newly created values.
        lastFailureTime?.let { fidoLog.lastFailureTime = it }
        lastPromotionTime?.let { fidoLog.lastPromotionTime = it }
        webDataCleaner.saveFidoLog(applicationContext, yid, fidoLog)

        val sharedData = SharedData(
            webDataCleaner.getAppVersion(applicationContext),
            webDataCleaner.getOsVersion(applicationContext),
            webDataCleaner.getDeviceId(applicationContext),
            fidoLog.toString(),
        )
        // The saved log is shared along with app, OS and device details, and the update is logged
        // in the completion callback.
        FidoLogSharer(applicationContext).share(sharedData) {
            logUpdatedFidoLog(fidoLog)
        }
    }

    /**
     * FIDOログの共有後、更新した内容に対してログを出す
     */
    private fun logUpdatedFidoLog(updatedFidoLog: FidoLogList.FidoLog) {
        Logger.debug(tag, "[updateAndShareFidoLog] updated:$updatedFidoLog")
    }
}
