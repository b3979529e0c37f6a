/*
 * Turns each area value into dialog visibility through the presenter, using the activity's support
 * FragmentManager.
 */
package valrivel

import androidx.fragment.app.FragmentActivity
import jp.co.weltalin.android.yrequiredcondition.valrivel.AreaType
import jp.co.weltalin.android.yrequiredcondition.config.AvailableAreaCheckConfiguration

/**
 * 地域が変化したらダイアログを表示する/隠す
 */
class DialogAreaChangeHandler(
    private val config: AvailableAreaCheckConfiguration,
    private val dialogPresenter: AreaDialogPresenter = DefaultAreaDialogPresenter()
) : AreaChangeHandler {
    override fun onAreaChanged(activity: FragmentActivity, areaType: AreaType) {
        // Only GDPR shows the alert built from config.alertConfig; every other area type asks the
        // presenter to dismiss it.
        if (areaType == AreaType.GDPR) {
            dialogPresenter.showDialog(activity.supportFragmentManager, config.alertConfig)
        } else {
            dialogPresenter.dismissDialog(activity.supportFragmentManager)
        }
    }
}
