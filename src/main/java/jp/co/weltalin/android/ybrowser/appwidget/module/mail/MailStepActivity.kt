/*
 * Acts as a pass-through screen for the mail widget: it refreshes mail state, logs the click, then
 * hands off to the installed mail app or, failing that, to a URL view, and finishes itself on
 * every path. createIntent builds the launching intent with the data and extras that onCreate
 * reads back.
 */
package jp.co.weltalin.android.ybrowser.appwidget.module.mail

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.widget.common.WidgetClickMapper
import app.browser.SharedHolder
import app.widget.intent.WidgetIntentFactory
import jp.co.weltalin.android.ybrowser.mail.MailCountUpdater
import jp.co.weltalin.android.ybrowser.ult.UltConst
import jp.co.weltalin.android.ybrowser.ult.WidgetEventLog
import org.greenrobot.eventbus.EventBus

class MailStepActivity : AppCompatActivity() {

    /**
     * When something is subscribed to SharedHolder on the default bus, the refresh is left to that
     * subscriber; otherwise the mail counts are refreshed directly.
     */
    private fun openMailTarget() {
        val eventBus = EventBus.getDefault()
        if (eventBus.hasSubscriberForEvent(SharedHolder::class.java)) {
            eventBus.post(SharedHolder)
        } else {
            MailCountUpdater.refreshAll(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent
        // An intent without data cannot be handed off, so the activity closes before any refresh
        // or logging.
        if (intent?.data == null) {
            finish()
            return
        }
        openMailTarget()
        val widgetEventLog = WidgetEventLog(this)
        // FROM defaults to 0 here for the click mapping but to -1 when passed to the URL intent
        // below.
        val from = intent.getIntExtra("jp.co.weltalin.android.ybrowser.intent.extra.FROM", 0)
        val ultConst: UltConst = WidgetClickMapper.getClickEvent(from)
        val category = intent.getStringExtra("jp.co.weltalin.android.ybrowser.intent.extra.EVENT")
        if (category != null) {
            widgetEventLog.logWidgetWithBundle(ultConst, category, Bundle.EMPTY)
        }
        // If the mail app is installed its launch intent wins, started in a new task, and the data
        // URL is never opened.
        val ymailIntent = packageManager.getLaunchIntentForPackage("jp.co.weltalin.android.ymail")
        if (ymailIntent != null) {
            ymailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(ymailIntent)
            finish()
            return
        }
        val urlIntent = WidgetIntentFactory.createUrlIntent(this,
            intent.getDataString(),
            intent.getIntExtra("jp.co.weltalin.android.ybrowser.intent.extra.FROM", -1), "mail")
        if (urlIntent != null) {
            startActivity(urlIntent)
        }
        finish()
    }

    companion object {
        fun createIntent(context: Context, widgetType: Int): Intent {
            return Intent(context, MailStepActivity::class.java).apply {
                flags = flags or Intent.FLAG_ACTIVITY_CLEAR_TOP
                data = Uri.parse("http://mail.portal.example")
                putExtra("jp.co.weltalin.android.ybrowser.intent.extra.FROM", widgetType)
                putExtra("jp.co.weltalin.android.ybrowser.intent.extra.EVENT", "mail")
            }
        }
    }
}
