/*
 * Builds the browser footer's full-window menu popup: a list of submenu rows from PopupMenuAdapter
 * plus bookmark, reload, share, shutdown and settings buttons. Every row and button ends in
 * onMenuItemSelected, which passes the item to the caller's listener, logs the click through
 * MainLogger and dismisses the popup. Construction only wires the views and logs the full item
 * list. The popup appears when the caller invokes applyState, which refreshes the enabled and
 * bookmark state and then shows it at the bottom over a dimmed window.
 */
package jp.co.weltalin.android.ybrowser.popup

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.setting.YBrowserSettingsActivity
import jp.co.weltalin.android.ybrowser.submenu.SubmenuItem
import jp.co.weltalin.android.ybrowser.MainLogger

@SuppressLint("InflateParams")
class FooterPopupMenu(
    private val context: Context,
    isBookmarked: Boolean,
    siteTextPercent: Int,
    private val listener: (SubmenuItem) -> Unit)
    : PopupWindow(context) {

    companion object {
        /**
         * Buttons whose enabled state and icon tint applyState switches together; the bookmark and
         * settings buttons are handled separately.
         */
        private val actionViewIds = arrayOf(
            R.id.image_reload,
            R.id.image_share)

        /**
         * True only when both the stored preference and the settings screen call for the settings
         * badge; the init block uses it to show or hide the badge dot.
         */
        fun isAvailable(context: Context): Boolean {
            return AppPreferences(context).isSettingIconBadgeShown() &&
                    YBrowserSettingsActivity.shouldShowBadge(context)
        }
    }

    private val submenuHistory = MainLogger(context)

    /**
     * Runs as a property initializer, so it executes before the init block below and is what sets
     * contentView, which the init block's findViewById calls need. MATCH_PARENT in both directions
     * makes the popup cover the window, so the content view's own click listener serves as the
     * outside-touch dismiss.
     */
    private val adapter: PopupMenuAdapter = let {
        val inflater = LayoutInflater.from(context)
        contentView = inflater.inflate(R.layout.layout_popup_browser_footer, null)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        isFocusable = true
        isOutsideTouchable = true
        // Make popup appear with transparent background.
        setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        PopupMenuAdapter(inflater, siteTextPercent) {
            onMenuItemSelected(it)
        }
    }

    init {
        // Set up menu items.
        val recyclerMenu = contentView.findViewById<RecyclerView>(R.id.recycler_menu_popup)
        recyclerMenu.setHasFixedSize(true)
        recyclerMenu.setMotionEventSplittingEnabled(false)
        recyclerMenu.layoutManager = LinearLayoutManager(context)
        recyclerMenu.adapter = adapter
        setupShadowScroll(contentView, recyclerMenu)
        // Set up bookmark button.
        val imageBookmark = contentView.findViewById<TextView>(R.id.image_add_bookmark)
        // The button starts enabled; applyState may disable it before the popup is shown.
        updateBookmarkIcon(imageBookmark, isBookmarked, isDisabled = false)
        imageBookmark.setOnClickListener {
            onMenuItemSelected(SubmenuItem.ADD_BOOKMARK)
        }
        // Set up other buttons.
        contentView.findViewById<View>(R.id.image_reload).setOnClickListener {
            onMenuItemSelected(SubmenuItem.RELOAD)
        }
        contentView.findViewById<View>(R.id.image_share).setOnClickListener {
            onMenuItemSelected(SubmenuItem.SHARE)
        }
        contentView.findViewById<View>(R.id.image_shutdown).setOnClickListener {
            onMenuItemSelected(SubmenuItem.SHUTDOWN)
        }

        val preferences = AppPreferences(context)

        val imageSettingBadge = contentView.findViewById<View>(R.id.image_setting_badge)
        if (isAvailable(context)) {
            imageSettingBadge.visibility = View.VISIBLE
        } else {
            imageSettingBadge.visibility = View.GONE
        }
        contentView.findViewById<View>(R.id.image_setting).setOnClickListener {
            // Clearing the stored badge and hiding the dot together keeps them consistent while
            // the popup is open.
            preferences.clearSettingIconBadge()
            imageSettingBadge.visibility = View.GONE
            onMenuItemSelected(SubmenuItem.SETTINGS)
        }

        // Ult Etl list
        val sendList = ArrayList<SubmenuItem>()
        // Copied into a new list so that adding the buttons leaves the adapter's array untouched;
        // the view log covers all twelve rows and five buttons.
        sendList.addAll(PopupMenuAdapter.getAllItems())
        sendList.add(SubmenuItem.ADD_BOOKMARK)
        sendList.add(SubmenuItem.RELOAD)
        sendList.add(SubmenuItem.SHARE)
        sendList.add(SubmenuItem.SHUTDOWN)
        sendList.add(SubmenuItem.SETTINGS)
        // Sender
        submenuHistory.sendSubmenuViewLog(sendList)
        // Close this popup when touching outside the menu view.
        contentView.setOnClickListener { dismiss() }
    }

    private fun setupShadowScroll(contentView: View, recyclerMenu: RecyclerView) {
        val shadowDivider = contentView.findViewById<View>(R.id.divider_shadow)
        recyclerMenu.addOnScrollListener(ShadowScrollListener(shadowDivider))
    }

    private fun onMenuItemSelected(submenuItem: SubmenuItem) {
        // The listener runs first, then the click is logged, then the popup is dismissed.
        listener(submenuItem)

        // Ult Etl list
        submenuHistory.sendSubmenuItemClickLog(submenuItem)

        dismiss()
    }

    private fun updateBookmarkIcon(imageBookmark: TextView, isBookmarked: Boolean, isDisabled: Boolean) {
        // Disabled takes priority over bookmarked: with both true the greyed outline icon is shown
        // and the view is disabled.
        val iconResId = when {
            isDisabled -> R.drawable.ic_star_outline_disable
            isBookmarked -> R.drawable.ic_star_yellow
            else -> R.drawable.ic_star_outline
        }
        imageBookmark.isEnabled = isDisabled.not()
        // The icon goes in the top slot, above the label.
        imageBookmark.setCompoundDrawablesRelativeWithIntrinsicBounds(
            0,
            iconResId,
            0,
            0)
    }

    /**
     * Called only from applyState, so the dim and the badge clearing happen each time the menu is
     * shown; dimming must follow showAtLocation because it edits the popup's newly added window.
     */
    private fun showPopup(){
        // Show this popup menu at window bottom.
        showAtLocation(contentView, Gravity.BOTTOM, 0, 0)
        // Enable background dim.
        PopupWindowHelper.enableDim(contentView)

        // Hide the new mark.
        AppPreferences(context).clearFooterSettingNewBadge()
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    // Public function
    //////////////////////////////////////////////////////////////////////////////////////////////
    fun applyState(isBookmarked: Boolean, isDisabled: Boolean) {
        // Update bookmark.
        val imageBookmark = contentView.findViewById<TextView>(R.id.image_add_bookmark)
        updateBookmarkIcon(imageBookmark, isBookmarked, isDisabled)

        // Update up buttons.
        actionViewIds.forEach {
            val textView = contentView.findViewById<TextView>(it)
            textView.isEnabled = isDisabled.not()
            val colorRes = if (isDisabled) R.color.icon_tint_disabled_n else R.color.icon_tint_n
            // Index 1 is the top drawable; the safe call skips buttons that have none.
            textView.compoundDrawables.getOrNull(1)?.setTint(context.getColor(colorRes))
        }

        // The adapter greys its text-size-dependent rows from this flag, and notifyDataSetChanged
        // rebinds every row so the change appears.
        adapter.setHasSelection(isDisabled)
        adapter.notifyDataSetChanged()

        showPopup()
    }

    fun setSiteTextPercent(percentOfSiteText: Int) {
        // The adapter rebinds only the text-size row.
        adapter.setSiteTextPercent(percentOfSiteText)
    }
}
