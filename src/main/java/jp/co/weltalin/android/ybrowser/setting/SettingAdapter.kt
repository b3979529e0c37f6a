/*
 * Binds a list of SettingItem values into rows inflated from one layout and reports taps back as
 * row positions. Each bind picks one of three shapes: a hidden row, a section header, or a full
 * row with title, subtitle, icon and an optional switch. Three rows, matched by title resource,
 * compute their subtitle from live system state (autofill service, default browser, notification
 * permission) instead of the item's own subTitle. On a switch row a tap toggles the switch, and
 * only the switch's checked listener calls onClickListener, so each change is reported once
 * whichever part was touched.
 */
package jp.co.weltalin.android.ybrowser.setting

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.widget.SwitchCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import defaultbrowser.DefaultBrowserChecker
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.common.IntentFactory
import jp.co.weltalin.android.ybrowser.search_by_camera.util.TextLinkProvider
import jp.co.weltalin.android.ybrowser.util.AccentClickableSpan
import jp.co.weltalin.android.ybrowser.util.AutofillServiceInfo
import jp.co.weltalin.android.ybrowser.util.SpannableHelper

class SettingAdapter(
    private val context: Context,
    private val items: List<SettingItem>,
    private val onClickListener: (Int) -> Unit
) :
    RecyclerView.Adapter<SettingAdapter.SettingViewHolder>() {

    /**
     * Views are looked up once per holder, and holders are recycled, so every bind must set each
     * view's visibility, text and state again rather than rely on what the layout started with.
     */
    class SettingViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
        private val titleText: TextView = view.findViewById(R.id.text_settings_title)
        val subTitleText: TextView = view.findViewById(R.id.text_settings_sub_title)
        private val iconView: ImageView = view.findViewById(R.id.setting_icon)
        private val sectionText: TextView = view.findViewById(R.id.text_settings_section)
        private val dividerView: View = view.findViewById(R.id.view_setting_row_divider)
        val switchView: SwitchCompat = view.findViewById(R.id.switch_settings_checked)

        /**
         * With autofill off, the row shows an info icon and a prompt; otherwise it names the
         * autofill app and clears the icon.
         */
        private fun bindAutoFilter() {
            val context = itemView.context
            @StringRes
            val subTitle: Int?
            val autofillServiceInfo = AutofillServiceInfo(context)
            if (!autofillServiceInfo.isAutofillEnabled()) {
                subTitle = R.string.setting_title_not_allow_auto_filter_description
                subTitleText.text = context.getText(subTitle)
                subTitleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_info_circle_blue, 0, 0, 0)
            } else {
                subTitleText.text = context.getString(R.string.setting_title_auto_filter_description, autofillServiceInfo.getAutofillAppName())
                subTitleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
            subTitleText.visibility = View.VISIBLE
        }

        /**
         * The checker's result is compared as text: this app's package name means it is the
         * default, the literal string "null" means no default is set, and anything else means
         * another browser.
         */
        private fun bindDefaultBrowser() {
            val context = itemView.context
            @StringRes
            val subTitle: Int?
            when (DefaultBrowserChecker.syncDefaultBrowser(context)) {
                "jp.co.weltalin.android.ybrowser" -> {
                    // When this app is the default, no subtitle is shown.
                    subTitle = null
                    subTitleText.visibility = View.GONE
                }
                "null" -> {
                    subTitle = R.string.setting_default_browser_sub_title_unset
                }
                else -> {
                    subTitle = R.string.setting_default_browser_sub_title_another
                }
            }
            // Only the unset and other-browser cases reach here; they share the info icon and make
            // the subtitle visible again after a recycled row left it GONE.
            if (subTitle != null) {
                subTitleText.text = context.getText(subTitle)
                subTitleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_info_circle_blue, 0, 0, 0)
                subTitleText.visibility = View.VISIBLE
            }
        }

        /**
         * Applies the alert styling only when notifications are off; when they are on it just
         * hides the subtitle, and the background reset in bind clears any earlier alert color.
         */
        private fun bindNotification() {
            val isDisabled = !NotificationManagerCompat.from(itemView.context).areNotificationsEnabled()
            subTitleText.visibility = if (isDisabled) View.VISIBLE else View.GONE
            if (isDisabled) {
                val context = itemView.context
                itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.notification_setting_permit_n))
                subTitleText.text = context.getString(R.string.setting_notification_sub_title)
                // A missing drawable stops here after the text and background are already set,
                // leaving whatever compound drawable the view held before.
                val drawable = ContextCompat.getDrawable(itemView.context, R.drawable.ic_alert_white) ?: return
                val wrappedDrawable = DrawableCompat.wrap(drawable)
                wrappedDrawable.setTint(
                    ContextCompat.getColor(context, R.color.notification_setting_alert_badge_n)
                )
                subTitleText.setCompoundDrawablesWithIntrinsicBounds(wrappedDrawable, null, null, null)
            }
        }

        /**
         * An iconId of 0 or less, as the security item uses, hides the icon view.
         */
        private fun bindIcon(data: SettingItem) {
            if (data.iconId > 0) {
                iconView.setImageResource(data.iconId)
                iconView.visibility = View.VISIBLE
            } else {
                iconView.visibility = View.GONE
            }
        }

        /**
         * The three special rows ignore data.subTitle; every other row shows it only when it is
         * non-empty and dims it together with the row.
         */
        private fun bindSubTitle(data: SettingItem) {
            when (data.titleId) {
                R.string.setting_set_browser_regulation -> bindDefaultBrowser()
                R.string.setting_title_auto_filter -> bindAutoFilter()
                R.string.setting_notification -> bindNotification()
                else -> {
                    subTitleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    if (data.subTitle.isNullOrEmpty()) {
                        subTitleText.visibility = View.GONE
                    } else {
                        subTitleText.text = data.subTitle
                        subTitleText.visibility = View.VISIBLE
                    }
                    subTitleText.alpha = if (data.isItemViewEnabled) 1f else 0.3f
                }
            }
        }

        /**
         * Also disables the item view, so hidden rows and section headers cannot be tapped.
         */
        private fun setRowHidden(isHidden: Boolean) {
            val visibility = when (isHidden) {
                true -> View.GONE
                false -> View.VISIBLE
            }
            sectionText.visibility = visibility
            titleText.visibility = visibility
            subTitleText.visibility = visibility
            iconView.visibility = visibility
            switchView.visibility = visibility
            dividerView.visibility = visibility
            itemView.isEnabled = !isHidden
        }

        fun bind(data: SettingItem) {
            // Reset first so an alert background set by bindNotification for an earlier item does
            // not stay on a recycled view.
            itemView.setBackgroundResource(R.drawable.bg_touch_default_n)
            when {
                data.isHidden -> {
                    setRowHidden(true)
                    return
                }
                // Hides every child through setRowHidden and then shows only the section text, so
                // a header stays disabled and has no title, icon or switch.
                data.isSection -> {
                    setRowHidden(true)
                    sectionText.setText(data.titleId)
                    sectionText.visibility = View.VISIBLE
                    return
                }
                else -> {
                    setRowHidden(false)
                    sectionText.visibility = View.GONE
                }
            }
            titleText.setText(data.titleId)
            titleText.alpha = if (data.isItemViewEnabled) 1f else 0.3f
            bindSubTitle(data)
            bindIcon(data)
            // When isItemViewEnabled is false, the title and subtitle are shown at 30 percent
            // alpha and both the row and the switch are disabled.
            itemView.isEnabled = data.isItemViewEnabled
            switchView.visibility = if (data.hasSwitch) View.VISIBLE else View.GONE
            // Runs while onBindViewHolder has removed the checked listener, so restoring the
            // stored state does not report a change.
            switchView.isChecked = data.isSwitchChecked
            switchView.isEnabled = data.isItemViewEnabled
        }
    }

    override fun onBindViewHolder(holder: SettingViewHolder, position: Int) {
        // to ignore the callbacks when recycled
        holder.switchView.setOnCheckedChangeListener(null)

        // A position outside the list leaves the holder unbound.
        val data = items.getOrNull(position) ?: return
        holder.bind(data)
        if (data.isSection) {
            return
        }
        holder.itemView.setOnClickListener {
            // toggle() fires the checked listener attached below, which calls onClickListener, so
            // calling it here as well would report the change twice.
            if (data.hasSwitch) {
                holder.switchView.toggle()
            } else {
                onClickListener.invoke(position)
            }
        }
        if (!data.hasSwitch) {
            return
        }
        // The new checked value is ignored; the receiver gets only the position and must read the
        // state itself.
        holder.switchView.setOnCheckedChangeListener { _, _ ->
            onClickListener.invoke(position)
        }

        // データ収集強化リンク設定
        if (data.titleId == R.string.setting_data_collection) {
            val currentContext = holder.itemView.context ?: return
            // Stops taps on the whole row so only the switch and the link respond; the next bind's
            // setOnClickListener makes the row clickable again.
            holder.itemView.isClickable = false

            // Tapping the highlighted part of the description opens a fixed page through a browser
            // intent from IntentFactory.
            val accentSpan = AccentClickableSpan(currentContext) {
                val url = "https://news.sample-app.example/domain-explanation-202210.html"
                val intent = IntentFactory.createBrowserIntentWithOptions(currentContext, Uri.parse(url))
                currentContext.startActivity(intent)
            }

            val linkString = currentContext.getString(R.string.setting_data_collection_description)
            val tagString = currentContext.getString(R.string.setting_data_collection_description_highlight)
            val linkSpannable = SpannableHelper.makeLinkSpan(accentSpan, linkString, tagString)

            TextLinkProvider(holder.subTitleText, linkSpannable)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SettingViewHolder {
        // Every row, header or not, uses this one layout, so viewType is not used.
        val view = LayoutInflater.from(context).inflate(R.layout.item_settings_has_icon, parent, false)
        return SettingViewHolder(view)
    }
}
