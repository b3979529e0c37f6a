/*
 * Watches a code read through CookieHelper.getCookieLanguageCode and reacts when it changes
 * between calls. The code is captured at construction. syncLoginState compares it with a fresh
 * read; on a change it starts the AuthManager login flow if the new code is non-empty, or runs
 * LoginStatusChecker if it is empty. It then stores the new code either way.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.app.Activity
import android.text.TextUtils
import auth.AuthManager
import jp.co.weltalin.android.ybrowser.login.LoginStatusChecker
import jp.co.weltalin.android.ybrowser.util.CookieHelper

/**
 * ログイン状態の管理クラス。
 * 状態を更新するためには refreshState() を呼び出す
 */
class LoginStateTracker(private val activity: Activity) {
    /**
     * Because this is read at construction, the first sync only reacts to changes made after this
     * tracker was created.
     */
    private var lastState: String? = CookieHelper.getCookieLanguageCode(activity)
    private val loginManager = LoginStatusChecker(activity)

    /**
     * ログイン状態が外部から変更されている場合に同期を取る
     */
    fun syncLoginState() {
        val loginCode = CookieHelper.getCookieLanguageCode(activity)

        // ログイン状態が変わっていないので何もしない
        if (TextUtils.equals(lastState, loginCode)) {
            return
        }

        // ログインしたはず。ログイン連携でログイン状態を解析する
        if (!TextUtils.isEmpty(loginCode)) {
            AuthManager.getInstance().startLoginForResult(activity)
        } else {
            loginManager.checkLoginStatus()
        }

        // 共通で状態を更新する
        lastState = loginCode
    }

    /**
     * 内部的にログイン状態を更新する。
     */
    fun refreshState() {
        // After this call, the next syncLoginState returns early unless the cookie changes again.
        lastState = CookieHelper.getCookieLanguageCode(activity)
    }
}
