/*
 * Holds LiveData for the camera search toolbar's views, such as visibilities, the help overlay and
 * the torch icon. The torch icon swaps between two drawables that are loaded once, when the model
 * is created.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera

import android.app.Application
import android.graphics.drawable.Drawable
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.util.DrawableUtils

class CameraSearchToolbarViewModel(application: Application) : AndroidViewModel(application) {
    val cameraSwitchVisibility = MutableLiveData<Int>()
    val flashImageViewVisibility = MutableLiveData<Int>()
    val flashImageViewImageDrawable = MutableLiveData<Drawable>()
    val visibility = MutableLiveData<Int>()

    /**
     * The !! makes construction throw if either flash drawable cannot be loaded.
     */
    private val torchOnDrawable: Drawable = DrawableUtils.getDrawable(application, R.drawable.ic_flash_on)!!
    private val torchOffDrawable: Drawable = DrawableUtils.getDrawable(application, R.drawable.ic_flash_off)!!


    /**
     * Only this class can change the help state; observers see the read-only helpVisibility.
     */
    private val _helpVisibility = MutableLiveData<Boolean>()
    val helpVisibility: LiveData<Boolean> = _helpVisibility

    fun hideHelp() = _helpVisibility.setValue(false)

    fun showHelp() = _helpVisibility.setValue(true)

    /**
     * setValue must run on the main thread, per the LiveData contract.
     */
    fun updateTorchButton(on: Boolean) {
        flashImageViewImageDrawable.setValue(if (on) torchOnDrawable else torchOffDrawable)
    }

}
