/*
 * Holds the browser main screen's account state as LiveData: login events, fetched account info, a
 * circle-cropped user icon and a mail badge. updateAccount first checks the login through
 * AuthManager. When logged in, it loads user info on an IO thread, publishes a Fetched state on
 * the main thread, and then starts loading the icon from the returned picture URI. When logged
 * out, it resets both the account info and the icon. All Rx subscriptions go into one
 * CompositeDisposable, which onCleared disposes, and the companion holds a one-shot account name
 * shared by all instances.
 */
package jp.co.weltalin.android.ybrowser.browser

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import auth.AuthManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import mail.widget.MailBadge
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import jp.co.weltalin.android.ybrowser.util.ErrorLogger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class BrowserMainActivityViewModel(application: Application) : AndroidViewModel(application) {
    companion object {
        /**
         * Shared by every instance; written by setPendingAccountName and handed out once by
         * takePendingAccountName.
         */
        private var pendingAccountName: String = ""

        @JvmStatic
        fun takePendingAccountName(): String = pendingAccountName.also {
            pendingAccountName = ""
        }

        fun setPendingAccountName(userId: String?) {
            // A null id is stored as an empty string, so the field never holds null.
            pendingAccountName = userId ?: ""
        }
    }

    val loginState = MutableLiveData<BrowserEvent?>()
    val accountInfo = MutableLiveData<FetchState>(FetchState.Idle)
    /**
     * Holds the loaded Bitmap on success, or Unit when the icon is cleared or could not be loaded.
     */
    val userIcon = MutableLiveData<Any?>(null)
    val condition = MutableLiveData<MailBadge?>(null)
    val loginImageColor: HeaderView.LoginImageColor
        get() = if (isLoggedIn()) {
            HeaderView.LoginImageColor.LOGIN
        } else {
            HeaderView.LoginImageColor.LOGOUT
        }
    private val disposables = CompositeDisposable()
    var loginDisabled = false

    private fun loadUserIcon(uri: String?) {
        // A URI containing this prefix skips the download and posts Unit, the same value
        // clearUserIcon posts.
        if ((uri ?: "").contains("https://static-images.example/")) {
            userIcon.postValue(Unit)
            return
        }
        // The Glide future is waited on on the IO scheduler and results arrive on the main thread,
        // which is why setValue can be used here instead of postValue.
        Single.fromFuture(
                Glide.with(getApplication<Application>()).asBitmap().transform(CenterCrop(), CircleCrop())
                        .load(uri)
                        .submit()
        ).subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()).subscribe(
                userIcon::setValue,
                { userIcon.setValue(Unit) },
        ).addTo(disposables)
    }

    override fun onCleared() {
        disposables.dispose()
    }

    fun clearUserIcon() {
        userIcon.postValue(Unit)
    }

    fun clearAccountInfo() {
        accountInfo.postValue(FetchState.Idle)
    }

    fun setCondition(condition: MailBadge) {
        this.condition.postValue(condition)
    }

    /**
     * Login counts only when AuthManager reports it available and loginDisabled is false.
     */
    fun isLoggedIn(): Boolean = AuthManager.getInstance().isLoginAvailable(getApplication<Application>()) && !loginDisabled

    fun loadCondition() {
        condition.postValue(MailBadge.create(getApplication<Application>()))
    }

    fun updateAccount() {
        if (!isLoggedIn()) {
            clearAccountInfo()
            clearUserIcon()
            return
        }
        AuthManager.getInstance().loadUserInfoAsync(getApplication<Application>()).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(
                {
                    // An empty nickname falls back to the stored login token.
                    val name = it.nickname.ifEmpty { AuthManager.getLoginToken(getApplication<Application>()) }
                    accountInfo.setValue(FetchState.Fetched(name, it.picture))
                    loadUserIcon(it.picture)
                },
                {
                    ErrorLogger.logError(it)
                },
            ).addTo(disposables)
    }
}
