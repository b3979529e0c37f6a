package valrivel

import androidx.fragment.app.FragmentActivity
import jp.co.weltalin.android.yrequiredcondition.valrivel.AreaType

/**
 * 地域が変化したことを通知するインターフェースです
 */
interface AreaChangeHandler {
    /**
     * 地域変化を通知する
     * @param activity 監視対象のactivityであることが保証されている
     * @param areaType 変更後のAreaType
     */
    fun onAreaChanged(activity: FragmentActivity, areaType: AreaType)
}
