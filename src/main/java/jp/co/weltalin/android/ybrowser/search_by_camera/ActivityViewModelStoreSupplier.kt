/*
 * Hands a fragment its hosting activity's ViewModelStore when invoked, so ViewModels are scoped to
 * the activity; throws if the fragment is detached.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreSupplier(private val fragment: Fragment) :
    Function0<ViewModelStore> {

    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
