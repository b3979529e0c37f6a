/*
 * Hands a fragment the default ViewModel factory of its hosting activity on demand;
 * requireActivity throws if the fragment is detached.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactorySupplier(private val fragment: Fragment) :
    Function0<ViewModelProvider.Factory> {

    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
