/*
 * Returns the from_buzz string extra of an intent, or an empty string when it is absent, and gives
 * a "_saloon" theme suffix when BuzzHomeLauncher reports isSaloon, otherwise an empty one.
 */
package app.widget.common

import android.content.Context
import android.content.Intent
import kb.BuzzHomeLauncher

class BuzzWidgetHelper {

    companion object {
        private const val FROM_BUZZ_EXTRA = "from_buzz"

        fun getSource(intent: Intent) = intent.getStringExtra(FROM_BUZZ_EXTRA) ?:  ""

        fun getThemeSuffix(context: Context) = if (BuzzHomeLauncher.create(context).isSaloon) {
            "_saloon"
        } else {
            ""
        }
    }

}
