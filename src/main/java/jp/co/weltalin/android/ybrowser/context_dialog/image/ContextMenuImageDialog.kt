/*
 * Builds the dialog shown for a long-pressed image: an image header, a camera-search row and a
 * list of menu items, all driven by the fragment arguments. onCreateDialog reads the image URL,
 * referer and item list, picks the click listener, and inflates the views. Item enabled states,
 * the shown-menu log, the adapter's list and the camera row's visibility are set only inside the
 * callback passed to reloadImage, which receives whether the image is visible. Each click goes
 * through ContextMenuClickHandler with the same arguments bundle and then dismisses the dialog.
 * The companion factories store arguments under the keys onCreateDialog reads, and subclasses can
 * override the two logging hooks.
 */
package jp.co.weltalin.android.ybrowser.context_dialog.image

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.preference.InternalPreferences
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchHeader
import jp.co.weltalin.android.ybrowser.MainLogger
import kb.BuzzHomeLauncher

open class ContextMenuImageDialog : DialogFragment() {
    /**
     * These lateinit fields are set in onAttach, so onCreateDialog and the click lambdas depend on
     * the fragment being attached first.
     */
    private lateinit var settingsManager: InternalPreferences
    private lateinit var settingsPreference: AppPreferences
    private lateinit var mainLogger: MainLogger

    private var imageUrl: String? = null

    /**
     * onCreateDialog replaces this with the context or the activity when either implements the
     * interface; otherwise a listener set by the caller is kept.
     */
    var listener: ContextMenuImageItemClickListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        settingsManager = InternalPreferences(context)
        settingsPreference = AppPreferences(context)
        mainLogger = MainLogger(context)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Without a context the base DialogFragment dialog is returned, and none of the menu setup
        // below runs.
        val context = context ?: return super.onCreateDialog(savedInstanceState)

        imageUrl = arguments?.getString("ARG_IMG_URL")
        // API 33 and later use the typed overload, and older releases use the reified one. If the
        // list is absent the base dialog is returned, so a menu list is required.
        val menusFromArg = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelableArrayList(
                "ARG_MENU_ITEM_LIST",
                ContextMenuItemData::class.java
            )
        } else {
            arguments?.getParcelableArrayList<ContextMenuItemData>("ARG_MENU_ITEM_LIST")
        } ?: return super.onCreateDialog(savedInstanceState)

        // The context is checked before the activity; the safe casts cannot fail after the
        // matching is-check.
        listener = when {
            context is ContextMenuImageItemClickListener -> {
                (requireContext() as? ContextMenuImageItemClickListener)
            }
            requireActivity() is ContextMenuImageItemClickListener -> {
                (requireActivity() as? ContextMenuImageItemClickListener)
            }
            else -> listener
        }

        // The layout is inflated with no parent; the dialog width is set separately in the show
        // listener.
        val rootView = LayoutInflater.from(context).inflate(
            R.layout.dialog_context_menu_image,
            null
        )

        // Display header which contains image.
        val contextMenuImageView = ContextMenuImageView(
            inflater = LayoutInflater.from(context),
            parent = rootView as ViewGroup,
            imageUrl = imageUrl,
            refererUrl = arguments?.getString("ARG_REFERER_URL"),
            viewGroup = rootView.findViewById(R.id.view_header_image) as? ViewGroup
        )

        // Display search by camera.
        val shouldSendLog = this !is ContextMenuImageDialogWithUltLogger
        // The header's setup receives false only when this is a
        // ContextMenuImageDialogWithUltLogger, the type built by createCameraSearchDialog.
        CameraSearchHeader(
            LayoutInflater.from(context),
            rootView as ViewGroup,
            rootView.findViewById(R.id.layout_search_image) as? ViewGroup
        ).setup(shouldSendLog)
        val searchByCamera = rootView.findViewById<View>(R.id.layout_search_image)
        // The order is: log, clear the first-time camera-search flag, forward the click with the
        // arguments (or an empty Bundle), then dismiss without requiring saved state.
        searchByCamera.setOnClickListener {
            logMainAction(R.id.yb_menu_context_search_by_camera)
            settingsPreference.disableFirstTimeLaunchContextSearchByCamera()
            ContextMenuClickHandler.sendSearchByCameraClick(
                arguments ?: Bundle(),
                settingsManager,
                listener
            )
            dismissAllowingStateLoss()
        }

        // Display menu items.
        val contextMenuAdapter = ContextMenuAdapter { contextMenuItemData ->
            logMainAction(contextMenuItemData.id)
            // Only the item id is passed along; the handler gets the rest from the arguments
            // bundle.
            ContextMenuClickHandler.sendItemClick(
                contextMenuItemData.id,
                arguments ?: Bundle(),
                listener
            )
            dismissAllowingStateLoss()
        }
        rootView.findViewById<RecyclerView>(R.id.recycler_content).apply {
            adapter = contextMenuAdapter
            layoutManager = LinearLayoutManager(requireContext())
        }

        // Everything here waits for reloadImage to call back; until then the list is empty and the
        // camera row keeps its layout visibility. The parameter it is the image-visible flag.
        contextMenuImageView.reloadImage {
            for (menuItem in menusFromArg.filterNotNull()) {
                val itemId = menuItem.id
                // Update the enabled state of each menu item.
                when {
                    // The first matching branch wins. A visible download item is enabled by the
                    // third branch. If it is not visible and the URL is not a data URL, the fourth
                    // branch disables it. If it is a data URL, no branch matches and its parceled
                    // isEnable is kept. Link ids are caught by the second branch, so the fourth
                    // branch only disables download and wallpaper.
                    isWallpaperAllowed(itemId, it) -> menuItem.isEnable = true
                    itemId in linkMenuIds -> menuItem.isEnable = true
                    isImageActionAllowed(itemId, it) -> menuItem.isEnable = true
                    !URLUtil.isDataUrl(imageUrl) && itemId in imageMenuIds -> {
                        menuItem.isEnable = false
                    }
                }
            }
            // The copy is logged after the enabled states are updated, so the log sees the final
            // states.
            logMenuShown(context, menusFromArg.toList(), imageUrl)
            // The items were changed in place above, before the list was submitted.
            contextMenuAdapter.submitList(menusFromArg)
            // The row is shown only for a mobile user agent with a visible image.
            searchByCamera.visibility =
                if (isMobileUserAgent(context) && it) View.VISIBLE else View.GONE
        }

        val dialog = AlertDialog.Builder(context)
            .setView(rootView)
            .create()

        // Once the dialog is shown, the window width is replaced with the
        // context_menu_image_width_actual dimension in pixels.
        dialog.setOnShowListener {
            fun adjustWidth(dialog: AlertDialog) {
                val params = dialog.window?.attributes
                params?.width = resources.getDimensionPixelSize(
                    R.dimen.context_menu_image_width_actual
                )
                dialog.window?.attributes = params
            }

            adjustWidth(dialog)
        }

        return dialog
    }

    /**
     * This is an override point; the base version sends the click through MainLogger.
     */
    protected open fun logMainAction(viewId: Int) {
        mainLogger.sendContextMenuImageClickLog(viewId)
    }

    /**
     * This is an override point; the base version logs the mobile user-agent flag, the item list
     * and the image URL.
     */
    protected open fun logMenuShown(
        context: Context,
        data: List<ContextMenuItemData>,
        targetUrl: String?
    ) {
        (mainLogger).sendContextMenuImageViewLog(isMobileUserAgent(context), data, targetUrl)
    }

    /**
     * Returns false when detached. Otherwise it is true only for the wallpaper item, with a
     * visible image, while BuzzHomeLauncher is not the default launcher.
     */
    private fun isWallpaperAllowed(itemId: Int, isImageVisible: Boolean): Boolean {
        val context = context ?: return false
        return isImageVisible && itemId == R.id.ycb_menu_context_set_wallpaper && !BuzzHomeLauncher
            .create(context)
            .isDefaultLauncher()
    }

    /**
     * Only the user-agent string is lowercased, so the R.string.mobile text must itself be
     * lowercase to match.
     */
    private fun isMobileUserAgent(context: Context): Boolean {
        val ua = settingsPreference.getUserAgentType()
        return ua.userAgentString().lowercase()
            .contains(context.getString(R.string.mobile))
    }

    /**
     * Only download and share-image are enabled here, and only when the image is visible.
     */
    private fun isImageActionAllowed(itemId: Int, isImageVisible: Boolean): Boolean {
        return isImageVisible && (itemId == R.id.ycb_menu_context_download_image ||
            itemId == R.id.yb_menu_context_share_image)
    }

    /**
     * Binds one row per ContextMenuItemData and forwards clicks on enabled rows to the dialog's
     * callback.
     */
    class ContextMenuAdapter(
        private val onClickContent: (ContextMenuItemData) -> Unit
    ) : ListAdapter<ContextMenuItemData, ContextMenuAdapter.ViewHolder>(
        diffCallback
    ) {

        class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val textView: TextView = view.findViewById(R.id.text_content)
            val divider: View = view.findViewById(R.id.view_divider)
            /**
             * This is captured from the freshly inflated row before any bind changes it, so
             * recycled rows can be restored to the layout default.
             */
            val defaultDividerVisibility: Int = divider.visibility
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val data = getItem(position)
            holder.itemView.isEnabled = data.isEnable
            holder.textView.text = data.title
            // Ids missing from menuIcons get 0, which sets no start drawable.
            holder.textView.setCompoundDrawablesWithIntrinsicBounds(menuIcons[data.id] ?: 0, 0, 0, 0)
            holder.itemView.setOnClickListener {
                // Disabled rows still get a listener, but it returns before calling back.
                if (!it.isEnabled) return@setOnClickListener
                onClickContent(data)
            }
            // Only the first row sets its divider visible. Other rows are reset to the layout's default.
            if (position == 0) {
                holder.divider.visibility = View.VISIBLE
            } else {
                holder.divider.visibility = holder.defaultDividerVisibility
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val itemView = inflater.inflate(
                R.layout.item_context_menu_dialog,
                parent,
                false
            )
            return ViewHolder(itemView)
        }

        companion object {
            private val diffCallback = object : DiffUtil.ItemCallback<ContextMenuItemData>() {
                // Items are compared by reference, their contents by value.
                override fun areItemsTheSame(
                    oldItem: ContextMenuItemData,
                    newItem: ContextMenuItemData
                ): Boolean {
                    // Identity check: an item is the same only if it is the same object instance.
                    return oldItem === newItem
                }

                override fun areContentsTheSame(
                    oldItem: ContextMenuItemData,
                    newItem: ContextMenuItemData
                ): Boolean {
                    return oldItem == newItem
                }
            }

            /**
             * Maps menu item ids to start icons; any other id shows no icon.
             */
            private val menuIcons = hashMapOf(
                R.id.ycb_menu_context_open_new_window to R.drawable.ic_new_tab,
                R.id.ycb_menu_context_open_background to R.drawable.ic_new_tab_back,
                R.id.ycb_menu_context_download_image to R.drawable.ic_download,
                R.id.ycb_menu_context_set_wallpaper to R.drawable.ic_smartphone,
                R.id.yb_menu_context_share_image to R.drawable.ic_share,
                R.id.yb_menu_context_open_browser to R.drawable.ic_open_browser
            )
        }
    }

    companion object {
        /**
         * Items whose id is in this list are always enabled, whatever the image state.
         */
        private val linkMenuIds = listOf(
            R.id.ycb_menu_context_open,
            R.id.ycb_menu_context_open_new_window,
            R.id.ycb_menu_context_open_background,
            R.id.ycb_menu_context_open_new_window,
            R.id.ycb_menu_context_add_bookmark_link,
            R.id.ycb_menu_context_share_link,
            R.id.ycb_menu_context_copy_link
        )
        /**
         * Every link id here is matched by the earlier link branch, so in practice only download
         * and set-wallpaper are disabled through this list.
         */
        internal val imageMenuIds = listOf(
            R.id.ycb_menu_context_open,
            R.id.ycb_menu_context_open_new_window,
            R.id.ycb_menu_context_open_background,
            R.id.ycb_menu_context_open_new_window,
            R.id.ycb_menu_context_add_bookmark_link,
            R.id.ycb_menu_context_share_link,
            R.id.ycb_menu_context_copy_link,
            R.id.ycb_menu_context_download_image,
            R.id.ycb_menu_context_set_wallpaper
        )

        /**
         * Writes the three keys into the caller's bundle itself, then uses that bundle as the
         * arguments of a ContextMenuImageDialogWithLogger. A null menuItems makes onCreateDialog
         * fall back to the base dialog.
         */
        fun createFragment(
            imgUrl: String?,
            refererUrl: String?,
            menuItems: ArrayList<ContextMenuItemData>?,
            args: Bundle
        ): ContextMenuImageDialogWithLogger =
            ContextMenuImageDialogWithLogger().apply {
                args.apply {
                    putString("ARG_IMG_URL", imgUrl)
                    putString("ARG_REFERER_URL", refererUrl)
                    putParcelableArrayList("ARG_MENU_ITEM_LIST", menuItems)
                }
                arguments = args
            }

        /**
         * Same as createFragment, but returns the base dialog class, so the default logging hooks
         * are used.
         */
        fun newInstance(
            imgUrl: String?,
            refererUrl: String?,
            menuItems: ArrayList<ContextMenuItemData>?,
            args: Bundle
        ): ContextMenuImageDialog {
            return ContextMenuImageDialog().apply {
                args.apply {
                    putString("ARG_IMG_URL", imgUrl)
                    putString("ARG_REFERER_URL", refererUrl)
                    putParcelableArrayList("ARG_MENU_ITEM_LIST", menuItems)
                }
                arguments = args
            }
        }

        /**
         * Builds a fixed menu of save, set-wallpaper and share-image items in a fresh bundle;
         * their enabled states are then decided by the image visibility in onCreateDialog.
         */
        fun createCameraSearchDialog(
            context: Context,
            imgUrl: String?,
            refererUrl: String?
        ): ContextMenuImageDialogWithUltLogger {
            // All three items share the group number read from the group_image integer resource.
            val groupImage = context.resources.getInteger(R.integer.group_image)
            val cameraSearchMenu = arrayListOf(
                ContextMenuItemData(
                    R.id.ycb_menu_context_download_image,
                    groupImage,
                    context.getString(R.string.context_menu_save_image),
                ),
                ContextMenuItemData(
                    R.id.ycb_menu_context_set_wallpaper,
                    groupImage,
                    context.getString(R.string.context_menu_set_wallpaper),
                ),
                ContextMenuItemData(
                    R.id.yb_menu_context_share_image,
                    groupImage,
                    context.getString(R.string.context_menu_share_image)
                )
            )
            return ContextMenuImageDialogWithUltLogger().apply {
                arguments = Bundle().apply {
                    putString("ARG_IMG_URL", imgUrl)
                    putString("ARG_REFERER_URL", refererUrl)
                    putParcelableArrayList("ARG_MENU_ITEM_LIST", cameraSearchMenu)
                    // The only factory that sets this flag; it is stored in the bundle that the
                    // click handler receives.
                    putBoolean("long_tap_pr", false)
                }
            }
        }
    }
}
