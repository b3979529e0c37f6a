package jp.co.weltalin.yconnect.sso.fido

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.appcompat.app.AppCompatActivity
import app.util2.DateUtil

/**
 * Offers FIDO sign-in after a login (IssueRefreshTokenActivity starts it for promotion targets).
 * Showing it records the promotion time; "register" runs FidoRegisterActivity, "later" skips. Either
 * way the screen returns RESULT_OK with the service URL, so the login goes on to the service.
 */
class FidoPromotionActivity : AppCompatActivity() {

    private val registerLauncher = registerForActivityResult(StartActivityForResult()) { finishWithServiceUrl() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            FidoUtil.updateAndShareFidoLog(applicationContext, lastPromotionTime = DateUtil.currentTimeSeconds())
        }
        val message = TextView(this).apply { text = "次回から生体認証でかんたんにログインできます。設定しますか？" }
        val register = Button(this).apply { text = "設定する" }
        val later = Button(this).apply { text = "あとで" }
        register.setOnClickListener {
            registerLauncher.launch(FidoRegisterActivity.createIntent(applicationContext, serviceUrl(), true))
        }
        later.setOnClickListener { finishWithServiceUrl() }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            listOf(message, register, later).forEach { addView(it) }
        })
    }

    private fun serviceUrl(): String? = intent.getStringExtra("service_url")

    private fun finishWithServiceUrl() {
        setResult(RESULT_OK, Intent().putExtra("service_url", serviceUrl()))
        finish()
    }

    companion object {
        fun createIntent(context: Context, serviceUrl: String?): Intent =
            Intent(context, FidoPromotionActivity::class.java).putExtra("service_url", serviceUrl)
    }
}
