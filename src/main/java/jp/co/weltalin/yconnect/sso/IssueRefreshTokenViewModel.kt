/*
 * Answers two questions for the activity on demand: whether FIDO sign-in can be used and whether
 * the FIDO promotion should be shown. Each answer is posted as a successful Resource<Boolean>
 * wrapped in an Event to its own MutableLiveData, and getters expose those streams as read-only
 * LiveData.
 */
package jp.co.weltalin.yconnect.sso

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import lifecycle.event.Event
import lifecycle.event.Resource
import lifecycle.event.postSuccess
import jp.co.weltalin.yconnect.sso.fido.FidoUtil
import kotlinx.coroutines.launch

class IssueRefreshTokenViewModel(app: Application) : AndroidViewModel(app) {

    private val fidoPromotionState = MutableLiveData<Event<Resource<Boolean>>>()
    private val fidoPromotionStateLiveData: LiveData<Event<Resource<Boolean>>> = fidoPromotionState
    private val fidoAvailableState = MutableLiveData<Event<Resource<Boolean>>>()
    private val fidoAvailableStateLiveData: LiveData<Event<Resource<Boolean>>> = fidoAvailableState

    fun getFidoAvailable(): LiveData<Event<Resource<Boolean>>> {
        return fidoAvailableStateLiveData
    }

    fun getFidoPromotion(): LiveData<Event<Resource<Boolean>>> {
        return fidoPromotionStateLiveData
    }

    /**
     * Each call launches a new coroutine in viewModelScope, which is cancelled when the view model
     * is cleared. Repeated calls post one event each.
     */
    fun mayVerifyForFidoAvailable(context: Context) {
        viewModelScope.launch {
            val fidoAvailable: Boolean = FidoUtil.mayVerifyAvailable(context)
            fidoAvailableState.postSuccess(fidoAvailable)
        }
    }

    fun shouldDisplayFidoPromotion(context: Context) {
        viewModelScope.launch {
            // Posts from the coroutine with postSuccess, so the observer receives the value on the
            // main thread after the check finishes.
            val promotion: Boolean = FidoUtil.shouldDisplayPromotion(context)
            fidoPromotionState.postSuccess(promotion)
        }
    }
}
