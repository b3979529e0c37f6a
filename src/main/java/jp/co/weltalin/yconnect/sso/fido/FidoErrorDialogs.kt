package jp.co.weltalin.yconnect.sso.fido

import androidx.fragment.app.FragmentManager
import jp.co.weltalin.yconnect.sso.ErrorDialogFragment

/**
 * The error dialogs of the FIDO screens. The code comes back in the dialog's config, so the host
 * activity tells which dialog a button belongs to; the positive button retries or acts, the
 * negative one closes, and the neutral one (where there is one) asks for the help page.
 */
object FidoErrorDialogs {

    private fun show(
        fragmentManager: FragmentManager,
        className: String,
        code: Int,
        title: String,
        message: String,
        positive: String = "OK",
        negative: String? = null,
        neutral: String? = null,
    ) {
        ErrorDialogFragment.show(
            fragmentManager,
            className,
            ErrorDialogFragment.ErrorDialogConfig(code, message, title, positive, negative, neutral),
        )
    }

    fun showNetworkError(fragmentManager: FragmentManager, className: String, code: Int) =
        show(fragmentManager, className, code, "通信エラー", "通信環境の良いところで再度お試しください。")

    fun showGeneralError(fragmentManager: FragmentManager, className: String, code: Int) =
        show(fragmentManager, className, code, "エラー", "生体認証を完了できませんでした。", "再試行", "閉じる", "ヘルプ")

    fun showRegisteredNumberLimit(fragmentManager: FragmentManager, className: String, code: Int) =
        show(fragmentManager, className, code, "登録できません", "登録できる端末の数の上限に達しています。")

    fun showNotAvailable(fragmentManager: FragmentManager, className: String, code: Int) =
        show(fragmentManager, className, code, "生体認証を利用できません", "端末のロック解除の設定（パスコード、指紋など）をしてください。")

    fun showNoBiometricsPrompt(fragmentManager: FragmentManager, className: String, code: Int) =
        show(fragmentManager, className, code, "生体情報が未登録です", "端末に生体情報を登録してから再度お試しください。", "設定する", "閉じる")

    fun showTimeout(fragmentManager: FragmentManager, className: String, code: Int) =
        show(fragmentManager, className, code, "タイムアウト", "時間内に認証が完了しませんでした。", "OK", "閉じる")

    fun showActivityDestroyed(fragmentManager: FragmentManager, className: String, code: Int) =
        show(fragmentManager, className, code, "認証を中断しました", "認証が中断されました。もう一度お試しください。", "再試行", "閉じる")
}
