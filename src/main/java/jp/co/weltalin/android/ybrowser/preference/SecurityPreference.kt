/*
 * Keeps security-check settings. The illegal-site and harmful-site switches live in user
 * preferences and default to on, while the report and deletion timestamps and the report start
 * date live in the internal store. The companion helpers combine both switches with the SSL
 * warning flag from AppPreferences, and isSecurityReportDue uses one of them together with the
 * default-browser check.
 */
package jp.co.weltalin.android.ybrowser.preference

import android.content.Context
import defaultbrowser.DefaultBrowserChecker

/**
 * 安全性チェック関係の設定値保持クラス
 */
class SecurityPreference internal constructor(private val context: Context) {

    private val userPreferences = UserPreferences(context)
    private val internalPreferences = InternalPreferenceStore(context)


    /**
     * 違法サイトチェックのON/OFFを保存する
     * @param isOn
     */
    fun setIllegalCheckEnabled(isOn: Boolean) {
        userPreferences.putBoolean(Key.User.SECURITY_CHECK_ILLEGAL_ENABLED_BOOLEAN, isOn)
    }

    /**
     * 有害サイトチェックのON/OFFを保存する
     * @param isOn
     */
    fun setInappropriateCheckEnabled(isOn: Boolean) {
        userPreferences.putBoolean(Key.User.SECURITY_CHECK_INAPPROPRIATE_ENABLED_BOOLEAN, isOn)
    }

    /**
     * 違法サイトチェックが有効かどうか取得する。
     * @return チェック機能の設定状況。デフォルトは有効にする。
     */
    fun isIllegalCheckEnabled(): Boolean {
        return userPreferences.getBoolean(Key.User.SECURITY_CHECK_ILLEGAL_ENABLED_BOOLEAN, true)
    }

    /**
     * 有害サイトチェックが有効かどうか取得する。
     *
     * @return チェック機能の設定状況。デフォルトは有効にする。
     */
    fun isInappropriateCheckEnabled(): Boolean {
        return userPreferences.getBoolean(Key.User.SECURITY_CHECK_INAPPROPRIATE_ENABLED_BOOLEAN, true)
    }

    /**
     * セキュリティレポートの最終日時を設定する
     * *Internal
     */
    fun setLastReportMillis(time: Long) {
        internalPreferences.putLong(Key.Internal.LAST_TIME_MILLIS_SECURITY_REPORT_LONG, time)
    }

    /**
     * セキュリティの最終削除日時を保存する
     * @param lastTime
     */
    fun setLastDeleteMillis(lastTime: Long) {
        internalPreferences.putLong(Key.Internal.SECURITY_LAST_DELETE_MILLIS_LONG, lastTime)
    }

    /**
     * Counts only the two site checks, unlike isAnyCheckEnabled, which also counts the SSL warning
     * flag.
     */
    val isSecurityCheckEnabled: Boolean
        get() = isInappropriateCheckEnabled() || isIllegalCheckEnabled()

    /**
     * True only when this app is not the default browser and at least one check or the SSL flag is
     * on; each read builds a new SecurityPreference.
     */
    val isSecurityReportDue: Boolean
        get() = !DefaultBrowserChecker.isOwnBrowserDefault(context) && isAnyCheckEnabled(
            context
        )

    /**
     * セキュリティレポートの最終日時を取得する
     * * Internal
     */
    fun getLastReportMillis(): Long {
        // 0 means no report time has been saved; getLastDeleteMillis uses the same convention.
        return internalPreferences.getLong(Key.Internal.LAST_TIME_MILLIS_SECURITY_REPORT_LONG, 0)
    }

    /**
     * セキュリティの最終削除日時を返す
     */
    fun getLastDeleteMillis(): Long {
        return internalPreferences.getLong(Key.Internal.SECURITY_LAST_DELETE_MILLIS_LONG, 0)
    }

    /**
     * レポートを開始した最初の日付を記録
     * @param yyyymmdd string to set
     */
    fun setReportStartedDate(yyyymmdd: String) {
        val key = Key.Internal.SECURITY_REPORT_STARTED_YYYYMMDD_STRING

        // 一度設定されていたら変更しない
        if (internalPreferences.contains(key)) {
            return
        }
        internalPreferences.putString(key, yyyymmdd)
    }

    fun getReportStartedDate(): String? {
        // Returns null until setReportStartedDate has run once.
        return internalPreferences.getString(Key.Internal.SECURITY_REPORT_STARTED_YYYYMMDD_STRING, null)
    }

    companion object {
        /**
         * 全機能が有効か
         * @param context
         */
        fun isAllChecksEnabled(context: Context): Boolean {
            val s = SecurityPreference(context)
            return s.isIllegalCheckEnabled() && s.isInappropriateCheckEnabled() && AppPreferences(
                context
            ).isSslWarningDisabled
        }

        /**
         * 全体設定一つでも有効か
         * @param context
         */
        fun isAnyCheckEnabled(context: Context): Boolean {
            val s = SecurityPreference(context)
            return s.isIllegalCheckEnabled() || s.isInappropriateCheckEnabled() || AppPreferences(
                context
            ).isSslWarningDisabled
        }
    }
}
