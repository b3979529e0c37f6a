/*
 * Draws the browser's omnibox header: a URL or search-word field with a hint, a bookmark star, a
 * search or security icon, reload/voice/camera buttons and a login avatar. Taps on these parts
 * become EventBus events rather than direct actions. Callers push page state in through public
 * setters, and URL changes go through scheduleUrlUpdate, which debounces them with one reusable
 * Runnable before applyPendingUrl picks a display mode. Three private holder classes each own a
 * group of child views and keep the small state needed to redraw them. Text size, spacer and icon
 * tint follow the hint through updateUrlAppearance.
 */
package jp.co.weltalin.android.ybrowser.browser

import org.greenrobot.eventbus.EventBus
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.DimenRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import jp.co.weltalin.android.commonbrowser.Tab
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.browser.event.BookmarkEvent
import jp.co.weltalin.android.ybrowser.browser.event.HeaderExpandEvent
import jp.co.weltalin.android.ybrowser.browser.event.LoginEvent
import jp.co.weltalin.android.ybrowser.browser.event.SearchEvent
import jp.co.weltalin.android.ybrowser.browser.event.SecurityCheckPopupEvent
import jp.co.weltalin.android.ybrowser.browser.event.WebViewEvent
import jp.co.weltalin.android.ybrowser.pickup.PickupRankingTSVFile
import jp.co.weltalin.android.ybrowser.util.DrawableUtils
import jp.co.weltalin.android.ybrowser.util.IdnUtils
import jp.co.weltalin.android.ybrowser.util.ThemeUtils
import jp.co.weltalin.android.ybrowser.util.UrlUtils
import jp.co.weltalin.android.ybrowser.util.ViewUtils

class HeaderView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Debounce window for scheduleUrlUpdate: a URL passed at t=0 is shown at t=500 ms unless
         * another call arrives first and restarts the wait.
         */
        private const val URL_UPDATE_DELAY_MILLISECONDS = 500L
    }

    // Default hint; comparing the current hint against it is how the view tells the plain search
    // prompt from any other hint text.
    private val searchHint = context.getString(R.string.search_hint)
    // Pixel values from getDimension; setTextSize applies them with COMPLEX_UNIT_PX so they are
    // not scaled a second time.
    private val smallTextSize = context.resources.getDimension(R.dimen.app_text_size14)
    private val largeTextSize = context.resources.getDimension(R.dimen.app_text_size16)

    val urlTextView: TextView
    private val spaceView: View
    private var loginImage: ImageView
    private val loginNotifyView: View
    private val bookmarkIconHolder: BookmarkIconHolder
    private val sslIconHolder: SslIconHolder
    private val actionIconHolder: ActionIconHolder

    // Null until setProgressBar is called, so setProgress calls before that are dropped.
    private var progressBarHolder: ProgressBarAnimator? = null
    // One Runnable reused for every scheduled update, which lets removeCallbacks in
    // scheduleUrlUpdate cancel the earlier one.
    private val pendingUpdate = PendingUrlUpdate()

    init {
        View.inflate(context, R.layout.view_header, this)
        urlTextView = findViewById(R.id.view_header_url)
        spaceView = findViewById(R.id.space)
        // The default search hint is applied here only when no ranking file is saved; otherwise
        // the hint stays as the layout defines it. resetHint reaches updateUrlAppearance, so
        // urlTextView and spaceView must already be assigned above this call.
        if (!PickupRankingTSVFile.hasSavedFile(context)) {
            resetHint()
        }
        loginImage = findViewById(R.id.image_header_login)
        loginNotifyView = findViewById(R.id.image_header_login_notify)
        val bookmarkIcon = findViewById<ImageView>(R.id.image_bookmark_star)
        val headerUrlView = findViewById<View>(R.id.view_header_url_bg)
        bookmarkIconHolder = BookmarkIconHolder(
            starIcon = bookmarkIcon,
            urlArea = headerUrlView,
            marginVisibleId = R.dimen.omnibox_bookmark_width_area_fill_rounded,
        )
        sslIconHolder = SslIconHolder(
            searchIcon = findViewById(R.id.image_search),
            sslIcon = findViewById(R.id.image_ssl),
        )
        actionIconHolder = ActionIconHolder(
            imageReload = findViewById(R.id.image_header_reload_icon),
            imageVoice = findViewById(R.id.image_header_voice_icon),
            imageCamera = findViewById(R.id.image_header_camera_icon),
        )

        findViewById<View>(R.id.frame_header_login_button).setOnClickListener {
            EventBus.getDefault().post(LoginEvent(LoginEvent.Command.LOGIN, LoginEvent.From.HEADER))
        }
        bookmarkIcon.setOnClickListener {
            EventBus.getDefault().post(BookmarkEvent.addBookmark(BookmarkEvent.From.HEADER))
        }
        // The posted source tells whether the tap came while the plain search prompt was shown
        // (OMNIBOX) or while some other hint was (OMNIBOX_PLACEHOLDER); a null hint counts as the
        // latter.
        findViewById<View>(R.id.view_header_url_tap_area).setOnClickListener {
            val source = if (searchHint == currentHint) {
                SearchEvent.From.OMNIBOX
            } else {
                SearchEvent.From.OMNIBOX_PLACEHOLDER
            }
            EventBus.getDefault().post(SearchEvent(source))
        }
        // Taps on the background always report OMNIBOX, whatever hint is shown.
        findViewById<View>(R.id.view_header_url_bg).setOnClickListener {
            EventBus.getDefault().post(SearchEvent(SearchEvent.From.OMNIBOX))
        }
    }

    // Posts an expand request on the first touch of a gesture that passes through this layout
    // toward a child, then leaves interception to ConstraintLayout as usual.
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            EventBus.getDefault().post(HeaderExpandEvent.expand())
        }
        return super.onInterceptTouchEvent(event)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            EventBus.getDefault().post(HeaderExpandEvent.expand())
        }
        return super.onTouchEvent(event)
    }

    // Reads and writes go through the holder, which swaps the star image only when the value
    // changes.
    var isBookmarked: Boolean
        get() = bookmarkIconHolder.isBookmarked
        set(isBookmarked) {
            bookmarkIconHolder.setIsBookmarked(isBookmarked)
        }

    // Any hint other than the default search hint gives the small text size and shows the spacer;
    // the default hint gives the large size with the spacer gone.
    fun setHint(text: String) {
        urlTextView.hint = text
        updateUrlAppearance(true)
    }

    fun setIsVisibleHeaderLoginBadge(visibility: Boolean) {
        loginNotifyView.visibility = if (visibility) View.VISIBLE else View.GONE
    }

    // While loading, the reload button shows a close icon and stops loading when tapped.
    fun setLoading(isLoading: Boolean) {
        actionIconHolder.setIsLoading(isLoading)
    }

    fun setProgress(progress: Int) {
        progressBarHolder?.setProgress(progress)
    }

    fun setProgressBar(progressBar: ProgressBar) {
        progressBarHolder = ProgressBarAnimator(progressBar)
    }

    // Sets the text only; unlike applyPendingUrl it leaves the icons and text size alone.
    fun setSearchWordText(searchWord: String) {
        urlTextView.text = searchWord
    }

    // Large size is applied first, then setHint sees the default hint, keeps the large size and
    // hides the spacer.
    fun resetHint() {
        applyLargeTextSize()
        setHint(searchHint)
    }

    // With no bitmap, shows the default oval icon tinted by the theme color; with a bitmap, DST_IN
    // keeps the bitmap's own colors and only multiplies them by the theme color's alpha.
    fun setLoginImage(bitmap: Bitmap?, color: LoginImageColor) {
        if (bitmap == null) {
            loginImage.setImageDrawable(
                DrawableUtils.getDrawable(context, R.drawable.ic_login_oval)
            )
            loginImage.setColorFilter(
                ThemeUtils.resolveThemeAttribute(context, color.attr),
                PorterDuff.Mode.SRC_ATOP
            )
            return
        }

        loginImage.setColorFilter(
            ThemeUtils.resolveThemeAttribute(context, color.attr),
            PorterDuff.Mode.DST_IN
        )
        loginImage.setImageBitmap(bitmap)
    }

    // Each value names a theme attribute, resolved against the current context every time
    // setLoginImage runs.
    enum class LoginImageColor(@param:AttrRes internal val attr: Int) {
        LOGOUT(R.attr.colorIcon),
        LOGIN(R.attr.colorAccent)
    }

    // Replays the star's scale-and-spin entrance without changing the bookmarked state.
    fun animateBookmarkStar() {
        bookmarkIconHolder.animateStarEntrance()
    }

    val currentHint: String?
        get() = urlTextView.hint?.toString()

    // Calls within the window replace each other: with calls at t=0 and t=300 ms, only the second
    // URL and state are applied, at t=800 ms.
    fun scheduleUrlUpdate(url: String, securityState: Tab.SecurityState?) {
        removeCallbacks(pendingUpdate)
        pendingUpdate.setPending(url, securityState)
        postDelayed(pendingUpdate, URL_UPDATE_DELAY_MILLISECONDS)
    }

    // Passes isFocused=false, so any hint other than the default is replaced by the default search
    // hint.
    fun refreshUrlStyle() {
        updateUrlAppearance(false)
    }

    private inner class PendingUrlUpdate : Runnable {
        private var pendingUrl: String? = null
        private var pendingState: Tab.SecurityState? = null

        fun setPending(url: String, pendingState: Tab.SecurityState?) {
            this.pendingUrl = url
            this.pendingState = pendingState
        }

        /**
         * Clears the fields after applying them.
         */
        override fun run() {
            applyPendingUrl(pendingUrl, pendingState)
            pendingUrl = null
            pendingState = null
        }
    }

    // Chooses among three display modes from the URL: internal page, search-results page with a
    // query, or ordinary page.
    private fun applyPendingUrl(url: String?, securityState: Tab.SecurityState?) {
        // セキュリティ状態は URL 更新時に必ず反映する
        setSslState(securityState)
        // For an empty URL or about:blank, the text, star and action icons keep their previous
        // state.
        if (url.isNullOrEmpty()) {
            return
        }
        if (UrlUtils.isAboutBlank(url)) {
            return
        }
        // Internal pages show an empty field with the search icon and no star; reload is hidden
        // while voice and camera are shown, and the text size is left unchanged.
        if (UrlUtils.isInternalUrl(url)) {
            bookmarkIconHolder.isVisible = false
            sslIconHolder.setSearchMode(true)
            actionIconHolder.hideAllIcons()
            urlTextView.text = ""
            return
        }

        // A URL carrying a search query shows the query itself instead of the address, hides the
        // star and reload button, and shows the search icon.
        val query = UrlUtils.parseSearchQuery(url).query
        if (!query.isNullOrEmpty()) {
            bookmarkIconHolder.isVisible = false
            sslIconHolder.setSearchMode(true)
            urlTextView.text = query
            actionIconHolder.clearIcons()
            updateUrlAppearance(false)
            return
        }

        // Ordinary page: the star slides in, the security icon replaces the search icon, and the
        // field shows only the decoded authority from formatUrlForDisplay.
        bookmarkIconHolder.isVisible = true
        sslIconHolder.setSearchMode(false)
        urlTextView.text = formatUrlForDisplay(url)
        actionIconHolder.showReloadOnly()
        updateUrlAppearance(false)
    }

    // The default hint always gives large text and no spacer and returns before the tint step.
    // Otherwise true gives small text with the spacer, and false gives large text and restores the
    // default hint; resetHint re-enters this method with true, takes the early return there, and
    // then this call goes on to tint.
    private fun updateUrlAppearance(isFocused: Boolean) {
        val isHint = urlTextView.hint == searchHint
        when {
            isHint -> {
                spaceView.visibility = View.GONE
                applyLargeTextSize()
                return
            }
            isFocused -> {
                spaceView.visibility = View.VISIBLE
                applySmallTextSize()
            }
            else -> {
                spaceView.visibility = View.GONE
                applyLargeTextSize()
                resetHint()
            }
        }
        // Tints every compound drawable of the field with the secondary text color; empty
        // left/top/right/bottom slots are skipped.
        val colorFilter = PorterDuffColorFilter(
            ContextCompat.getColor(context, R.color.secondary_text),
            PorterDuff.Mode.SRC_IN
        )
        urlTextView.compoundDrawables.filterNotNull().forEach {
            it.colorFilter = colorFilter
        }
    }

    private fun applySmallTextSize() {
        setTextSize(smallTextSize)
    }

    private fun applyLargeTextSize() {
        setTextSize(largeTextSize)
    }

    private fun setTextSize(textSize: Float) {
        urlTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
    }

    private fun formatUrlForDisplay(url: String): CharSequence {
        if (url.isEmpty()) {
            return ""
        }
        val uri = Uri.parse(url)
        val scheme = uri.scheme
        val host = uri.host
        val authority = uri.authority
        // URLs without a host or authority, such as ones with an opaque scheme, are shown
        // unchanged.
        if (host.isNullOrEmpty() || authority.isNullOrEmpty()) {
            return url
        }
        // If the host cannot be located inside the authority, the raw URL is shown instead.
        val index = authority.indexOf(host)
        if (index < 0 || index + host.length > authority.length) {
            return url
        }
        val prefix = authority.substring(0, index)
        val suffix = authority.substring(index + host.length)
        // ホスト名を Unicode 表記に置き換える
        val hostName = IdnUtils.decodeIdnDomain(host)
        // For https the same characters come back as a SpannableStringBuilder; other schemes get a
        // plain String.
        if (!TextUtils.isEmpty(scheme) && scheme == "https") {
            return SpannableStringBuilder()
                .append(prefix)
                .append(hostName)
                .append(suffix)
        }
        return prefix + hostName + suffix
    }

    // A null state is treated as not secure.
    private fun setSslState(securityState: Tab.SecurityState?) {
        sslIconHolder.setSecurityState(securityState ?: Tab.SecurityState.SECURITY_STATE_NOT_SECURE)
    }

    // Owns the star and the left margin of the URL area: the margin widens to make room for a
    // shown star and narrows to the normal omnibox margin when the star is hidden.
    private class BookmarkIconHolder(
        private val starIcon: ImageView,
        private val urlArea: View,
        @DimenRes marginVisibleId: Int,
    ) {
        private val visibleMargin: Int = starIcon.resources.getDimensionPixelSize(marginVisibleId)
        private val hiddenMargin: Int = starIcon.resources.getDimensionPixelSize(R.dimen.omnibox_margin)
        var isBookmarked = false
            private set
        /**
         * Only the latest margin animation is kept, so it can be cancelled before another starts.
         */
        private var animator: ValueAnimator? = null

        private fun cancelAnimator() {
            if (animator?.isRunning == true) {
                animator?.cancel()
            }
            animator = null
        }

        private fun animateMargin(start: Int, end: Int) {
            // A 200 ms decelerating tween of the URL area's left margin, written on each frame
            // through ViewUtils.
            animator = ValueAnimator.ofInt(start, end).apply {
                duration = 200
                interpolator = DecelerateInterpolator()
                addUpdateListener { animation ->
                    val margin = animation.animatedValue as Int
                    ViewUtils.setLeftMargin(urlArea, margin)
                }
                this.start()
            }
        }

        fun setIsBookmarked(isBookmarked: Boolean) {
            // Returns early when nothing changes, so the image is reloaded only on a real toggle.
            if (this.isBookmarked == isBookmarked) {
                return
            }
            this.isBookmarked = isBookmarked
            val icon = if (isBookmarked) R.drawable.ic_star_yellow else R.drawable.ic_star_outline
            starIcon.setImageResource(icon)
        }

        /**
         * Starts false, so a first assignment of false does nothing and leaves the layout's own
         * margin in place. A hidden star is INVISIBLE, not GONE. Each change cancels any running
         * margin animation and starts from the current margin, so a reversal continues from
         * wherever the previous one stopped.
         */
        var isVisible: Boolean = false
            set(isVisible) {
                if (field == isVisible) {
                    return
                }
                field = isVisible
                starIcon.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
                cancelAnimator()
                animateMargin(ViewUtils.getLeftMargin(urlArea), if (isVisible) visibleMargin else hiddenMargin)
            }

        /**
         * Resets to half size and no rotation, then after 200 ms grows to full size while turning
         * 359 degrees over 300 ms with an overshoot.
         */
        fun animateStarEntrance() {
            starIcon.rotation = 0f
            starIcon.scaleX = 0.5f
            starIcon.scaleY = 0.5f
            androidx.core.view.ViewCompat.animate(starIcon)
                .setInterpolator(android.view.animation.OvershootInterpolator())
                .setStartDelay(200)
                .setDuration(300)
                .scaleX(1f)
                .scaleY(1f)
                .rotation(359f)
                .start()
        }
    }

    // The reload button doubles as a stop button, chosen by the isLoading flag at tap time; the
    // voice and camera buttons post search events.
    private class ActionIconHolder(
        private val imageReload: ImageView,
        private val imageVoice: ImageView,
        private val imageCamera: ImageView,
    ) {
        private var isLoading = false
        /**
         * Both drawables are loaded once and swapped by setIsLoading.
         */
        private var reloadDrawable: Drawable? = DrawableUtils.getDrawable(
            imageReload.context,
            R.drawable.ic_reload
        )
        private var closeDrawable: Drawable? = DrawableUtils.getDrawable(
            imageReload.context,
            R.drawable.ic_close_black
        )

        init {
            val eventBus = EventBus.getDefault()
            imageReload.setOnClickListener {
                if (isLoading) {
                    eventBus.post(WebViewEvent.stopLoading(WebViewEvent.From.HEADER))
                } else {
                    eventBus.post(WebViewEvent.reload(WebViewEvent.From.HEADER))
                }
            }
            // Sends the button's on-screen bounds along with the voice search event.
            imageVoice.setOnClickListener { view ->
                val rect = Rect()
                view.getGlobalVisibleRect(rect)
                eventBus.post(SearchEvent(SearchEvent.From.OMNIBOX_VOICE_BUTTON, rect))
            }
            imageCamera.setOnClickListener {
                eventBus.post(SearchEvent(SearchEvent.From.OMNIBOX_SEARCH_CAMERA))
            }
        }

        fun setIsLoading(isLoading: Boolean) {
            this.isLoading = isLoading
            imageReload.setImageDrawable(if (isLoading) closeDrawable else reloadDrawable)
        }

        private fun setReloadVisible(visible: Boolean) {
            imageReload.visibility = if (visible) View.VISIBLE else View.GONE
        }

        private fun setVoiceVisible(visible: Boolean) {
            imageVoice.visibility = if (visible) View.VISIBLE else View.GONE
        }

        private fun setCameraVisible(visible: Boolean) {
            imageCamera.visibility = if (visible) View.VISIBLE else View.GONE
        }

        /**
         * hideAllIcons, showReloadOnly and clearIcons differ only in the reload button; voice and
         * camera are shown in all three.
         */
        fun hideAllIcons() {
            setReloadVisible(false)
            setVoiceVisible(true)
            setCameraVisible(true)
        }

        fun showReloadOnly() {
            setReloadVisible(true)
            setVoiceVisible(true)
            setCameraVisible(true)
        }

        fun clearIcons() {
            setReloadVisible(false)
            setVoiceVisible(true)
            setCameraVisible(true)
        }
    }

    // Switches between the search icon and the security icon, keeping the last security state so
    // it can be redrawn on leaving search mode.
    private class SslIconHolder(
        private val searchIcon: View,
        private val sslIcon: ImageView,
    ) {
        private var securityState: Tab.SecurityState = Tab.SecurityState.SECURITY_STATE_NOT_SECURE
        private var isSearchMode = false

        /**
         * Sets the icon and click target per state; MIXED and BAD_CERTIFICATE share the broken-key
         * icon and the NOT_SECURE popup, and any other state leaves the icon as it was.
         */
        private fun updateIcons() {
            if (isSearchMode) {
                sslIcon.visibility = View.GONE
                return
            }
            when (securityState) {
                Tab.SecurityState.SECURITY_STATE_NOT_SECURE -> {
                    sslIcon.visibility = View.VISIBLE
                    sslIcon.setImageResource(R.drawable.ic_nossl)
                    sslIcon.setOnClickListener {
                        EventBus.getDefault().post(SecurityCheckPopupEvent.NOT_SECURE)
                    }
                }
                Tab.SecurityState.SECURITY_STATE_SECURE -> {
                    sslIcon.visibility = View.VISIBLE
                    sslIcon.setImageResource(R.drawable.ic_security_key)
                    sslIcon.setOnClickListener {
                        EventBus.getDefault().post(SecurityCheckPopupEvent.SECURE)
                    }
                }
                Tab.SecurityState.SECURITY_STATE_MIXED,
                Tab.SecurityState.SECURITY_STATE_BAD_CERTIFICATE -> {
                    sslIcon.visibility = View.VISIBLE
                    sslIcon.setImageResource(R.drawable.ic_security_key_bad)
                    sslIcon.setOnClickListener {
                        EventBus.getDefault().post(SecurityCheckPopupEvent.NOT_SECURE)
                    }
                }
                else -> {
                }
            }
        }

        /**
         * Entering search mode hides the security icon without redrawing it; leaving it hides the
         * search icon and redraws from the stored state.
         */
        fun setSearchMode(isSearchMode: Boolean) {
            if (isSearchMode) {
                searchIcon.visibility = View.VISIBLE
                sslIcon.visibility = View.GONE
                return
            }
            searchIcon.visibility = View.GONE
            updateIcons()
        }

        /**
         * The state is always stored, but the icon is redrawn only while the search icon is not
         * visible, so search mode keeps the security icon hidden until setSearchMode(false).
         */
        fun setSecurityState(state: Tab.SecurityState) {
            this.securityState = state
            if (searchIcon.visibility != View.VISIBLE) {
                updateIcons()
            }
        }
    }
}
