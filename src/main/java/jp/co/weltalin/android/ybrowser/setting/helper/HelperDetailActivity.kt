/*
 * Hosts a help page. A factory intent carries the help id under "helper_id_activity" and,
 * optionally, an id under "target_id". onCreate maps the help id to a HelperCategory, which
 * supplies the title and the fragment. The whole extras bundle becomes the fragment's arguments,
 * which is how HelperDeviceLongWearingFragment receives "target_id".
 */
package jp.co.weltalin.android.ybrowser.setting.helper

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.util.ErrorLogger

/**
 * Handle upper part of the ui.
 * This also manage fragment's life so you should create its intent through the companion's factory methods.
 */
class HelperDetailActivity : AppCompatActivity() {

    companion object {
        /**
         * Both factories put their keys into a Bundle and attach it with putExtras; onCreate reads
         * them back by the same literal keys, so renaming one side breaks the lookup.
         */
        fun createIntent(context: Context, helperId: Int): Intent {
            val bundle = Bundle().apply {
                putInt("helper_id_activity", helperId)
            }

            return Intent(context, HelperDetailActivity::class.java).apply {
                putExtras(bundle)
            }
        }

        fun createIntentWithTarget(context: Context, helperId: Int, targetId: Int): Intent {
            val bundle = Bundle().apply {
                putInt("helper_id_activity", helperId)
                putInt("target_id", targetId)
            }

            return Intent(context, HelperDetailActivity::class.java).apply {
                putExtras(bundle)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // activity
        setContentView(R.layout.activity_settings_detail)

        // 種別
        val args = intent?.extras ?: return
        // A missing help id reads as -1. If fromIndex returns null, or the extras are absent, the
        // screen stays on the bare layout with no title, back handler or fragment.
        val resName = args.getInt("helper_id_activity", -1)
        val helperCategory = HelperCategory.fromIndex(resName)
        if (helperCategory == null) {
            ErrorLogger().logError("HelperDetailActivity: category is null")
            return
        }
        // ヘッダーの設定
        findViewById<TextView>(R.id.text_settings_title)?.setText(helperCategory.title)
        // 閉じるボタンの設定
        findViewById<ImageButton>(R.id.button_settings_back)?.setOnClickListener { finish() }
        // fragment
        if (savedInstanceState == null) helperCategory.makeFragment().apply {
            // This block runs only on first creation. After recreation the fragment manager
            // restores the existing fragment in R.id.container, so adding it here again would
            // create a second instance.
            this.arguments = args
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, this)
                .commit()
        }
    }
}
