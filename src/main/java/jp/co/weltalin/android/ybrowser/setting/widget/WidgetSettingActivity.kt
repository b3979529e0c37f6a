/*
 * Shows the widget settings screen, a close button and a container that holds a
 * WidgetSettingFragment. createIntent builds the launching intent, and onCreate hands that
 * intent's extras to the fragment as its arguments. Activity results with request code 801 are
 * passed on to the fragment in the container.
 */
package jp.co.weltalin.android.ybrowser.setting.widget

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.binding.SettingsDetailBinding
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.ShortcutIntentHandler
import jp.co.weltalin.android.ybrowser.ult.ScreenLogger
import jp.co.weltalin.android.ybrowser.ult.ScreenName

class WidgetSettingActivity : AppCompatActivity() {

    companion object {
        /**
         * A widgetType of 1 selects the portal action, and any other value selects the compact
         * action. The two flags together start the screen in a fresh task and clear whatever that
         * task held. The type is also sent as an extra, so the fragment can read it from its
         * arguments.
         */
        fun createIntent(context: Context, widgetType: Int): Intent =
            Intent(context, WidgetSettingActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .setAction(
                    if (widgetType == 1) {
                        "action_view_setting_widget_portal"
                    } else {
                        "action_view_setting_widget_compact"
                    }
                )
                .putExtra("ybrowser.widgets.extra.widget_type", widgetType)
    }

    private fun onCloseClick(view: View) {
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only this request code is forwarded, and only if a fragment is currently attached to
        // R.id.container.
        if (requestCode == 801) {
            val fragment: Fragment? = supportFragmentManager.findFragmentById(R.id.container)
            fragment?.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = SettingsDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.buttonSettingsBack.run {
            setImageResource(R.drawable.ic_close)
            setOnClickListener(::onCloseClick)
        }

        binding.textSettingsTitle.setText(R.string.setting_widget)

        // The fragment, the launch handling and the screen log all run only when the intent has
        // extras. With no extras, the container stays empty.
        intent?.extras?.run extras@{
            supportFragmentManager.run {
                beginTransaction().also {
                    it.replace(
                        R.id.container,
                        WidgetSettingFragment().apply { arguments = this@extras }
                    )
                }.commit()
            }

            ShortcutIntentHandler.handleLaunchIntent(this@WidgetSettingActivity, intent)

            ScreenLogger.builder().screenName(ScreenName.SETTING_WIDGET).context(this@WidgetSettingActivity).send()
        }
    }
}
