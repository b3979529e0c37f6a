/*
 * Shows a slide-in banner for pages whose host ends in ".go.jp", driven by calls to updateForUrl
 * with each page URL. The view remembers the host and URL that last showed it. A new matching host
 * shows the banner again, and a return to the remembered URL slides it in only while it is still
 * visible. Any other page on that host hides it. Taps and expand/collapse are posted on the
 * default EventBus as BannerBraraLiaEvent actions, and show, close and click are logged. A
 * non-matching host clears the remembered pair, so coming back later shows the banner anew.
 */
package jp.co.weltalin.android.ybrowser.browser.security

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.annotation.DimenRes
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.browser.event.BannerBraraLiaEvent
import jp.co.weltalin.android.ybrowser.notification.announcement.view.BannerView
import jp.co.weltalin.android.ybrowser.ult.BannerSuggestLog
import java.net.URI
import org.greenrobot.eventbus.EventBus

class BannerBraraLiaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BannerView(context, attrs, defStyleAttr) {

    private val accessLogger = BannerSuggestLog(context)

    /**
     * resetState here gives both lateinit fields a value before updateForUrl can compare against
     * them; reading an unset lateinit would throw.
     */
    init {
        View.inflate(context, R.layout.layout_banner_access_domain, this)
        findViewById<View>(R.id.image_close).setOnClickListener { onCloseClicked(it) }
        setOnClickListener { onBannerClicked(it) }
        resetState()
    }

    private lateinit var currentHost: String
    private lateinit var currentUrl: String

    private fun show() {
        visibility = View.VISIBLE
        accessLogger.logBannerShow()
        slideIn()
    }

    private fun onCloseClicked(view: View) {
        dismiss()

        accessLogger.logBannerCloseButton()
    }

    private fun onBannerClicked(view: View) {
        EventBus.getDefault().post(BannerBraraLiaEvent(BannerBraraLiaEvent.Action.CLICK))
        accessLogger.logBannerClick()
    }

    private fun resetState() {
        currentHost = ""
        currentUrl = ""
    }

    override fun isBannerVisible(): Boolean = visibility == View.VISIBLE

    override fun onCollapse() {
        EventBus.getDefault().post(BannerBraraLiaEvent(BannerBraraLiaEvent.Action.COLLAPSE))
    }

    @DimenRes
    override fun getHeightDimenId(): Int = R.dimen.banner_access_domain_height

    override fun onExpand() {
        EventBus.getDefault().post(BannerBraraLiaEvent(BannerBraraLiaEvent.Action.EXPAND))
    }

    fun hide() {
        visibility = View.GONE
        slideOut()
    }

    fun dismiss() {
        hide()
    }

    fun resetAndHide() {
        resetState()
        hide()
    }

    /**
     * Empty input, about:blank, an unparsable URL or a URL without a host returns early, leaving
     * visibility and the remembered host and URL unchanged.
     */
    fun updateForUrl(pageUrl: String?) {
        if (pageUrl.isNullOrEmpty()) {
            // パラメータなし
            return
        }

        if (pageUrl == "about:blank") {
            // 特殊ケース
            return
        }

        val uri = try {
            URI(pageUrl)
        } catch (e: Exception) {
            jp.co.weltalin.android.ybrowser.util.ErrorLogger.d(e)
            return
        }
        val host = uri.host ?: return

        // These two branches hide without clearing the remembered host, so later pages on that
        // host stay hidden until a non-matching host resets the state.
        if (settingsPreference.isClosedBannerSuggest()) {
            // バナーの設定がOFFのとき
            hide()
            return
        }

        if (settingsPreference.getAddressBarState().isBottom()) {
            // アドレスバーが下部のとき
            hide()
            return
        }

        if (!isGovernmentDomain(uri)) {
            // 政府ドメイン以外の時
            resetAndHide()
            return
        }

        // Example: visiting a.go.jp/x shows the banner and stores both values, and a.go.jp/y then
        // hides it. Returning to a.go.jp/x only slides in if the view is still VISIBLE, and after
        // hide() it is GONE.
        if (currentHost != host) {
            // 新しいホストへのアクセス
            show()
            currentUrl = pageUrl
            currentHost = host
        } else {
            // すでに表示しているホスト
            if (pageUrl == currentUrl) {
                // 最後にアクセスしたページ
                if (isBannerVisible()) {
                    // 非表示のときは表示しない
                    slideIn()
                }
            } else {
                // それ以外のページは表示しない
                hide()
            }
        }
    }

    companion object {
        fun isGovernmentDomain(uri: URI): Boolean {
            return uri.host?.endsWith(".go.jp") ?: false
        }
    }
}
