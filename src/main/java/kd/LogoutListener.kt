/*
 * Callbacks a host implements to receive each outcome of LogoutDialog.
 */
package kd

import java.util.EventListener

interface LogoutListener : EventListener {
    /**
     * ログアウト確認
     */
    fun onLogoutConfirmed()

    /**
     * ログアウト拒否
     */
    fun onLogoutDeclined()

    /**
     * キャンセル
     */
    fun onDialogCancelled()

    /**
     *別のIDでログイン選択
     */
    fun onLoginWithOtherAccount()
}
