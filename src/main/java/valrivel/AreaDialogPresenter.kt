package valrivel

import androidx.fragment.app.FragmentManager
import jp.co.weltalin.android.yrequiredcondition.config.AvailableAreaCheckConfiguration

/**
 *  アラートダイアログの表示/非表示を行う
 */
interface AreaDialogPresenter {
    /**
     * ダイアログを表示する
     * @param manager フラグメントを表示するために使用する FragmentManager
     * @param config アラートのテキスト情報を持ったconfig
     */
    fun showDialog(manager: FragmentManager, config: AvailableAreaCheckConfiguration.AlertConfig)

    /**
     * ダイアログを閉じる
     * @param manager フラグメントを表示するために使用する FragmentManager
     */
    fun dismissDialog(manager: FragmentManager)
}
