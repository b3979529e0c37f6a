/*
 * This RecyclerView adapter renders the widget settings list as three kinds of rows: section
 * headers, a signed-in user row and content rows. getItemViewType picks the kind for each item and
 * onCreateViewHolder builds the matching holder. onBindViewHolder fills the row through ItemBinder
 * and then attaches click handlers. Every tap or switch change is reported to onClickListener as
 * the item index plus a boolean: the checked state for switches, and false for everything else.
 * The user row loads profile data and a picture with RxJava, and onViewRecycled cancels that work.
 */
package jp.co.weltalin.android.ybrowser.setting.widget

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.RoundedBitmapDrawable
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.recyclerview.widget.RecyclerView
import auth.AuthManager
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.preference.WidgetPreferences
import jp.co.weltalin.android.ybrowser.util.HttpClientProvider
import jp.co.weltalin.yconnect.core.oidc.UserInfoObject
import okhttp3.Request
import okhttp3.Response

class WidgetSettingAdapter(
    private val context: Context,
    private val items: List<SettingListItem>,
    private val onClickListener: (Int, Boolean) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These view type codes are returned by getItemViewType and matched in onCreateViewHolder.
     */
    companion object {
        private const val VIEW_TYPE_SECTION = 0

        private const val VIEW_TYPE_CONTENT = 1

        private const val VIEW_TYPE_USER = 2
    }

    /**
     * This shared bind entry lets onBindViewHolder fill any holder without knowing its type.
     * Listeners are attached separately afterwards.
     */
    private interface ItemBinder {
        fun bind(data: SettingListItem)
    }

    internal class UserViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
        RecyclerView.ViewHolder(
            inflater.inflate(
                R.layout.item_widget_settings_user,
                parent,
                false
            )
        ),
        ItemBinder {

        private val userImageView = itemView.findViewById<ImageView>(R.id.user_image)
        private val userNameView: TextView? = itemView.findViewById(R.id.user_name)
        private val userIdView: TextView? = itemView.findViewById(R.id.user_id)
        private val loginView: TextView? = itemView.findViewById(R.id.view_login)
        private val userInfoView: View? = itemView.findViewById(R.id.view_user_info)

        /**
         * Holds the user info request and the picture download. It is cleared on each bind and on
         * unbind, so a result from an earlier binding cannot write into a reused row.
         */
        private val disposables = CompositeDisposable()

        /**
         * When logged in, the login token goes into loginView and user info is requested, and
         * updateUserInfo sets the visibilities later once info arrives. When logged out, the login
         * view is shown and the user info block is hidden.
         */
        override fun bind(data: SettingListItem) {
            disposables.clear()
            val context = itemView.context
            val authManager = AuthManager.getInstance()
            if (authManager.isLoggedIn(context)) {
                loginView?.text = AuthManager.getLoginToken(context)
                val disposable: Disposable = requestUserImage(context)
                disposables.add(disposable)
            } else {
                loginView?.visibility = View.VISIBLE
                userInfoView?.visibility = View.INVISIBLE
            }
        }

        /**
         * The fetch runs on the IO scheduler and delivers to the main thread. On success the texts
         * are updated before the picture load starts. Errors are swallowed.
         */
        private fun requestUserImage(context: Context): Disposable {
            return AuthManager.getInstance().fetchUserInfo(context)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ userInfoObject ->
                    updateUserInfo(context, userInfoObject)
                    // The picture load goes into the same disposables, so one clear cancels both
                    // the info request and the download.
                    loadUserImage(userInfoObject.picture)
                }, { _ ->
                    // Keep the current layout when the user info is unavailable.
                })
        }

        fun unbind() {
            disposables.clear()
        }

        private fun loadUserImage(pictureUrl: String) {
            // With an empty URL, the Maybe completes without emitting and the current image stays.
            // An unsuccessful response is closed and filtered out. A successful one is decoded off
            // the main thread and then set on the ImageView, and errors are ignored.
            disposables.add(
                Maybe.just(pictureUrl)
                    .filter { it.isNotEmpty() }
                    // 通信はIOスレッドで実行
                    .observeOn(Schedulers.io())
                    .map {
                        // execute() blocks, which is why the observeOn(io) above must come before
                        // this map.
                        HttpClientProvider.getClient().newCall(
                            Request.Builder()
                                .url(it)
                                .build()
                        ).execute()
                    }
                    .filter { response -> response.isSuccessful.also { if (!it) response.close() } }
                    .map { response ->
                        decodeBitmapDrawable(userImageView.resources, response)
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(userImageView::setImageDrawable, { _ -> })
            )
        }

        /**
         * The byte stream is closed by use once decoding finishes. If the body is missing, the
         * bitmap stays null. isCircular crops the drawable to a circle.
         */
        private fun decodeBitmapDrawable(resources: Resources, response: Response): RoundedBitmapDrawable {
            val bitmap: Bitmap? = response.body?.run {
                byteStream()?.use {
                    BitmapFactory.decodeStream(it)
                }
            }
            return RoundedBitmapDrawableFactory
                .create(
                    resources,
                    bitmap
                ).apply {
                    isCircular = true
                }
        }

        private fun updateUserInfo(context: Context, userInfoObject: UserInfoObject) {
            // An empty nickname falls back to the login view showing the token. Otherwise the name
            // and token fill the user info block. INVISIBLE keeps the space of the hidden view.
            if (userInfoObject.nickname.isEmpty()) {
                loginView?.visibility = View.VISIBLE
                userInfoView?.visibility = View.INVISIBLE
                loginView?.text = AuthManager.getLoginToken(context)
            } else {
                loginView?.visibility = View.INVISIBLE
                userInfoView?.visibility = View.VISIBLE
                userNameView?.text = userInfoObject.nickname
                userIdView?.text = AuthManager.getLoginToken(context)
            }
        }
    }

    private class ContentViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
        private val context: Context
    ) : RecyclerView.ViewHolder(
            inflater.inflate(
                R.layout.item_widget_settings_content,
                parent,
                false
            )
        ),
        ItemBinder {

        private val titleView: TextView? = itemView.findViewById(R.id.text_settings_title)
        private val subTitleView: TextView? = itemView.findViewById(R.id.text_settings_sub_title)
        private val iconView: ImageView? = itemView.findViewById(R.id.setting_icon)
        private val newBadgeView: View? = itemView.findViewById(R.id.image_settings_new_badge)
        private val switchView: SwitchCompat = itemView.findViewById(R.id.switch_settings_checked)

        /**
         * Switch visibility follows hasSwitch: true gives VISIBLE, and false gives GONE.
         */
        override fun bind(data: SettingListItem) {
            when (data.hasSwitch) {
                true -> View.VISIBLE
                else -> View.GONE
            }.let {
                switchView.visibility = it
            }
            // The listener is removed before isChecked is set. This way a recycled holder's old
            // listener does not report the programmatic change, and onBindViewHolder attaches the
            // new one afterwards.
            switchView.setOnCheckedChangeListener(null)
            if (data.hasSwitch) {
                switchView.isChecked = data.switchState
            }

            // A titleId of 0 means there is no resource, so the title is left unchanged.
            if (data.titleId != 0) {
                titleView?.setText(data.titleId)
            }

            if (subTitleView != null) {
                // A null or empty subtitle is hidden with GONE. Any other value is shown.
                when (data.subTitle.isNullOrEmpty()) {
                    true -> subTitleView.visibility = View.GONE
                    else -> {
                        subTitleView.visibility = View.VISIBLE
                        subTitleView.text = data.subTitle
                    }
                }
            }

            iconView?.let {
                // An iconId of 0 maps to GONE with no image, which skips the block below. Any
                // other id is shown, and its filter is reset to transparent so a tint from a
                // previous binding is replaced. A nonzero iconColor then tints the icon.
                when (data.iconId) {
                    0 -> View.GONE to null
                    else -> View.VISIBLE to data.iconId
                }.let { pair ->
                    it.visibility = pair.first
                    pair.second?.let { iconId ->
                        it.setImageResource(iconId)
                        it.setColorFilter(
                            ContextCompat.getColor(
                                itemView.context,
                                R.color.transparent
                            )
                        )
                        if (data.iconColor != 0) {
                            it.setColorFilter(ContextCompat.getColor(itemView.context, data.iconColor))
                        }
                    }
                }
            }

            newBadgeView?.let {
                // The badge shows only on the row whose index equals SERVICE.index, and only while
                // the preference flag is true. The flag is read again from preferences on every
                // bind.
                when (
                    data.index == WidgetSettingFragment.AdapterItem.SERVICE.index &&
                        WidgetPreferences(context).isNewBadgeServiceShown
                ) {
                    true -> View.VISIBLE
                    false -> View.GONE
                }.let { visibility ->
                    newBadgeView.visibility = visibility
                }
            }
        }

        /**
         * Exposes the switch so that onBindViewHolder can attach its listener and onSwitchRowClick
         * can toggle it.
         */
        fun getSwitch(): SwitchCompat = switchView
    }

    private class SectionViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
        RecyclerView.ViewHolder(
            inflater.inflate(
                R.layout.item_widget_settings_section,
                parent,
                false
            )
        ),
        ItemBinder {

        private val sectionTitleView: TextView? = itemView.findViewById(R.id.text_settings_section)

        override fun bind(data: SettingListItem) {
            sectionTitleView?.setText(data.titleId)
        }
    }

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        // The section flag wins over the index. Otherwise the index is mapped through
        // AdapterItem.fromIndex: USER gives the user row, and every other result gives a content
        // row.
        if (item.isSection) {
            return VIEW_TYPE_SECTION
        }
        return when (WidgetSettingFragment.AdapterItem.fromIndex(item.index)) {
            WidgetSettingFragment.AdapterItem.USER -> VIEW_TYPE_USER
            else -> VIEW_TYPE_CONTENT
        }
    }

    private fun onItemClick(item: SettingListItem, view: View) {
        onClickListener.invoke(item.index, false)
    }

    private fun onSwitchRowClick(viewHolder: RecyclerView.ViewHolder, view: View) {
        (viewHolder as ContentViewHolder).getSwitch().let {
            // Toggling fires the checked-change listener, so the row tap is reported once, through
            // onSwitchChanged. Only content holders with a switch get this handler, which the cast
            // relies on.
            it.toggle()
        }
    }

    private fun onSwitchChanged(item: SettingListItem, buttonView: CompoundButton, isChecked: Boolean) {
        onClickListener.invoke(item.index, isChecked)
    }

    private fun onRowClick(item: SettingListItem, view: View) {
        onClickListener.invoke(item.index, false)
    }

    override fun getItemCount(): Int = items.size

    /**
     * Cancels pending user info and picture work when a user row leaves the screen.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        (holder as? UserViewHolder)?.unbind()
    }

    fun refreshServiceItem() {
        // Uses SERVICE.index as the adapter position, so the new-badge check runs again for
        // whichever row sits at that position.
        notifyItemChanged(WidgetSettingFragment.AdapterItem.SERVICE.index)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A position outside the list returns without binding. Binding comes first so that bind
        // can clear the old switch listener before the new one is attached below.
        val item = items.getOrNull(position) ?: return
        (holder as? ItemBinder)?.bind(item)

        when (holder) {
            is SectionViewHolder -> {
                // no actions.
            }
            is UserViewHolder -> {
                // Taps on the user row report the item index with false.
                holder.itemView.setOnClickListener {
                    onItemClick(item, it)
                }
            }
            is ContentViewHolder -> {
                if (item.hasSwitch) {
                    holder.itemView.setOnClickListener {
                        onSwitchRowClick(holder, it)
                    }
                    holder.getSwitch().setOnCheckedChangeListener { buttonView, isChecked ->
                        onSwitchChanged(item, buttonView, isChecked)
                    }
                } else {
                    holder.itemView.setOnClickListener {
                        onRowClick(item, it)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflates with the adapter's context. Any unrecognised view type falls back to a content
        // row.
        val inflater = LayoutInflater.from(context)
        return when (viewType) {
            VIEW_TYPE_SECTION -> SectionViewHolder(inflater, parent)
            VIEW_TYPE_USER -> UserViewHolder(inflater, parent)
            else -> ContentViewHolder(inflater, parent, context)
        }
    }
}
