// Stand-in for the YConnect SDK's Custom Tabs screen: opens one URL of the account service in a
// Custom Tab (androidx.browser) and, when the user comes back, finishes with RESULT_CANCELED (the
// caller cannot know what was changed there).
package jp.co.weltalin.yconnect.sso

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent

open class ChromeCustomTabsActivity : AppCompatActivity() {

    private var opened = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        opened = savedInstanceState?.getBoolean(KEY_OPENED) ?: false
    }

    override fun onResume() {
        super.onResume()
        if (opened) {
            setResult(RESULT_CANCELED)
            finish()
            return
        }
        opened = true
        CustomTabsIntent.Builder().build().launchUrl(this, Uri.parse(intent.getStringExtra(EXTRA_URL)))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_OPENED, opened)
    }

    companion object {
        const val EXTRA_URL = "jp.co.weltalin.yconnect.sso.ChromeCustomTabsActivity.url"
        private const val KEY_OPENED = "opened"

        fun createIntent(application: Application, url: String): Intent =
            createIntent(application as Context, url, ChromeCustomTabsActivity::class.java)

        internal fun createIntent(context: Context, url: String, screen: Class<out ChromeCustomTabsActivity>): Intent =
            Intent(context, screen).putExtra(EXTRA_URL, url)
    }
}
