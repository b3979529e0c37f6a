/*
 * Shared LiveData for the camera search footer: layout visibility, camera-mode footer visibility
 * and tab position, each starting with no value.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class CameraSearchFooterViewModel : ViewModel() {
    val layoutVisibility: MutableLiveData<Int> = MutableLiveData()
    val cameraModeFooterVisibility: MutableLiveData<Int> = MutableLiveData()
    val tabPosition : MutableLiveData<Int> = MutableLiveData()
}
