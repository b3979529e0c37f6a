/*
 * Shows one announcement title with a new badge, or a no-announcement message, inside a login
 * popup. setAnnouncement picks which of the two states to show and keeps the shown announcement. A
 * tap on its container marks the stored last announcement as clicked in AppPreferences and passes
 * the announcement's url to onAnnouncementClick.
 */
package jp.co.weltalin.android.ybrowser.popup

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout

import app.binding.LoginPopupAnnouncementBinding

import jp.co.weltalin.android.ybrowser.notification.announcement.model.Announcement
import jp.co.weltalin.android.ybrowser.preference.AppPreferences

class AnnouncementView : ConstraintLayout {
    /**
     * Inflated in the property initializer, which runs before the init block that attaches the
     * click listener to its views.
     */
    private val binding: LoginPopupAnnouncementBinding =
        LoginPopupAnnouncementBinding.inflate(LayoutInflater.from(context), this, true)

    private val preferences = AppPreferences(context)
    private var announcement: Announcement? = null
    /**
     * Set by the owner to receive the url; when it is unset, a tap still marks the announcement as
     * clicked.
     */
    var onAnnouncementClick: ((url: String) -> Unit)? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    init {
        binding.announcementContainer.setOnClickListener {
            notifyAnnouncementClick()
        }
    }

    /**
     * Shows the given [Announcement] if it can be displayed.
     * If the [announcement] is null or cannot be displayed, a default empty message is shown.
     */
    fun setAnnouncement(announcement: Announcement?) {
        val canDisplayAnnouncement = announcement?.canDisplay(context) ?: false
        if (canDisplayAnnouncement) {
            bindAnnouncement(announcement!!)
        } else {
            showEmptyState()
        }
    }

    private fun notifyAnnouncementClick() {
        markAnnouncementClicked()
        announcement?.url?.let { url ->
            onAnnouncementClick?.invoke(url)
        }
    }

    private fun markAnnouncementClicked() {
        // Updates the announcement stored in preferences, which may differ from the one shown;
        // nothing happens when none is stored.
        preferences.lastAnnouncement?.let { instance ->
            instance.isClicked = true
            preferences.lastAnnouncement = instance
        }
    }

    private fun bindAnnouncement(announcement: Announcement) {
        this.announcement = announcement
        binding.textNoAnnouncement.visibility = GONE
        // The badge shows only while isClicked is false, and a click does not refresh it until the
        // next bind.
        binding.imageNew.visibility = if (announcement.isClicked) GONE else VISIBLE
        binding.textAnnouncement.text = announcement.title
        binding.announcementContainer.visibility = VISIBLE
    }

    private fun showEmptyState() {
        // Clearing the field means later taps forward no url.
        announcement = null
        binding.textNoAnnouncement.visibility = VISIBLE
        binding.announcementContainer.visibility = GONE
    }
}
