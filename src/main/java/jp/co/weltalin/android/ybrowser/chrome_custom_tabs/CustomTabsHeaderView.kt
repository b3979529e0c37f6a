/*
 * Draws the header bar of a custom tab: title, domain, security icon and close, go-to-browser and
 * other-menu buttons. The init block inflates the layout into this view and wires each button to
 * an optional HeaderItemListener. applyIntent colours the bar and status bar from the launching
 * intent's toolbar colour extra and sets title visibility. updateUrlInfo then fills in the title,
 * host and icon for each page. Progress goes to a ProgressBarAnimator, which exists only after
 * setProgressBar.
 */
package jp.co.weltalin.android.ybrowser.chrome_custom_tabs

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import jp.co.weltalin.android.commonbrowser.Tab.SecurityState
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.browser.ProgressBarAnimator
import jp.co.weltalin.android.ybrowser.util.ColorContrastUtils

class CustomTabsHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * This stays null until setProgressBar, and setProgress does nothing before then.
     */
    private var progressController: ProgressBarAnimator? = null

    interface HeaderItemListener {
        fun onCloseClicked()
        fun onOtherMenuClicked()
        fun onGoYbrowserClicked()
    }

    private val container: ConstraintLayout
    private val titleText: TextView
    private val domainText: TextView
    private val sslIcon: ImageView
    private val closeButton: ImageView
    private val goYbrowserButton: ImageView
    private val otherMenuButton: ImageView
    private var headerItemListener: HeaderItemListener? = null

    init {
        // Inflating with this as root attaches the layout's children here, so the findViewById
        // calls below can find them.
        inflate(context, R.layout.view_custom_tabs_header, this)
        container = findViewById(R.id.constraint_custom_tabs_header)
        titleText = findViewById(R.id.text_url_title)
        domainText = findViewById(R.id.text_url_domain)
        sslIcon = findViewById(R.id.image_ssl)
        closeButton = findViewById(R.id.image_close)
        // Clicks made before setHeaderItemListener is called are ignored, because the listener is
        // still null.
        closeButton.setOnClickListener(::onCloseClick)
        goYbrowserButton = findViewById(R.id.image_go_ybrowser)
        goYbrowserButton.setOnClickListener(::onGoYbrowserClick)
        otherMenuButton = findViewById(R.id.image_other_menu)
        otherMenuButton.setOnClickListener(::onOtherMenuClick)
    }

    private fun onCloseClick(view: View) {
        headerItemListener?.onCloseClicked()
    }

    private fun onGoYbrowserClick(view: View) {
        headerItemListener?.onGoYbrowserClicked()
    }

    private fun onOtherMenuClick(view: View) {
        headerItemListener?.onOtherMenuClicked()
    }

    /**
     * Paints both the header background and the status bar with the same colour, then picks white
     * or black for the text and icons.
     */
    private fun applyToolbarColor(activity: AppCompatActivity, color: Int) {
        container.setBackgroundColor(color)
        activity.window.statusBarColor = color

        // Handle status bar icon color brightness (adjust color readability)
        if (!ColorContrastUtils.isReadableOnWhite(color)) {
            // Assigning replaces every other systemUiVisibility flag instead of adding to them.
            // The light-status-bar flag makes the status bar icons dark, to suit a light toolbar
            // colour.
            @Suppress("DEPRECATION")
            activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        // The same test decides the foreground. A colour that reads well on white counts as dark,
        // so the header text and icon tints become white.
        if (ColorContrastUtils.isReadableOnWhite(color)) {
            // dark background → white text
            titleText.setTextColor(Color.WHITE)
            domainText.setTextColor(Color.WHITE)
            sslIcon.setColorFilter(Color.WHITE)
            closeButton.setColorFilter(Color.WHITE)
            otherMenuButton.setColorFilter(Color.WHITE)
            goYbrowserButton.setColorFilter(Color.WHITE)
        } else {
            // light background → black text
            titleText.setTextColor(Color.BLACK)
            domainText.setTextColor(Color.BLACK)
            sslIcon.setColorFilter(Color.BLACK)
            closeButton.setColorFilter(Color.BLACK)
            otherMenuButton.setColorFilter(Color.BLACK)
            goYbrowserButton.setColorFilter(Color.BLACK)
        }
    }

    private fun updateSecurityFromUrl(url: String) {
        // Security state based only on the HTTPS check
        val securityState = if (URLUtil.isHttpsUrl(url)) {
            SecurityState.SECURITY_STATE_SECURE
        } else {
            SecurityState.SECURITY_STATE_NOT_SECURE
        }
        updateSecurityIcon(securityState)
    }

    private fun updateSecurityIcon(securityState: SecurityState) {
        // BAD_CERTIFICATE and MIXED share the warning icon, and NOT_SECURE hides the icon. Any
        // other state leaves the icon as it was.
        when (securityState) {
            SecurityState.SECURITY_STATE_SECURE -> {
                sslIcon.visibility = View.VISIBLE
                sslIcon.setImageResource(R.drawable.ic_security_key)
            }
            SecurityState.SECURITY_STATE_BAD_CERTIFICATE,
            SecurityState.SECURITY_STATE_MIXED -> {
                sslIcon.visibility = View.VISIBLE
                sslIcon.setImageResource(R.drawable.ic_security_key_bad)
            }
            SecurityState.SECURITY_STATE_NOT_SECURE ->
                sslIcon.visibility = View.GONE
            else -> Unit
        }
    }

    private fun setTitleVisibility(visible: Boolean) {
        titleText.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun applyIntent(activity: AppCompatActivity, intent: Intent?) {
        // A null intent leaves the colours and title visibility unchanged.
        intent ?: return
        // If the extra is missing, the default colour from resources is used.
        val toolbarColor = intent.getIntExtra(
            "android.support.customtabs.extra.TOOLBAR_COLOR",
            ContextCompat.getColor(context, R.color.bg_custom_tabs_toolbar_default)
        )
        // 1 means the page title is shown, the default 0 hides it
        val titleVisible = intent.getIntExtra(
            "android.support.customtabs.extra.TITLE_VISIBILITY",
            0
        ) == 1

        applyToolbarColor(activity, toolbarColor)
        setTitleVisibility(titleVisible)
    }

    /**
     * @param title If not null or empty, uses this as the displayed title
     * @param securityState If null, falls back to URL HTTPS check
     */
    fun updateUrlInfo(url: String?, title: String?, securityState: SecurityState? = null) {
        // A null url leaves the title, domain and icon unchanged.
        url ?: return

        // A null or empty title keeps whatever title was shown before.
        if (!title.isNullOrEmpty()) {
            titleText.text = title
        }

        // The host is null for a URL without an authority, such as about:blank, which leaves the
        // domain text blank.
        val host = Uri.parse(url).host
        domainText.text = host

        // Example: with no security state and an http URL, the HTTPS check gives NOT_SECURE and
        // the icon is hidden.
        if (securityState != null) {
            updateSecurityIcon(securityState)
        } else {
            updateSecurityFromUrl(url)
        }
    }

    fun setHeaderItemListener(listener: HeaderItemListener) {
        headerItemListener = listener
    }

    fun setProgress(progress: Int) {
        progressController?.setProgress(progress)
    }

    fun setProgressBar(progressBar: ProgressBar) {
        progressController = ProgressBarAnimator(progressBar)
    }
}
