// Stand-in for the YConnect SDK's sign-in, sign-up and logout screens. Login and sign-up ask for an
// ID and sign it in locally (no server); logout signs out at once. Results go back as
// RESULT_OK / RESULT_CANCELED, and to the login manager's listeners and LiveData.
package jp.co.weltalin.yconnect.sso

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import jp.co.weltalin.yconnect.YJLoginManager

class StandInLoginActivity : Activity() {

    private val manager = YJLoginManager.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        manager.init(this)
        if (intent.getStringExtra(EXTRA_MODE) == MODE_LOGOUT) {
            val detail = intent.getStringExtra(LogoutTypeDetail::class.qualifiedName)
                ?.let { LogoutTypeDetail.from(it) } ?: LogoutTypeDetail.NORMAL
            manager.signOut(this, detail)
            setResult(RESULT_OK)
            finish()
            return
        }
        val title = TextView(this).apply {
            text = if (intent.getStringExtra(EXTRA_MODE) == MODE_SIGN_UP) "ID登録" else "ログイン"
        }
        val idField = EditText(this).apply { hint = "ID" }
        val error = TextView(this)
        val login = Button(this).apply { text = "ログイン" }
        val cancel = Button(this).apply { text = "キャンセル" }
        login.setOnClickListener {
            val yid = idField.text.toString().trim()
            if (yid.isEmpty()) {
                error.text = "IDを入力してください"
                return@setOnClickListener
            }
            manager.signIn(this, yid, SSOLoginTypeDetail.LOGIN, intent.getStringExtra(EXTRA_SERVICE_URL))
            setResult(RESULT_OK)
            finish()
        }
        cancel.setOnClickListener { onBackPressed() }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            listOf(title, idField, error, login, cancel).forEach { addView(it) }
        })
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        manager.cancel()
        setResult(RESULT_CANCELED)
        finish()
    }

    companion object {
        const val EXTRA_MODE = "jp.co.weltalin.yconnect.sso.StandInLoginActivity.mode"
        const val EXTRA_ANOTHER_ACCOUNT = "jp.co.weltalin.yconnect.sso.StandInLoginActivity.another"
        const val EXTRA_SERVICE_URL = "jp.co.weltalin.yconnect.sso.StandInLoginActivity.serviceUrl"
        const val MODE_LOGIN = "login"
        const val MODE_SIGN_UP = "sign_up"
        const val MODE_LOGOUT = "logout"

        fun intent(context: Context, mode: String): Intent =
            Intent(context, StandInLoginActivity::class.java).putExtra(EXTRA_MODE, mode)
    }
}
