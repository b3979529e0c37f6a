/*
 * Runs an account switch for the yid passed in the intent. The activity starts the view model's
 * work once, then reacts to its loading, success and error events: it shows or dismisses a
 * progress dialog, notifies the login manager's switch notifier and finishes.
 */
package jp.co.weltalin.yconnect.sso

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import lifecycle.event.EventObserver
import lifecycle.event.Resource
import jp.co.weltalin.yconnect.YJLoginManager
import app.util2.Logger

internal class SwitchAccountActivity : AppCompatActivity() {

    private val loginManager = YJLoginManager.getInstance()
    private lateinit var viewModel: SwitchAccountViewModel
    private var dialog: ServiceItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = ViewModelProvider(this).get(SwitchAccountViewModel::class.java)

        // The observer is registered on every creation, so a recreated activity still gets results
        // from the retained view model.
        viewModel.result.observe(this, EventObserver { result ->
            when(result) {
                is Resource.Loading -> {

                    // A new dialog is built for each Loading event and kept in the field so that
                    // Success or Error can dismiss it.
                    dialog = ServiceItem.newInstance().also {
                        val args =  Bundle().apply {
                            putString("Message", "通信中...")
                        }
                        it.arguments = args
                    }

                    supportFragmentManager.beginTransaction().let {
                        it.add(dialog!!, TAG_DIALOG)
                        it.commit()
                    }
                }
                is Resource.Success -> {
                    dialog?.dismissAllowingStateLoss()
                    // If switchAccountNotifier() is null, no listener is told of the success.
                    loginManager.switchAccountNotifier()?.notifySwitchSuccess()
                    finish()
                }
                is Resource.Error -> {
                    dialog?.dismissAllowingStateLoss()
                    val e = result.error
                    Logger.error("SwitchAccountActivity", e.message)
                    // Only SwitchAccountException carries a SwitchAccountError, so other failures
                    // are only logged and no listener is notified. Examples are a blank yid or a
                    // missing token.
                    if(e is SwitchAccountException) {
                        loginManager.switchAccountNotifier()?.notifySwitchFailure(e.error)
                    }
                    finish()
                }
            }
        })

        // Starting only when there is no saved state keeps a recreated activity from launching a
        // second switch.
        if(savedInstanceState == null) {
            val yid = intent.getStringExtra("EXTRA_YID")
            viewModel.startSwitchAccount(yid)
        }
    }

    companion object {
        private const val TAG_DIALOG = "jp.co.weltalin.yconnect.sso.SwitchAccountActivity.dialog"
    }
}
