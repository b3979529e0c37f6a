/*
 * Shows a camera search suggestion banner for the site of the current page. `updateForUrl` clears
 * the bound URL, records the requested URL, resolves the site and checks the display rules. For
 * sites that need an image, it then runs JavaScript in the WebView to fetch the page HTML and
 * parses an og image URL on the caller's scope. `bindBanner` stores the URL and click handler, and
 * `showIfCurrent` slides the banner in only while that URL is still current. Closing, rotating to
 * landscape, and rotating back all pass through the same checks.
 */
package jp.co.weltalin.android.ybrowser.notification.announcement.view

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.webkit.WebView
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.browser.event.CameraSearchSuggestViewEvent
import jp.co.weltalin.android.ybrowser.notification.announcement.LongTapSuggestSite
import jp.co.weltalin.android.ybrowser.notification.announcement.OgImageParser
import jp.co.weltalin.android.ybrowser.ult.BannerSuggestLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

class CameraSearchSuggestView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BannerView(context, attrs, defStyleAttr) {

    /**
     * Set only by `onConfigurationChanged`, and starts as false.
     */
    private var landscape = false
    private val logger = BannerSuggestLog(context)
    private var site: LongTapSuggestSite = LongTapSuggestSite.NONE
    /**
     * An empty value means no banner is bound, and `showIfCurrent` then has nothing to show.
     */
    private var lastUrl: String = ""
    /**
     * Holds the URL of the latest `updateForUrl` call, so late image parsing results for older
     * pages are dropped.
     */
    private var requestedUrl: String? = null

    init {
        View.inflate(context, R.layout.layout_camera_search_suggest_banner, this)
        // Close button
        findViewById<View>(R.id.image_view_close_notification_center).setOnClickListener {
            onCloseClicked(it)
        }
    }

    private fun onBannerClicked(metaImageUrl: String, view: View) {
        sendClickEvent(metaImageUrl)
    }

    private fun isLandscape(): Boolean = landscape

    private fun shouldHide(site: LongTapSuggestSite) = !canShowBanner(site)

    /**
     * Checks run in order: NONE always fails, then the general permit, then sites that extract a
     * meta image pass. Any other site also needs the external permit.
     */
    private fun canShowBanner(site: LongTapSuggestSite): Boolean {
        if (site == LongTapSuggestSite.NONE) {
            return false
        }
        if (settingsPreference.getLastNotificationPermit().canShowCameraSearchSuggestBanner().not()) {
            return false
        }
        if (site.shouldExtractMetaImage()) {
            return true
        }
        return settingsPreference.getLastNotificationPermit().canShowCameraSearchSuggestBannerExternal()
    }

    /**
     * Click view
     * @param metaImageUrl Image uri to be searched
     */
    private fun sendClickEvent(metaImageUrl: String) {
        logger.logPositiveClick()
        EventBus.getDefault().post(
            CameraSearchSuggestViewEvent(
                CameraSearchSuggestViewEvent.Action.CLICK,
                metaImageUrl
            )
        )
    }

    private fun clearLastUrl() {
        lastUrl = ""
    }

    /**
     * Any one of these blocks the banner: the address bar at the bottom, the site forbidding it,
     * the settings rules, or landscape orientation.
     */
    private fun shouldShowBanner(): Boolean {
        if (settingsPreference.getAddressBarState().isBottom()) {
            return false
        }
        if (site.cannotShow()) {
            return false
        }
        if (canShowBannerInSettings().not()) {
            return false
        }
        if (isLandscape()) {
            return false
        }
        return true
    }

    /**
     * The WebView callback carries the page HTML. Parsing runs in the given scope, and the result
     * is bound on Main only if no newer URL has been requested since.
     */
    private suspend fun showBannerIfNeeded(url: String, webView: WebView?, scope: CoroutineScope) {
        withContext(Dispatchers.Main) {
            if (site.shouldExtractMetaImage()) {
                webView?.evaluateJavascript(
                    JAVA_SCRIPT_TO_GET_HTML
                ) { content ->
                    scope.launch {
                        val metaImageUrl = OgImageParser.getOgImageUrl(content)
                        withContext(Dispatchers.Main) {
                            if (url == requestedUrl) {
                                bindBanner(url, metaImageUrl)
                            }
                        }
                    }
                }
            } else {
                bindBanner(url)
            }
        }
    }

    /**
     * Unshowable sites collapse to NONE, so every later check sees NONE.
     */
    private fun updateSite(url: String?) {
        val newSite = LongTapSuggestSite.findByUrl(url)
        site = if (canShowBanner(newSite)) {
            newSite
        } else {
            LongTapSuggestSite.NONE
        }
    }

    private fun onCloseClicked(view: View?) {
        closeBanner()
        logger.logCloseLinkClick()
    }

    private fun canShowBannerInSettings(): Boolean {
        if (shouldHide(site)) {
            return false
        }
        // Showing requires this flag to be true. `closeBanner` stores false, so after a close this
        // check fails.
        if (!settingsPreference.isClosedBannerSuggest()) {
            return false
        }
        if (!settingsPreference.isFixedHeader()) {
            return false
        }
        return true
    }

    /**
     * `metaImageUrl` stays empty for sites that don't extract an image, and `logHasOgp` records
     * whether parsing found a non-blank URL.
     */
    private fun bindBanner(url: String, metaImageUrl: String = "") {
        if (site.shouldExtractMetaImage()) {
            logger.logHasOgp(metaImageUrl.isNotBlank())
        }
        lastUrl = url
        setOnClickListener {
            onBannerClicked(metaImageUrl, it)
        }
        // Passes the URL just stored, so the URL match in `showIfCurrent` succeeds unless the site
        // is now hidden.
        showIfCurrent(lastUrl, true)
    }

    /**
     * `showNow` is false when called after rotation, so no long tap is logged then.
     */
    fun showIfCurrent(url: String, showNow: Boolean) {
        if (showNow) {
            logger.logSiteLongTap(site)
        }
        if (shouldHide(site)) {
            return
        }

        // A mismatch clears `lastUrl`. For example, with lastUrl "a" and url "b", lastUrl becomes
        // "" and nothing reappears on later rotations.
        if (lastUrl.isNotEmpty() && url == lastUrl) {
            visibility = View.VISIBLE
            slideIn()
        } else {
            clearLastUrl()
        }
    }

    suspend fun updateForUrl(url: String?, webView: WebView?, scope: CoroutineScope) {
        // Clearing this first stops a rotation during loading from re-showing the previous page's
        // banner.
        clearLastUrl()
        requestedUrl = url
        updateSite(url)
        // A null URL returns after the site is updated, leaving the banner's visibility as it was.
        if (url == null) {
            return
        }

        if (shouldShowBanner()) {
            showBannerIfNeeded(url, webView, scope)
        } else {
            hide()
        }
    }

    override fun isBannerVisible(): Boolean {
        return visibility == View.VISIBLE
    }

    override fun onCollapse() {
        EventBus.getDefault().post(CameraSearchSuggestViewEvent(CameraSearchSuggestViewEvent.Action.COLLAPSE))
    }

    override fun getHeightDimenId(): Int {
        return R.dimen.banner_suggest_height
    }

    override fun onExpand() {
        EventBus.getDefault().post(CameraSearchSuggestViewEvent(CameraSearchSuggestViewEvent.Action.EXPAND))
    }

    fun hide() {
        visibility = View.GONE
        // `slideOut` also posts the COLLAPSE event through `onCollapse`.
        slideOut()
    }

    fun closeBanner() {
        hide()
        settingsPreference.setClosedBannerSuggest(false)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        newConfig?.apply {
            // Landscape always hides the banner. Portrait re-shows it only when the settings rules
            // pass and the bound URL is still set.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                landscape = true
                hide()
            } else {
                landscape = false
                if (canShowBannerInSettings()) {
                    showIfCurrent(lastUrl, false)
                }
            }
        }
    }

    companion object {
        /**
         * The script returns the inner HTML of the html element. `evaluateJavascript` hands this
         * to the callback as a JSON-encoded string.
         */
        private const val JAVA_SCRIPT_TO_GET_HTML =
            "(function() { return (document.getElementsByTagName('html')[0].innerHTML); })();"
    }
}
