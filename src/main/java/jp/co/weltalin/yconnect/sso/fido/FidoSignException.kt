/*
 * Wraps one FidoSignError as an exception whose message is that error's msg. Its predicates sort
 * errors into outcomes for callers. Each predicate is true for exactly one error constant, except
 * isNotAvailable, which accepts both NOT_AVAILABLE_ERROR and NOT_LOGGED_IN_ERROR.
 */
package jp.co.weltalin.yconnect.sso.fido

import jp.co.weltalin.yconnect.sso.fido.FidoSignError.LIFECYCLE_ERROR
import jp.co.weltalin.yconnect.sso.fido.FidoSignError.NOT_AVAILABLE_ERROR
import jp.co.weltalin.yconnect.sso.fido.FidoSignError.NOT_FOUND_KEYID_ERROR
import jp.co.weltalin.yconnect.sso.fido.FidoSignError.NOT_LOGGED_IN_ERROR
import jp.co.weltalin.yconnect.sso.fido.FidoSignError.SIGN_CANCEL_ERROR
import jp.co.weltalin.yconnect.sso.fido.FidoSignError.SIGN_NOT_ALLOWED_ERROR
import jp.co.weltalin.yconnect.sso.fido.FidoSignError.SIGN_TIMEOUT_ERROR

internal data class FidoSignException(val error: FidoSignError) : Exception(error.msg) {

    /**
     * エラーにより認証ができなかったか判定する
     * @return trueの場合認証できなかった
     */
    fun isInvalidKey() = when (error) {
        // FidoSignActivity.handleError records a failure time only when this returns true.
        SIGN_NOT_ALLOWED_ERROR -> true
        else -> false
    }

    /**
     * タイムアウトにより認証ができなかったか判定する
     * @return trueの場合は認証がタイムアウトした場合
     */
    fun isTimedOut() = when (error) {
        SIGN_TIMEOUT_ERROR -> true
        else -> false
    }

    /**
     * ライフサイクルの更新により認証ができなかったか判定する
     * @return trueの場合認証できなかった
     */
    fun isActivityDestroyed() = when (error) {
        LIFECYCLE_ERROR -> true
        else -> false
    }

    /**
     * 鍵の削除などにより鍵の登録が見つからなかったか判定する
     * @return trueの場合鍵の登録が見つからなかった
     */
    fun isUnregistered() = when (error) {
        NOT_FOUND_KEYID_ERROR -> true
        else -> false
    }

    /**
     * 未ログインにより認証ができなかったか判定する
     * @return trueの場合認証できなかった
     */
    fun isNotAvailable() = when (error) {
        NOT_AVAILABLE_ERROR, NOT_LOGGED_IN_ERROR -> true
        else -> false
    }

    /**
     * 操作キャンセルにより認証ができなかったか判定する
     * @return trueの場合は認証できなかった
     */
    fun isCancel() = when (error) {
        SIGN_CANCEL_ERROR -> true
        else -> false
    }
}
