/*
 * Pass-through activity opened from a campaign reminder. It reads the reminder type from an intent
 * extra, logs the click, and either starts default browser setup or opens the mission screen, then
 * finishes at once. createIntent writes the type's name under the same key that onCreate reads
 * back with CampaignRemindType.fromName.
 */
package jp.co.weltalin.android.ybrowser.defaultsetting.campaign

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import defaultbrowser.DefaultBrowserChecker
import jp.co.weltalin.android.ybrowser.defaultsetting.DefaultBrowserSettings
import jp.co.weltalin.android.ybrowser.defaultsetting.campaign.CampaignRemindNotification.CampaignRemindType

class CampaignDefaultSettingStepladderActivity : AppCompatActivity() {

    /**
     * Registered in a property initializer so it exists before the activity starts, as the result
     * API requires; RESULT_OK is mapped to success for handleResult.
     */
    private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        DefaultBrowserSettings.handleResult(this@CampaignDefaultSettingStepladderActivity, result.resultCode == RESULT_OK)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val remindType = CampaignRemindType.fromName(intent.getStringExtra(KEY_REMIND_TYPE))
        CampaignLogger(this).logRemindClick(remindType)
        when (remindType) {
            CampaignRemindType.DEFAULT_BROWSER -> {
                // Counted as already default whenever the checker returns any label at all.
                val isDefault = DefaultBrowserChecker.getDefaultBrowserLabel(this) != null
                DefaultBrowserSettings.openDefaultBrowserSettings(this, isDefault, resultLauncher)
            }
            CampaignRemindType.TRY, CampaignRemindType.TRY_AGAIN -> {
                startActivity(
                    Intent(this, CampaignMissionActivity::class.java)
                )
            }
            else -> {}
        }
        // Reached on every branch, including the empty one, so this activity never stays on
        // screen.
        finish()
    }

    companion object {
        // To remember notification type
        private const val KEY_REMIND_TYPE = "remind_type"

        fun createIntent(context: Context, remindType: CampaignRemindType): Intent {
            val intent = Intent(
                context,
                CampaignDefaultSettingStepladderActivity::class.java
            ).apply {
                // The enum name is stored as a string so fromName can turn it back into the type.
                putExtra(KEY_REMIND_TYPE, remindType.name)
                addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or
                            Intent.FLAG_ACTIVITY_CLEAR_TASK
                )
            }
            return intent
        }
    }
}
