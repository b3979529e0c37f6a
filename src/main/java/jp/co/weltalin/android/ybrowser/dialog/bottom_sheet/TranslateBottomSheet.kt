/*
 * Shows a bottom sheet that loads a translation page for a query and lets the user switch the
 * translation service, either from a popup menu or from the settings screen. show packs the query
 * and the service name into the arguments, and setUp reads them back. The base class then fills
 * the header and web view from the getters, all of which derive from the current site and query.
 * Picking a different service in the popup, or coming back from settings with a different saved
 * service, replaces site and calls reloadContent. The sheet also shows a one-time hint balloon
 * next to the menu icon.
 */
package jp.co.weltalin.android.ybrowser.dialog.bottom_sheet

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.TextView

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager

import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.setting.navigation.SettingNavigationActivity
import jp.co.weltalin.android.ybrowser.translation.TranslateSite
import jp.co.weltalin.android.ybrowser.ult.UltConst

class TranslateBottomSheet : WebBottomSheet() {
    /**
     * Registered as a property initializer, so registration happens during construction as
     * registerForActivityResult requires. The ActivityResult itself is ignored by
     * onTranslateSiteChanged.
     */
    private val launcher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { it: ActivityResult -> onTranslateSiteChanged(it) }
    /**
     * Both are assigned in setUp, which runs inside onCreateDialog before any getter below
     * is called.
     */
    private lateinit var site: TranslateSite
    private lateinit var query: String

    /**
     * Fills one popup row with the service's icon and title and wires its click. Only the row
     * matching the current site gets a checked radio and the highlight background; the other rows
     * keep their layout defaults.
     */
    private fun bindTranslateSiteItem(layout: ViewGroup, popupWindow: PopupWindow, site: TranslateSite) {
        if (this.site == site) {
            layout.findViewById<RadioButton>(R.id.radio_translate_site).apply {
                this.isChecked = true
            }
            layout.setBackgroundResource(R.drawable.bg_translate_setting)
        }
        layout.findViewById<ImageView>(R.id.image_translate_site).apply {
            setImageResource(site.iconResId)
        }
        layout.findViewById<TextView>(R.id.text_translate_site).apply {
            setText(site.titleResId)
        }
        layout.setOnClickListener {
            onTranslateSiteClicked(site, popupWindow, it)
        }
    }

    /**
     * Tapping the service already in use only closes the popup, with no reload and no tracking
     * event.
     */
    private fun onTranslateSiteClicked(translateSite: TranslateSite, popupWindow: PopupWindow, v: View) {
        if (site != translateSite) {
            site = translateSite
            reloadContent()
            tracker?.sendTranslateSiteClick(site)
        }
        popupWindow.dismiss()
    }

    /**
     * Hides the hint balloon, then builds a focusable popup with one row per service (Bing, DeepL,
     * Google) plus a settings icon, and drops it below the anchor view.
     */
    private fun showTranslateMenu(context: Context, anchor: View) {
        binding.translateSettingBalloonLayout.visibility = View.GONE
        tracker?.sendMenuClick()
        val translateMenuView = LayoutInflater.from(context).inflate(R.layout.layout_translate_menu, null)
        val popupWindow = PopupWindow(
            translateMenuView,
            context.resources.getDimensionPixelSize(R.dimen.width_translate_menu_popup),
            context.resources.getDimensionPixelSize(R.dimen.height_translate_menu_popup)
        )
        popupWindow.elevation = context.resources.getDimensionPixelSize(R.dimen.translate_bottom_sheet_popup_elevation).toFloat()
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true
        translateMenuView.findViewById<ImageView>(R.id.image_setting).setOnClickListener {
            onSettingsClicked(popupWindow, it)
        }
        bindTranslateSiteItem(
            translateMenuView.findViewById(R.id.layout_translate_bing),
            popupWindow,
            TranslateSite.BING
        )
        bindTranslateSiteItem(
            translateMenuView.findViewById(R.id.layout_translate_deepl),
            popupWindow,
            TranslateSite.DEEPL
        )
        bindTranslateSiteItem(
            translateMenuView.findViewById(R.id.layout_translate_google),
            popupWindow,
            TranslateSite.GOOGLE
        )
        tracker?.sendTranslateShow()
        // Take menuImage.x as measured from the header's left edge. The popup's left edge then
        // lands at header width minus popup width minus margin, so its right edge sits one margin
        // in from the header's right edge. Example: a 600 px popup, a 1080 px header, the menu at
        // x 960 and a 16 px margin give -(600-120)-16 = -496, so the popup spans 464 to 1064.
        popupWindow.showAsDropDown(
            anchor,
            -(context.resources.getDimensionPixelSize(R.dimen.width_translate_menu_popup)
                - (binding.header.width - binding.menuImage.x.toInt()))
                    - context.resources.getDimensionPixelSize(R.dimen.margin8),
            context.resources.getDimensionPixelSize(R.dimen.margin8)
        )
    }

    /**
     * Goes through launcher so that onTranslateSiteChanged runs when the settings screen returns.
     * The popup is closed after launching.
     */
    private fun onSettingsClicked(popupWindow: PopupWindow, v: View) {
        tracker?.sendTranslateSettingClick()
        val ctx = requireContext()
        launcher.launch(
            SettingNavigationActivity.createIntent(
                ctx,
                SettingNavigationActivity.SettingScreen.TRANSLATION_SETTING
            )
        )
        popupWindow.dismiss()
    }

    private fun onBalloonCloseClicked(v: View?) {
        binding.translateSettingBalloonLayout.visibility = View.GONE
    }

    /**
     * pageLoaded is reset first so the base web client keeps the new page's early loads inside the
     * web view. The subtitle and logo are refreshed because their getters now read the new site.
     * The title is left alone since it only shows the query.
     */
    private fun reloadContent() {
        pageLoaded = false
        binding.webView.apply {
            this.loadUrl(site.makeUrl(query))
        }
        binding.subtitleText.apply {
            this.text = displaySubText
        }
        binding.logoImage.apply {
            this.setImageResource(iconResId)
        }
    }

    /**
     * Reads the saved service instead of the result code, so it reacts however the settings screen
     * was closed. NOT_SPECIFY and an unchanged service both leave the page as it is.
     */
    private fun onTranslateSiteChanged(result: ActivityResult) {
        val newSite = AppPreferences(requireContext()).translateSite
        if (newSite == TranslateSite.NOT_SPECIFY) {
            return
        }
        if (site == newSite) {
            return
        }
        site = newSite
        reloadContent()
    }

    /**
     * The base onStop calls this, so overriding it with nothing keeps this sheet open while the
     * fragment is stopped, for example while the settings screen is in front. That lets
     * onTranslateSiteChanged apply the result afterwards.
     */
    override fun dismissSheet() {
        // Do nothing
    }

    override val ultEventName: UltConst
        get() = UltConst.EVENT_NAME_BOTTOM_SHEET_TRANSLATE_PREFIX

    override val iconResId: Int
        get() = site.iconResId

    override val isFullHeight: Boolean
        get() = false

    override val webViewUrl: String
        get() = site.makeUrl(query)

    /**
     * Same URL as webViewUrl, so "open in browser" shows the page the sheet loaded.
     */
    override val targetUrl: String
        get() = site.makeUrl(query)

    override val displaySubText: String
        get() = getString(site.titleResId)

    override val displayText: String
        get() = query

    /**
     * A missing query becomes empty. A blank query dismisses the sheet and skips the tracking
     * event. site is assigned before that check because the base onCreateDialog still calls
     * setupViews and the site-based getters right after setUp returns.
     */
    override fun setUp(context: Context) {
        query = arguments?.getString(ARG_QUERY) ?: ""
        site = TranslateSite.findByName(arguments?.getString(ARG_SITE))
        if (query.isBlank()) {
            dismissAllowingStateLoss()
            return
        }
        tracker?.sendEvent()
    }

    /**
     * The base dialog is built first so binding exists before the menu icon is shown; without a
     * context the base dialog is returned unchanged. The never-shown flag is marked as soon as the
     * balloon appears, not when it is closed, so the balloon is shown only while that flag is
     * still unset.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog = super.onCreateDialog(savedInstanceState)
        val ctx = context ?: return dialog
        binding.menuImage.apply {
            this.visibility = View.VISIBLE
        }
        binding.menuImage.setOnClickListener {
            showTranslateMenu(ctx, it)
        }
        val pref = AppPreferences(ctx)
        if (!pref.isTranslateSettingBalloonNeverShown) {
            binding.translateSettingBalloonLayout.visibility = View.VISIBLE
            binding.balloonCloseImage.apply {
                this.setOnClickListener {
                    onBalloonCloseClicked(it)
                }
            }
            pref.markTranslateSettingBalloonNeverShown()
        }
        return dialog
    }

    companion object {
        private val TAG: String = TranslateBottomSheet::class.java.simpleName

        /**
         * The site travels as its enum name, and setUp turns it back into a TranslateSite through
         * findByName.
         */
        @JvmStatic
        fun show(
            supportManager: FragmentManager,
            query: String,
            site: TranslateSite
        ) {
            val dialog = TranslateBottomSheet()
            dialog.arguments = bundleOf(
                ARG_QUERY to query,
                ARG_SITE to site.name
            )
            dialog.show(supportManager, TAG)
        }

        private const val ARG_QUERY = "query"
        private const val ARG_SITE = "site"
    }
}
