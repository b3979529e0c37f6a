/*
 * Builds the app-information settings list and acts on taps. Version and rating rows go to the
 * Play Store, and the share row launches a send intent. Legal and license rows post their URL on
 * the EventBus, set RESULT_OK and close the activity. AdapterItem doubles as the row model and
 * keeps mutable subtitle state in its enum constants, which loadSubTitles fills from string
 * resources and package info. onActivityCreated must run before any tap, since the listener uses
 * the fragmentActivity and logger set there.
 */
package jp.co.weltalin.android.ybrowser.setting

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import jp.co.weltalin.android.ybrowser.BrowserParams
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.browser.event.TabListEvent
import jp.co.weltalin.android.ybrowser.ult.InformationUltLogger
import jp.co.weltalin.android.ybrowser.ult.ScreenLogger
import jp.co.weltalin.android.ybrowser.util.ErrorLogger
import jp.co.weltalin.android.ybrowser.util.IntentHelper
import jp.co.weltalin.android.ybrowser.util.PlayStoreUtils
import org.greenrobot.eventbus.EventBus

/**
 * Fragment for Information Setting
 */
class InformationFragment : Fragment() {
    private val items: List<AdapterItem> = AdapterItem.getItems()

    private lateinit var settingsMenu: SettingListController

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val result = BaseSettingsViewBuilder.instance.createView(inflater, container, items, onItemClickListener)
        settingsMenu = result?.second ?: return null

        return result.first
    }

    /**
     * Constant order is the on-screen order, and the section constants act as headers that the
     * click handler ignores.
     */
    enum class AdapterItem(
        override val titleId: Int,
        val subTitleId: Int = 0,
        override val isSection: Boolean = false
    ) : SettingItem {
        APP_SECTION(R.string.setting_info_app_section, isSection = true),
        VERSION(R.string.setting_info_version),
        EVALUATION(R.string.setting_info_evaluation, R.string.setting_info_evaluation_description),
        SHARE(R.string.setting_info_share),
        TERMS_SECTION(R.string.setting_info_terms_section, isSection = true),
        TERMS(R.string.setting_info_terms),
        PRIVACY_POLICY(R.string.setting_info_privacy_policy),
        PRIVACY_CENTER(R.string.setting_info_privacy_center),
        LICENSE(R.string.setting_info_voice_license),
        GUIDELINE(R.string.setting_info_guideline);

        final override var iconId: Int = 0
            private set
        override var subTitle: String? = null
        final override var hasSwitch: Boolean = false
            private set
        override var isHidden: Boolean = false
        override var isItemViewEnabled: Boolean = true
        override var isSwitchChecked: Boolean = false

        companion object {
            /**
             * Ordinal order equals list position, which fromOrdinal relies on.
             */
            private val items = values().toList()

            fun fromOrdinal(ordinal: Int): AdapterItem {
                // Unknown positions map to VERSION; for example, position 10 (one past GUIDELINE,
                // ordinal 9) would open the Play Store.
                return values().find { it.ordinal == ordinal } ?: VERSION
            }

            fun getItems(): List<AdapterItem> {
                return items
            }

            fun loadSubTitles(context: Context) {
                // Resets every subtitle first, so rows without a subTitleId end up null even after
                // an earlier load.
                for (item in values()) {
                    item.subTitle = if (item.subTitleId != 0) context.getString(item.subTitleId) else null
                }
                try {
                    val pi = context.packageManager
                        .getPackageInfo("jp.co.weltalin.android.ybrowser", PackageManager.GET_META_DATA)
                    // Replaces VERSION's null subtitle with the version name followed by the value
                    // from BrowserParams; if the lookup fails, the error is logged and VERSION
                    // keeps no subtitle.
                    VERSION.subTitle = pi.versionName + BrowserParams.getFromInst(context)
                } catch (e: PackageManager.NameNotFoundException) {
                    ErrorLogger().logHandledError(context, e)
                }
            }
        }
    }

    private lateinit var fragmentActivity: FragmentActivity

    private lateinit var logger: InformationUltLogger

    private fun openPlayStore() {
        val context = fragmentActivity
        // When the store app is unavailable, the store page URL is posted as a tab event instead
        // of the market intent being launched; the settings activity is not finished on either
        // path.
        if (PlayStoreUtils.isPlayStoreAvailable(context)) {
            val packageName = context.packageName
            IntentHelper.openMarketPage(context, packageName)
        } else {
            EventBus.getDefault().post(
                TabListEvent.cannotAddMore(
                    TabListEvent.From.SETTINGS,
                    "https://play.google.com/store/apps/details?id=jp.co.weltalin.android.ybrowser"
                )
            )
        }
    }

    private fun openUrl(url: String) {
        // The result is set before finish so the calling activity receives RESULT_OK, and the URL
        // goes out on the default EventBus.
        fragmentActivity.setResult(Activity.RESULT_OK)
        EventBus.getDefault().post(TabListEvent.cannotAddMore(TabListEvent.From.SETTINGS, url))
        fragmentActivity.finish()
    }

    private fun showShareIntent() {
        val prime = "https://play.google.com/store/apps/details?id=jp.co.weltalin.android.ybrowser"
        val context = fragmentActivity
        // Sends plain text with the store link as the body and a localized subject; no chooser is
        // wrapped around the intent.
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, prime)
            putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.setting_info_share_application_title))
        }

        try {
            // If no app handles the send intent, the exception is logged and nothing else happens.
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            ErrorLogger().logHandledError(fragmentActivity, e)
        }
    }

    private val onItemClickListener = { position: Int ->
        val adapterItem = AdapterItem.fromOrdinal(position)
        logger.logItemClick(adapterItem)
        when (adapterItem) {
            AdapterItem.VERSION -> openPlayStore()
            AdapterItem.PRIVACY_POLICY -> openUrl("https://www.lycorp.co.jp/ja/company/privacypolicy/")
            AdapterItem.PRIVACY_CENTER -> openUrl("https://privacy.lycorp.co.jp/ja/")
            AdapterItem.TERMS -> openUrl("https://www.lycorp.co.jp/ja/company/terms/")
            AdapterItem.LICENSE -> openUrl("file:///android_asset/licenses.html")
            AdapterItem.GUIDELINE -> openUrl("https://www.lycorp.co.jp/ja/company/terms/#anc2")
            AdapterItem.EVALUATION -> openPlayStore()
            AdapterItem.SHARE -> {
                // Sends a screen log with a fixed space id before the share intent is started.
                ScreenLogger.builder().setSpaceId("2080166485").setContext(requireContext()).send()
                showShareIntent()
            }
            else -> Unit // NOOP
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity?.let { fragmentActivity = it }
        // Subtitles are written into the shared enum constants that back the list built in
        // onCreateView.
        AdapterItem.loadSubTitles(fragmentActivity)

        // 計測の初期設定
        logger = InformationUltLogger(fragmentActivity)
        logger.logPageView()
    }

    companion object
}
