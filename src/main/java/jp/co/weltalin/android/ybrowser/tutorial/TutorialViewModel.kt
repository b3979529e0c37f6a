package jp.co.weltalin.android.ybrowser.tutorial

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * tutorial 中で全 fragment 間で共有される情報の保持など
 * fragment の生存に依存・関連しないこと
 */
class TutorialViewModel : ViewModel() {
    /**
     * Set when widget placement is requested. The activity's onResume clears it and moves on.
     */
    var widgetPending = false
    val messageLiveData: MutableLiveData<Boolean> = MutableLiveData()
    var collectData = true // user consents to collect data by default
}
