package valrivel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import jp.co.weltalin.android.yrequiredcondition.valrivel.AreaType

/**
 * 現在の地域情報を提供します。
 */
internal class CurrentAreaEvent {
    // 地域情報を保持
    private val mutableArea = MutableLiveData<AreaType>()

    /**
     * 現在の地域を返すLiveData
     */
    val area: LiveData<AreaType> = mutableArea
}
