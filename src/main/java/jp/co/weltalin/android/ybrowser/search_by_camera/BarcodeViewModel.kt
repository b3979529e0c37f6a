/*
 * Holds camera-screen state as LiveData: torch on/off, decoding flag and barcode view visibility,
 * for observers to watch.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class BarcodeViewModel : ViewModel() {

    val barcodeViewTorch = MutableLiveData<Boolean>()
    val decodeState = MutableLiveData<Boolean>()
    val barcodeViewVisibility = MutableLiveData<Int>()

    fun setIsDecoding(isDecoding: Boolean) {
        decodeState.setValue(isDecoding)
    }
}
