/*
 * Shows AreaFragment on a settings screen. The companion builds the launching intent with a title
 * extra and reads the title back from any Bundle. onCreate needs intent extras: it sets the title
 * and back button, and passes the same extras bundle to the fragment as arguments, so the fragment
 * reads the title with the same key. onActivityResult passes an OK result back up and finishes.
 */
package jp.co.weltalin.android.ybrowser.setting.location

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import app.widget.common.WidgetClickMapper

import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.ult.WidgetEventLog
import jp.co.weltalin.android.ybrowser.util.ErrorLogger

class AreaSettingActivity : AppCompatActivity() {
    companion object IntentHelper {
        /**
         * createIntent and getTitle share this key, so the fragment finds the title in its
         * arguments.
         */
        private const val TITLE_STRING = "title"

        fun createIntent(context: Context, title: String): Intent {
            val i = Intent(context, AreaSettingActivity::class.java)
            i.putExtra(TITLE_STRING, title)
            return i
        }

        /**
         * A null bundle or a missing key both give an empty string.
         */
        fun getTitle(bundle: Bundle?): String = if (bundle != null) bundle.getString(TITLE_STRING, "") else ""
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK closes this screen; any other result leaves it open.
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings_detail)

        // If the intent has no extras, none of the setup below runs, and only an error is logged.
        intent?.takeIf {
            it.extras != null
        }?.let { it ->
            findViewById<ImageButton>(R.id.button_settings_back)?.apply {
                setOnClickListener { finish() }
            }

            findViewById<TextView>(R.id.text_settings_title)?.apply {
                text = IntentHelper.getTitle(it.extras)
            }

            val fragment: Fragment = AreaFragment()
            // The arguments are the intent's own extras, which include the title and any widget
            // extras.
            fragment.arguments = it.extras
            // Each call to onCreate commits a new AreaFragment, which replaces whatever is in the
            // container.
            supportFragmentManager.beginTransaction().apply {
                replace(R.id.container, fragment)
                commit()
            }

            val widgetEventLog = WidgetEventLog(this)
            // The FROM extra is mapped to a click event. A log entry, with an empty bundle, is
            // written only when the EVENT extra is present.
            val from = WidgetClickMapper.toClickEvent(it.getStringExtra("jp.co.weltalin.android.ybrowser.intent.extra.FROM"))
            val event = it.getStringExtra("jp.co.weltalin.android.ybrowser.intent.extra.EVENT")
            if (event != null) {
                widgetEventLog.logWidgetWithBundle(from, event, Bundle.EMPTY)
            }
        } ?: let { ErrorLogger().logError("Can't get extras from intent start") }
    }
}
