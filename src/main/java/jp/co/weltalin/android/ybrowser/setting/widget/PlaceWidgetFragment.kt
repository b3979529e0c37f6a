/*
 * Settings screen from which the user places home-screen widgets and launcher shortcuts. When the
 * device can pin widgets, each widget button asks a new PinWidgetHelper to pin one widget type,
 * and all of them share one PendingIntent that shows a success snackbar; otherwise the pin area is
 * hidden and a help text with a tappable link to the widget installation help page is shown
 * instead. Shortcut buttons pin their shortcuts directly. Every tap is also logged through
 * PlaceWidgetLog, which onViewCreated must set before any handler runs. For the compact, portal
 * and buzz widgets the fragment passes itself as PinWidgetCallback, whose two callbacks seed
 * default module lists.
 */
package jp.co.weltalin.android.ybrowser.setting.widget

import android.app.PendingIntent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import databinding.FragmentWidgetPlaceBinding
import app.shortcut.BookmarkSettingShortcut
import app.shortcut.CameraSearchShortcut
import app.shortcut.DeleteCacheShortcut
import app.shortcut.ImageSearchShortcut
import app.shortcut.SecurityReportShortcut
import app.shortcut.SpeedDialShortcut
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.common.SnackbarDisplay
import jp.co.weltalin.android.ybrowser.preference.SearchShortcutPreferences
import jp.co.weltalin.android.ybrowser.preference.WidgetPreferences
import jp.co.weltalin.android.ybrowser.setting.helper.HelperCategory
import jp.co.weltalin.android.ybrowser.setting.helper.HelperDetailActivity
import jp.co.weltalin.android.ybrowser.shortcut.CameraSearchShortcutResource
import jp.co.weltalin.android.ybrowser.ult.PlaceWidgetLog
import jp.co.weltalin.android.ybrowser.ult.ScreenLogger
import jp.co.weltalin.android.ybrowser.ult.ScreenName
import jp.co.weltalin.android.ybrowser.util.AppWidgetChecker
import jp.co.weltalin.android.ybrowser.util.PinWidgetHelper
import homeshortcut.SearchShortcut
import homeshortcut.VoiceShortcut

class PlaceWidgetFragment : Fragment(R.layout.fragment_widget_place), PinWidgetHelper.PinWidgetCallback {
    /**
     * Created in onViewCreated; only the search shortcut handler writes to it, marking that the
     * search shortcut was placed.
     */
    private lateinit var shortcutPreference: SearchShortcutPreferences
    /**
     * Set in onViewCreated together with whether pinning is supported; the link span's onClick
     * also uses it, which works because a tap can only come after that assignment.
     */
    private lateinit var logger: PlaceWidgetLog

    /**
     * Builds the help text with the link phrase made clickable and tinted with the accent colour;
     * the link string is searched for inside the description, so the two resources must match.
     */
    private fun buildDescription(): SpannableStringBuilder {
        val description = getString(R.string.setting_place_widget_help_description)
        val link = getString(R.string.setting_place_widget_link_description)
        return SpannableStringBuilder(description)
            .also {
                // indexOf gives -1 when the link phrase is absent; setSpan then throws on the
                // negative start, and the catch below leaves plain text. Example: description "Tap
                // here for help" with link "here" gives start 4 and a span over 4..8.
                val start = description.indexOf(link)
                try {
                    it.setSpan(
                        object : ClickableSpan() {
                            override fun onClick(view: View) {
                                // Logs the tap before opening the widget installation category of
                                // the helper screen.
                                logger.sendHelpWidgetClick()
                                val intent = HelperDetailActivity.createIntent(
                                    requireContext(),
                                    HelperCategory.WIDGET_INSTALLATION.index
                                )
                                startActivity(intent)
                            }

                            override fun updateDrawState(ds: TextPaint) {
                                // Keeps ClickableSpan's default link styling, such as the
                                // underline, and overrides only the colour.
                                super.updateDrawState(ds)
                                ds.color = ContextCompat.getColor(requireContext(), R.color.accent_text)
                            }
                        },
                        start,
                        start + link.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                } catch (e: Exception) {
                    // the description is shown without the link
                }
            }
    }

    /**
     * Runs before the portal widget is pinned: default modules are written only when
     * AppWidgetChecker reports no portal widget and no module list has been saved, so a saved
     * configuration is left as it is.
     */
    override fun onBeforePin() {
        val context = requireContext()
        if (AppWidgetChecker.hasPortalWidget(context)) {
            return
        }
        val preferences = WidgetPreferences(context)
        if (preferences.isPortalModuleListSet) {
            return
        }
        preferences.resetPortalModules()
    }

    /**
     * Same rule as onBeforePin, applied to the compact widget's check and module list.
     */
    override fun onBeforePinCompact() {
        val context = requireContext()
        if (AppWidgetChecker.hasCompactWidget(context)) {
            return
        }
        val preferences = WidgetPreferences(context)
        if (preferences.isCompactModuleListSet) {
            return
        }
        preferences.resetCompactModules()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentWidgetPlaceBinding.bind(view)

        // Decides the layout: without pin support the widget buttons are hidden, while the
        // shortcut buttons below are still wired.
        val canPinWidgets = PinWidgetHelper(requireContext()).canPinWidgets

        if (!canPinWidgets) {
            binding.pinWidgetArea.visibility = View.GONE
            binding.helpDescription.also {
                it.text = buildDescription()
                // LinkMovementMethod is needed for the ClickableSpan to receive taps; without it
                // the link is only drawn.
                it.movementMethod = LinkMovementMethod.getInstance()
            }
        }

        // Must be assigned before the click listeners below can fire, since every handler logs
        // through it.
        logger = PlaceWidgetLog(requireContext(), canPinWidgets)
        logger.sendViewLog()
        ScreenLogger.builder()
                .screenName(ScreenName.SETTING_PLACE_WIDGET)
                .context(requireContext())
                .send()

        // One PendingIntent, built once per view, is shared by the six widget handlers; the
        // shortcut handlers take none.
        val callback = SnackbarDisplay.createPendingIntent(requireActivity(), getString(R.string.message_snackbar_success_place_widget))

        shortcutPreference = SearchShortcutPreferences(requireContext())

        // Buttons map to handlers by what each handler does, not by its name: for example,
        // deviceWidget pins the device widget through onShareClick.
        binding.searchWidget.setOnClickListener { onAddWidgetClick(callback, it) }
        binding.deviceWidget.setOnClickListener { onShareClick(callback, it) }
        binding.cameraWidget.setOnClickListener { onCopyClick(callback, it) }
        binding.compactWidget.setOnClickListener { onMailClick(callback, it) }
        binding.portalWidget.setOnClickListener { onLinkClick(callback, it) }
        binding.buzzWidget.setOnClickListener { onSaveClick(callback, it) }
        binding.searchShortcut.setOnClickListener { onShortcutClick(it) }
        binding.imageSearchShortcut.setOnClickListener { onTranslateClick(it) }
        binding.cameraShortcut.setOnClickListener { onNewsClick(it) }

        binding.qrShortcut.setOnClickListener { onQrClick(it) }
        binding.ocrShortcut.setOnClickListener { onOcrClick(it) }
        binding.personShortcut.setOnClickListener { onPersonClick(it) }
        binding.washingMarkShortcut.setOnClickListener { onWashingMarkClick(it) }
        binding.spotShortcut.setOnClickListener { onSpotClick(it) }
        binding.bookmarkShortcut.setOnClickListener { onCameraSearchClick(it) }
        binding.speedDialShortcut.setOnClickListener { onMoreClick(it) }
        binding.securityReportShortcut.setOnClickListener { onSearchClick(it) }
        binding.deleteCacheShortcut.setOnClickListener { onMapClick(it) }
        binding.voiceShortcut.setOnClickListener { onHistoryClick(it) }
    }

    private fun onAddWidgetClick(callback: PendingIntent, view: View) {
        // A new PinWidgetHelper is built from the activity on each tap; no handler uses its view
        // argument.
        PinWidgetHelper(requireActivity()).pinSearchWidget(callback)
        logger.sendSearchWidgetClick()
    }

    private fun onShareClick(callback: PendingIntent, view: View) {
        PinWidgetHelper(requireActivity()).pinDeviceWidget(callback)
        logger.sendDeviceWidgetClick()
    }

    private fun onCopyClick(callback: PendingIntent, view: View) {
        PinWidgetHelper(requireActivity()).pinCameraWidget(callback)
        logger.sendCameraWidgetClick()
    }

    private fun onMailClick(callback: PendingIntent, view: View) {
        // Unlike the first three widgets, this passes the fragment itself as the
        // PinWidgetCallback.
        PinWidgetHelper(requireActivity()).pinCompactWidget(callback, this)
        logger.sendPortalSmallWidgetClick()
    }

    private fun onLinkClick(callback: PendingIntent, view: View) {
        // Also passes the fragment as the callback; onBeforePin handles the portal module list.
        PinWidgetHelper(requireActivity()).pinPortalWidget(callback, this)
        logger.sendPortalLargeWidgetClick()
    }

    private fun onSaveClick(callback: PendingIntent, view: View) {
        // The buzz widget also receives the fragment as its callback.
        PinWidgetHelper(requireActivity()).pinBuzzWidget(callback, this)
        logger.sendBuzzWidgetClick()
    }

    private fun onShortcutClick(view: View) {
        SearchShortcut.pin(requireActivity())
        // The only handler that records a placement in preferences.
        shortcutPreference.setSearchShortcutPlaced()
        logger.sendSearchShortcutClick()
    }

    private fun onTranslateClick(view: View) {
        ImageSearchShortcut.pin(requireActivity())
        logger.sendImageShortcutClick()
    }

    private fun onNewsClick(view: View) {
        // Pins the camera search shortcut without a CameraSearchShortcutResource; the next five
        // handlers each pass one.
        CameraSearchShortcut.pin(requireActivity())
        logger.sendCameraShortcutClick()
    }

    private fun onQrClick(view: View) {
        CameraSearchShortcut.pin(requireActivity(), CameraSearchShortcutResource.QR)
        logger.sendQrShortcutClick()
    }

    private fun onOcrClick(view: View) {
        CameraSearchShortcut.pin(requireActivity(), CameraSearchShortcutResource.OCR)
        logger.sendOcrShortcutClick()
    }

    private fun onPersonClick(view: View) {
        CameraSearchShortcut.pin(requireActivity(), CameraSearchShortcutResource.PERSON)
        logger.sendPersonShortcutClick()
    }

    private fun onWashingMarkClick(view: View) {
        CameraSearchShortcut.pin(requireActivity(), CameraSearchShortcutResource.WASHING_MARK)
        logger.sendWashingMarkClick()
    }

    private fun onSpotClick(view: View) {
        CameraSearchShortcut.pin(requireActivity(), CameraSearchShortcutResource.SPOT)
        logger.sendSpotShortcutClick()
    }

    private fun onCameraSearchClick(view: View) {
        BookmarkSettingShortcut.pin(requireActivity())
        logger.sendBookmarkShortcutClick()
    }

    private fun onMoreClick(view: View) {
        SpeedDialShortcut.pin(requireActivity())
        logger.sendSpeedDialClick()
    }

    private fun onSearchClick(view: View) {
        SecurityReportShortcut.pin(requireActivity())
        logger.sendSecurityReportClick()
    }

    private fun onMapClick(view: View) {
        DeleteCacheShortcut.pin(requireActivity())
        logger.sendDeleteCacheClick()
    }

    private fun onHistoryClick(view: View) {
        VoiceShortcut.pin(requireActivity())
        logger.sendVoiceShortcutClick()
    }
}
