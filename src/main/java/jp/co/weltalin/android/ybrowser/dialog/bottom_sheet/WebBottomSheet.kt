/*
 * Base bottom-sheet dialog fragment that embeds a web view showing a page chosen by a subclass.
 * Its header opens the target URL in the browser, and a close button dismisses the sheet. onAttach
 * creates the tracker from ultEventName. onCreateDialog inflates binding, calls setUp, fills the
 * header and web view through setupViews, and then picks the expanded or collapsed state. Until
 * the first page finishes, loads stay inside the sheet; after that, link taps launch the browser
 * and close the sheet.
 */
package jp.co.weltalin.android.ybrowser.dialog.bottom_sheet

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import app.tracking.GalleryEvent
import app.tracking.SearchPageEvent
import app.binding.SearchBottomSheetBinding

import jp.co.weltalin.android.commonbrowser.util.WebViewConfigurer
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.browser.ProgressBarAnimator
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.taptosearch.FloatingSearchPopup
import jp.co.weltalin.android.ybrowser.ult.ScreenLogger
import jp.co.weltalin.android.ybrowser.ult.ScreenName
import jp.co.weltalin.android.ybrowser.ult.SearchSheetLog
import jp.co.weltalin.android.ybrowser.ult.UltConst
import jp.co.weltalin.android.ybrowser.util.OrientationUtils
import jp.co.weltalin.android.ybrowser.util.ScreenUtils
import jp.co.weltalin.android.ybrowser.util.UrlUtils
import jp.co.weltalin.android.ybrowser.util.IntentHelper

/**
 * Subclasses supply content through the abstract getters. setUp runs before setupViews, so
 * the getters may rely on state it sets.
 */
abstract class WebBottomSheet : BottomSheetDialogFragment() {
    /**
     * Set to true only in onPageFinished. While false, shouldOverrideUrlLoading lets the web view
     * load URLs itself. Subclasses reset it before loading another page.
     */
    var pageLoaded = false
    /**
     * Stays null until onAttach, which is why every use is a safe call. Only this class can assign
     * it.
     */
    var tracker: SearchSheetLog? = null
        private set
    /**
     * Assigned in onCreateDialog; reading it before then throws because it is lateinit.
     */
    lateinit var binding: SearchBottomSheetBinding
    /**
     * Created at the end of setupViews. The web clients read it only from their later progress and
     * page-finished callbacks.
     */
    private lateinit var smoothProgressBarHelper: ProgressBarAnimator

    private fun createWebChromeClient(): WebChromeClient {
        return object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                smoothProgressBarHelper.setProgress(newProgress)
            }
        }
    }

    private fun createWebViewClient(context: Context): WebViewClient {
        return object : WebViewClient() {
            /**
             * Returning false before the first page finishes lets the web view follow loads such
             * as redirects of the initial URL. After that, each navigation is logged, opened in
             * the browser, and closes the sheet, and returning true stops the web view from
             * loading it.
             */
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (!pageLoaded) {
                    return false
                }
                tracker?.sendLinkClick()
                val intent = FloatingSearchPopup.buildBrowserIntent(context, url, true)
                IntentHelper.startActivitySafely(context, intent)
                dismissAllowingStateLoss()
                return true
            }

            /**
             * Delegates to the String overload so both callback forms share the pageLoaded rule.
             */
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val url: String = request.url.toString()
                return shouldOverrideUrlLoading(view, url)
            }

            /**
             * Resets the bar's progress to 0 once loading ends. Search-result pages additionally
             * send two tracking events before pageLoaded turns true.
             */
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                smoothProgressBarHelper.setProgress(0)
                if (UrlUtils.isSearchPageUrl(url)) {
                    GalleryEvent().send()
                    SearchPageEvent().send()
                }
                pageLoaded = true
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun configFloatingBrowserWebView(context: Context, wv: WebView, initialUrl: String) {
        // The tab config is derived from the preferences and the initial URL, then applied by
        // WebViewConfigurer. The clients are assigned after that call, so these two are the ones
        // in effect when loadUrl runs.
        val param = AppPreferences(context).createTabConfigHolder(initialUrl).config
        WebViewConfigurer.configure(context, wv, param)
        wv.webViewClient = createWebViewClient(context)
        wv.webChromeClient = createWebChromeClient()
        wv.settings.setAllowFileAccess(true)
        wv.loadUrl(initialUrl)
    }

    /**
     * Both the title and the subtitle open targetUrl in the browser; the subtitle does this by
     * forwarding a click to the title.
     */
    private fun setupViews(context: Context) {
        binding.titleText.apply {
            this.text = displayText
            this.setOnClickListener {
                onOpenInBrowserClicked(context, it)
            }
        }
        binding.subtitleText.apply {
            this.text = displaySubText
            this.setOnClickListener {
                onTitleClicked(it)
            }
        }
        binding.logoImage.apply {
            this.setImageResource(iconResId)
        }

        // 画面の高さが最小の高さ以上なら、WebView領域の高さを画面の高さにする
        requireActivity().also {
            val size = ScreenUtils.getDisplaySize(it)
            val sheetHeight = context.resources.getDimensionPixelSize(R.dimen.search_bottom_sheet_min_height)
            // Example: with a display height of 2000 px and a minimum of 400 px, the web area is
            // made 2000 px tall. When the display is shorter than the minimum, the layout's own
            // height is kept.
            if (size.y >= sheetHeight) {
                binding.webViewAreaLayout.layoutParams.apply {
                    height = size.y
                }
            }
        }

        binding.webView.apply {
            this@WebBottomSheet.configFloatingBrowserWebView(context, this, webViewUrl)
        }

        binding.closeImage.apply {
            this.setOnClickListener {
                onCloseClicked(it)
            }
        }

        smoothProgressBarHelper = ProgressBarAnimator(binding.progressBar)
    }

    private fun onOpenInBrowserClicked(context: Context, view: View) {
        tracker?.sendBarClick()
        val intent = FloatingSearchPopup.buildBrowserIntent(context, targetUrl, true)
        IntentHelper.startActivitySafely(context, intent)
        dismissAllowingStateLoss()
    }

    private fun onTitleClicked(view: View) {
        binding.titleText.callOnClick()
    }

    private fun onCloseClicked(view: View) {
        tracker?.sendCloseClick()
        dismissAllowingStateLoss()
    }

    abstract val ultEventName: UltConst

    abstract val iconResId: Int

    abstract val isFullHeight: Boolean

    abstract val webViewUrl: String

    abstract val targetUrl: String

    abstract val displaySubText: String

    abstract val displayText: String

    abstract fun setUp(context: Context)

    /**
     * Default reaction to onStop. Subclasses may override it to keep the sheet open.
     */
    open fun dismissSheet() {
        dismissAllowingStateLoss()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // ultEventName is read here, before setUp has run, so a subclass's value for it must not
        // depend on state that setUp sets.
        tracker = SearchSheetLog(context, ultEventName)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        (dialog as? BottomSheetDialog)?.behavior?.apply {
            // Unlike onCreateDialog, isFullHeight is not consulted here.
            state = (if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                BottomSheetBehavior.STATE_EXPANDED
            } else {
                BottomSheetBehavior.STATE_COLLAPSED
            })
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Without a context it falls back to the superclass dialog without inflating binding or
        // calling setUp.
        val context: Context = this.context ?: return super.onCreateDialog(savedInstanceState)
        val dialog = BottomSheetDialog(context, R.style.BottomSheetDialogThemeN)
        binding = SearchBottomSheetBinding.inflate(layoutInflater).also {
            dialog.setContentView(it.root)
        }
        dialog.dismissWithAnimation = true
        // Must precede setupViews and the state choice below, which read values setUp
        // prepares.
        setUp(context)
        setupViews(context)

        // Peeking
        dialog.behavior.apply {
            // Landscape or a full-height subclass opens fully expanded; otherwise the sheet starts
            // collapsed.
            state = (if (OrientationUtils.isLandscape(context) || isFullHeight) {
                BottomSheetBehavior.STATE_EXPANDED
            } else {
                BottomSheetBehavior.STATE_COLLAPSED
            })
        }
        ScreenLogger.builder()
            .setScreenName(ScreenName.WEB_BOTTOM_SHEET)
            .setContext(context)
            .send()
        return dialog
    }

    override fun onDestroyView() {
        // The web view is destroyed before the superclass tears down the view hierarchy.
        binding.webView.destroy()
        super.onDestroyView()
    }

    override fun onStop() {
        super.onStop()
        // By default this closes the sheet whenever the fragment stops.
        dismissSheet()
    }
}
