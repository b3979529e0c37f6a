/*
 * Shows the saved screen memos as a grid, with sorting, an edit mode for deleting many at once,
 * and a long-tap menu whose actions load a memo's saved HTML into the binding's WebView and act
 * once the page has loaded. readLaterList is loaded on the IO dispatcher, and setUpRecyclerView
 * then builds a new adapter from it each time. isEditMode drives the header state, the sort
 * header, the bottom menu and where snackbars appear. pendingImageData carries the memo to save
 * across the storage-permission request and the settings-screen launcher. onAttach must run before
 * onCreateView, which reads the sort preferences through settingManager.
 */
package jp.co.weltalin.android.ybrowser.bookmark

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebViewClient
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import app.binding.ReadLaterFragmentBinding
import app.binding.ReadLaterLongTapDialogBinding
import java.io.File
import jp.co.weltalin.android.commonbrowser.util.WebViewConfigurer
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.YBrowserBookmarkActivity
import jp.co.weltalin.android.ybrowser.YBrowserReadLaterData
import jp.co.weltalin.android.ybrowser.YBrowserReadLaterManager
import jp.co.weltalin.android.ybrowser.browser.TabConfigHolder
import jp.co.weltalin.android.ybrowser.bookmark.readlater.WebArchiveViewActivity
import jp.co.weltalin.android.ybrowser.bookmark.search.BookmarkSearchActivity
import jp.co.weltalin.android.ybrowser.bookmark.search.SearchAction
import jp.co.weltalin.android.ybrowser.constant.MimeTypeExtension
import jp.co.weltalin.android.ybrowser.dialog.EditReadLaterDialogFragment
import jp.co.weltalin.android.ybrowser.dialog.SimpleDialogCreator
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.preference.InternalPreferences
import jp.co.weltalin.android.ybrowser.quest.QuestItem
import jp.co.weltalin.android.ybrowser.screenshot_share.ScreenshotTaker
import jp.co.weltalin.android.ybrowser.ult.bookmark.ReadLaterFragmentLogger
import jp.co.weltalin.android.ybrowser.ult.bookmark.ScreenMemoDialogLogger
import jp.co.weltalin.android.ybrowser.util.FragmentUtils
import jp.co.weltalin.android.ybrowser.util.IntentHelper
import jp.co.weltalin.android.ybrowser.util.PermissionUtils
import jp.co.weltalin.android.ybrowser.util.SnackbarUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ReadLaterFragment : Fragment(),
    YBrowserBookmarkActivity.TabClickHandler, YBrowserBookmarkActivity.HeaderProvider,
    BookmarkContextAction {

    companion object

    /**
     * Created in whichever of onAttach or onContextReady runs first, and never replaced after
     * that.
     */
    private var logger: ReadLaterFragmentLogger? = null
    internal var readLaterManager: YBrowserReadLaterManager? = null
    private lateinit var dialogLogger: ScreenMemoDialogLogger
    internal lateinit var binding: ReadLaterFragmentBinding
    private lateinit var settingManager: InternalPreferences

    private var adapter: ReadLaterAdapter? = null
    /**
     * Progress dialog built in onCreateView. It is shown while an image is saved or shared, and
     * dismissed on pause and destroy.
     */
    private var dialog: AlertDialog? = null
    /**
     * The memo that was long-tapped last. The edit dialog's "open new tab" and delete actions read
     * it.
     */
    private var selectedData: YBrowserReadLaterData? = null
    private var pendingDeleteData: YBrowserReadLaterData? = null
    /**
     * True while the grid is in selection mode. getHeaderState and hasReadLaterItems read it, so
     * set it before refreshing the header.
     */
    private var isEditMode = false
    /**
     * The memo waiting for storage permission. It is cleared only after a save has started.
     */
    private var pendingImageData: YBrowserReadLaterData? = null
    /**
     * Backing list for each new adapter. It is replaced by loadReadLaterList and re-sorted in
     * place by changeSortOrder.
     */
    private var readLaterList: MutableList<YBrowserReadLaterData> = ArrayList()
    /**
     * Direction within the current sort. Choosing a new sort type resets it to LEFT.
     */
    internal var orderType: SortReadLaterAdapter.OrderType = SortReadLaterAdapter.OrderType.LEFT
    internal var sortType: SortReadLaterAdapter.SortType = SortReadLaterAdapter.SortType.CREATED

    internal val pdfLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
        if (result.resultCode != Activity.RESULT_OK) return@registerForActivityResult
        result.data?.data?.let { uri ->
            IntentHelper.openFileUri(requireContext(), uri, MimeTypeExtension.PDF.mimeType)
        }
    }
    private val webArchiveLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
        if (result.resultCode != Activity.RESULT_OK) {
            return@registerForActivityResult
        }

        // The list is reloaded before the extras are read, so the grid shows changes made in the
        // viewer, including a deletion reported through "is_deleted".
        loadReadLaterList()
        result.data?.let { intent ->
            val url = intent.getStringExtra("url")
            if (url != null) {
                val activity = activity ?: return@registerForActivityResult
                // A blank URL, or a host that is not the bookmark activity, leaves the user on
                // this screen.
                if (url.isNotBlank() && activity is YBrowserBookmarkActivity) {
                    activity.openUrl(url, true)
                }
            }
            val isDeleted = intent.getBooleanExtra("is_deleted", false)
            if (isDeleted) {
                showSnackbar(R.string.deleted_memo)
            }
        }
    }

    private val deleteListener = object : EditReadLaterDialogFragment.ReadLaterListener {
        override fun onTitleChanged(fragment: EditReadLaterDialogFragment, data: YBrowserReadLaterData?) {
            // Title edits from EditReadLaterDialogFragment arrive here and are checked against the
            // manager before the adapter is refreshed.
            updateItem(data)
        }
    }

    private val requestWriteStoragePermission = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
        val activity = activity ?: return@registerForActivityResult
        // When permission is granted, the save continues with the memo stored in showEditDialog.
        // If nothing was stored, the save-image error is shown.
        if (isGranted) {
            val data = pendingImageData
            if (data == null) {
                SnackbarUtils.showSnackbarWithAction(activity, R.string.error_save_image)
                return@registerForActivityResult
            }
            showDialog()
            loadHtmlIntoWebView(data, createWebViewClientForScreenshot())
            pendingImageData = null
        } else {
            // After a permanent denial only the settings screen can grant the permission, so a
            // dialog offers to go there. A plain denial gets a snackbar.
            if (PermissionUtils.isWriteStoragePermanentlyDenied(activity)) {
                SimpleDialogCreator.simpleDialog(
                    activity,
                    R.string.permission_storage_denied,
                    R.string.please_allow_access_permission,
                    R.string.move_to_settings,
                    R.string.do_not_setting,
                    WritePermissionRequest(this, activity)
                ).show()
            } else {
                SnackbarUtils.showSnackbarWithAction(activity, R.string.permission_storage_denied)
            }
        }
    }

    internal val screenshotLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // The result code is ignored. Whether the save continues depends only on whether storage
        // permission is held now.
        val activity = activity ?: return@registerForActivityResult
        if (!PermissionUtils.hasStoragePermission(activity)) {
            SnackbarUtils.showSnackbarWithAction(activity, R.string.permission_storage_denied)
            return@registerForActivityResult
        }
        val data = pendingImageData
        if (data == null) {
            SnackbarUtils.showSnackbarWithAction(activity, R.string.error_save_image)
            return@registerForActivityResult
        }
        showDialog()
        loadHtmlIntoWebView(data, createWebViewClientForScreenshot())
        pendingImageData = null
    }

    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // In edit mode, back leaves selection mode and restores the normal header, sort header
            // and empty view instead of closing the screen.
            if (isEditMode) {
                isEditMode = false
                adapter?.toggleSelectionMode()
                binding.layoutBottomMenu.visibility = View.GONE
                showBookmarkHeader()
                updateSortHeader()
                updateEmptyView()
            } else {
                activity?.finish()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The logger is kept if onContextReady already created it.
        if (logger == null) {
            logger = ReadLaterFragmentLogger(context)
        }
        dialogLogger = ScreenMemoDialogLogger(context)
        readLaterManager = YBrowserReadLaterManager.getInstance(context)
        settingManager = InternalPreferences(context)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // A new layout manager picks up the span count for the new configuration. The rebuild is
        // skipped when the list is empty.
        if (readLaterList.isNotEmpty()) {
            setUpRecyclerView()
        }
        // The adapter built by setUpRecyclerView gets the selection toggle again while edit mode
        // is on.
        if (isEditMode) adapter?.toggleSelectionMode()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ReadLaterFragmentBinding.inflate(inflater)
        // Without a context, the bare layout is returned with no listeners or progress dialog.
        val context = context ?: return binding.root

        binding.layoutCheckAll.setOnClickListener {
            logger?.clickEditAll()
            // The image is flipped, then the adapter gets the negation of the new state, which is
            // the old state. For example, a selected image (nothing chosen) becomes unselected and
            // every item is selected.
            binding.imageCheckAll.setSelected(!binding.imageCheckAll.isSelected())
            adapter?.setAllSelected(!binding.imageCheckAll.isSelected())
        }
        binding.layoutDelete.setOnClickListener {
            logger?.clickEditDelete()
            showDeleteItemsReadLaterDialog()
        }
        dialog = ScreenshotTaker.createProgressDialog(context)

        // These reads depend on settingManager, which onAttach sets.
        orderType = SortReadLaterAdapter.OrderType.fromName(settingManager.screenMemoLastSortOrderType)
        sortType = SortReadLaterAdapter.SortType.fromName(settingManager.screenMemoLastSortType)

        binding.textSortOrderByLeft.setOnClickListener {
            changeSortOrder(SortReadLaterAdapter.OrderType.LEFT)
        }
        binding.textSortOrderByRight.setOnClickListener {
            changeSortOrder(SortReadLaterAdapter.OrderType.RIGHT)
        }

        // setUpRecyclerView is the only code here that hides the progress bar. A visible bar on
        // the new layout therefore means no list has been set up in this view yet.
        reloadIfLoading()
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing here keeps the progress dialog from outliving the fragment.
        dismissProgressDialog()
    }

    override fun onPause() {
        super.onPause()
        dismissProgressDialog()
    }

    override fun onResume() {
        super.onResume()
        // Tied to viewLifecycleOwner, so the callback is removed when the view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressedCallback)
    }

    /**
     * ツールバーのビュークリック時に呼ばれるメソッド.
     *
     * @param view クリックされたビュー
     */
    override fun onViewClick(view: View) {
        when (view.id) {
            R.id.image_edit -> {
                logger?.clickEdit()
                // Edit mode is not entered when the fragment is detached.
                if (activity == null) {
                    return
                }
                // The flag is set before the header refresh so that getHeaderState reports
                // BOOKMARK_EDIT. updateSortHeader then hides the sort header, because
                // hasReadLaterItems is false in edit mode.
                isEditMode = true
                adapter?.toggleSelectionMode()
                showBookmarkHeader()
                updateSortHeader()
                showBottomMenu()

                logger?.sendEditView()
            }

            R.id.layout_search_box -> {
                logger?.clickSearch()
                // The search screen gets the adapter's current items (an empty list if there is no
                // adapter) and whether the sort is by creation.
                val intent = BookmarkSearchActivity.createReadLaterIntent(view.context, adapter?.listReadLaterData ?: emptyList(), sortType.isCreated(), SearchAction.Action.SEARCH_FROM_SCREEN_MEMO)
                startActivity(intent)
                requireActivity().overridePendingTransition(0, 0)
            }

            R.id.image_filter -> {
                logger?.clickSort()
                SortReadLaterAdapter.createSortMenu(view.context, view, sortType) {
                    // Picking the sort type already in use changes nothing. A new type resets the
                    // order to LEFT, reloads the list and saves both choices.
                    if (sortType == it) return@createSortMenu
                    sortType = it
                    orderType = SortReadLaterAdapter.OrderType.LEFT
                    loadReadLaterList()

                    settingManager.screenMemoLastSortOrderType = orderType.name
                    settingManager.screenMemoLastSortType = sortType.name

                    logSortSelection(sortType)
                }.show()
                logger?.sendSortView()
            }
        }
    }

    /**
     * ヘッダの状態を返却する.
     */
    override fun getHeaderState(): YBrowserBookmarkActivity.HeaderState {
        return if (isEditMode) {
            YBrowserBookmarkActivity.HeaderState.BOOKMARK_EDIT
        } else {
            YBrowserBookmarkActivity.HeaderState.READLATER
        }
    }

    override fun onContextReady(context: Context) {
        if (logger == null) {
            logger = ReadLaterFragmentLogger(context)
        }
        // The memo count is loaded in lifecycleScope and logged when it arrives.
        readLaterManager?.loadAllCount(lifecycleScope) {
            logger?.sendMemoView(it)
        }
    }

    private fun deleteAllReadLaterPage() {
        lifecycleScope.launch {
            // A null result from the IO work ends the coroutine without any message.
            val isSuccess = withContext(Dispatchers.IO) { this@ReadLaterFragment.deleteAllCoroutine() } ?: return@launch
            // The fragment may have been detached during the IO work, so the UI is not touched
            // then.
            if (FragmentUtils.isFragmentUnavailable(this@ReadLaterFragment)) {
                return@launch
            }
            if (!isSuccess) {
                showSnackbar(R.string.deleted_memo_fail)
            } else if (readLaterList.isNotEmpty() && adapter != null) {
                adapter?.clearAll()
                showSnackbar(R.string.deleted_memo)
                updateDeleteButton()
                updateSelectAllState()
                updateEmptyView()
            }
        }
    }

    private fun deleteReadLaterData(data: YBrowserReadLaterData) {
        // A missing manager counts as a failure. The item leaves the adapter only when the manager
        // answers true.
        if (readLaterManager?.isReadLater(data) != true) {
            showSnackbar(R.string.deleted_memo_fail)
            return
        }

        adapter?.removeItem(data)
        updateSortHeader()
        updateEmptyView()
        showSnackbar(R.string.deleted_memo)
    }

    private fun deleteSelectedReadLaterItems() {
        val selectedItems = adapter?.getSelectedItems() ?: return
        // The count is taken before removal so it can be compared with the selection that remains.
        val selectedCount = selectedItems.size

        for (data in selectedItems) {
            // Items the manager does not confirm are skipped and stay in the adapter.
            if (readLaterManager?.isReadLater(data) != true) {
                continue
            }

            adapter?.removeItem(data)
        }

        // For example, 3 selected with 1 still selected afterwards gives the partial-failure
        // message. 0 remaining gives success, and 3 remaining gives failure.
        showDeleteResultSnackbar(selectedCount, adapter?.getSelectedItems()?.size ?: 0)
        updateEmptyView()
    }

    internal fun dismissProgressDialog() {
        // This is a no-op when the dialog was never created or is already hidden.
        if (dialog != null && dialog!!.isShowing()) {
            dialog!!.dismiss()
        }
    }

    private fun reloadIfLoading() {
        if (binding.ProgressBarReadLater.visibility == View.VISIBLE) {
            loadReadLaterList()
        }
    }

    private fun loadReadLaterList() {
        // Started after the current main-thread work, so a load that ends at once (called from
        // onCreateView) still finds the fragment's view.
        lifecycleScope.launch(Dispatchers.Main) {
            val newList = withContext(Dispatchers.IO) { this@ReadLaterFragment.loadReadLaterListCoroutine() }
            // A null load keeps the previous list, but the grid is still rebuilt from it.
            newList?.let { readLaterList = it.toMutableList() }
            setUpRecyclerView()
        }
    }

    private fun logSortSelection(type: SortReadLaterAdapter.SortType) {
        when (type) {
            SortReadLaterAdapter.SortType.CREATED -> logger?.clickSortByCreated()
            SortReadLaterAdapter.SortType.ALPHABETICAL -> logger?.clickSortByName()

            else -> {}
        }
    }

    private fun setUpReadLaterAdapter() {
        // Built from the current readLaterList and sort type, with three callbacks: item tap, long
        // tap, and selection change.
        adapter = ReadLaterAdapter(
            requireActivity(),
            readLaterList,
            { position, data ->
                logger?.clickItem(position)
                // On tap, the manager is updated with true for this memo, its archive is opened,
                // and the screen-memo quest item is cleared.
                readLaterManager?.updateReadLater(data, true)
                openWebArchive(data)
                QuestItem.SCREEN_MEMO.clear(requireContext())
            },
            { data ->
                selectedData = data
                logger?.sendItemDialogView()
                showEditDialog(data)
            },
            {
                // Runs on each selection change so the delete and select-all controls follow the
                // selection.
                updateDeleteButton()
                updateSelectAllState()
            },
            sortType.isCreated()
        )
    }

    private fun showDeleteItemsReadLaterDialog() {
        // The adapter is captured when the dialog is built. The confirm callback uses that
        // instance.
        val adapter = adapter ?: return
        dialogLogger.sendScreenMemoAllDeleteView()
        SimpleDialogCreator.simpleDialog(
            requireActivity(),
            R.string.read_later_delete_all_title,
            R.string.read_later_delete_all,
            R.string.button_ok,
            R.string.button_cancel,
            {
                dialogLogger.sendScreenMemoAllDeletePositiveClick()
                // With no selection, confirming deletes every memo. Otherwise only the selected
                // ones are deleted.
                if (!adapter.hasSelection()) {
                    deleteAllReadLaterPage()
                } else {
                    deleteSelectedReadLaterItems()
                }
            },
            {
                dialogLogger.sendScreenMemoAllDeleteNegativeClick()
            }
        ).show()
    }

    private fun showDeleteReadLaterDialog(data: YBrowserReadLaterData) {
        pendingDeleteData = data
        dialogLogger.sendScreenMemoDeleteView()
        SimpleDialogCreator.simpleDialog(
            requireActivity(),
            R.string.read_later_delete_title,
            R.string.read_later_delete,
            R.string.button_ok,
            R.string.button_cancel,
            {
                dialogLogger.sendScreenMemoDeletePositiveClick()
                deleteReadLaterData(data)
            },
            {
                dialogLogger.sendScreenMemoDeleteNegativeClick()
            }
        ).show()
    }

    private fun showDeleteResultSnackbar(selectedCount: Int, selectedItemSize: Int) {
        // selectedItemSize is how many items are still selected after deletion. A remaining item
        // is one the manager did not confirm.
        if (selectedItemSize == 0) {
            showSnackbar(R.string.deleted_memo)
        } else if (selectedCount == selectedItemSize) {
            showSnackbar(R.string.deleted_memo_fail)
        } else {
            showSnackbar(R.string.deleted_some_memo_fail)
        }
    }

    private fun showEditDialog(data: YBrowserReadLaterData) {
        val inflater = LayoutInflater.from(requireContext())
        val dialogBinding = ReadLaterLongTapDialogBinding.inflate(inflater)
        dialogBinding.textTitle.setText(data.title)

        val dialog = AlertDialog.Builder(requireContext(), R.style.SettingAlertDialogStyleN).setView(dialogBinding.root).create()
        dialogBinding.textOpenNewTab.setOnClickListener {
            // selectedData is read instead of data. Both hold the long-tapped memo when the dialog
            // comes from the adapter.
            val url = selectedData?.url ?: return@setOnClickListener
            logger?.clickItemNewWindow()
            (activity as? YBrowserBookmarkActivity)?.openUrl(url, true)
            dialog.dismiss()
        }
        dialogBinding.textSave.setOnClickListener {
            logger?.clickItemDownloadImage()
            val context = requireContext()

            // Without permission, the memo is stored and permission is requested.
            // requestWriteStoragePermission continues the save.
            if (!PermissionUtils.hasStoragePermission(context)) {
                pendingImageData = data
                requestWriteStoragePermission.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                dialog.dismiss()
                return@setOnClickListener
            }

            showDialog()
            loadHtmlIntoWebView(data, createWebViewClientForScreenshot())
            dialog.dismiss()
        }
        dialogBinding.textPrintPdf.setOnClickListener {
            logger?.clickItemPrint()
            // No progress dialog is shown for printing, unlike saving and sharing.
            loadHtmlIntoWebView(data, createWebViewClientForPrintPdf())
            dialog.dismiss()
        }
        dialogBinding.textTitleEdit.setOnClickListener {
            logger?.clickItemEdit()
            EditReadLaterDialogFragment.showDialog(requireActivity().supportFragmentManager, data, deleteListener)
            dialog.dismiss()
        }
        dialogBinding.textShare.setOnClickListener {
            logger?.clickItemShare()
            showDialog()
            loadHtmlIntoWebView(data, createWebViewClientForShareImage())
            dialog.dismiss()
        }
        dialogBinding.textDelete.setOnClickListener {
            logger?.clickItemDelete()
            selectedData?.let { showDeleteReadLaterDialog(it) }
            dialog.dismiss()
        }
        dialog.show()
    }

    private fun loadHtmlIntoWebView(data: YBrowserReadLaterData, client: WebViewClient) {
        // A memo without an HTML path is ignored without any message.
        val path = data.htmlPath ?: return
        val url = Uri.fromFile(File(path)).toString()

        // The client is set before loading so its page-finished action runs for this page.
        binding.webView.webViewClient = client

        WebViewConfigurer.configure(
            requireContext(),
            binding.webView,
            TabConfigHolder(AppPreferences(requireContext())).config
        )
        binding.webView.settings.allowFileAccess = true
        binding.webView.loadUrl(url)
    }

    private fun hasReadLaterItems(): Boolean {
        // False in edit mode or with no memos. Either case hides the sort header.
        return !isEditMode && !readLaterList.isEmpty()
    }

    private fun showBottomMenu() {
        binding.layoutBottomMenu.visibility = View.VISIBLE
        updateSelectAllState()
        updateDeleteButton()
    }

    private fun updateItem(data: YBrowserReadLaterData?) {
        val manager = readLaterManager
        // A missing manager, or a memo the manager no longer marks, shows the update-failure
        // message and leaves the grid unchanged.
        if (manager == null || !manager.isMarkedReadLater(data)) {
            showSnackbar(R.string.updated_memo_title_fail)
            return
        }

        adapter?.updateItem(data)
        showSnackbar(R.string.updated_memo_title)
    }

    private fun updateSortHeader() {
        if (hasReadLaterItems()) {
            binding.layoutSortHeader.visibility = View.VISIBLE
            binding.textSortType.setText(sortType.title)
            binding.textSortOrderByLeft.setText(sortType.leftTitle)
            binding.textSortOrderByRight.setText(sortType.rightTitle)

            val activeColor = ContextCompat.getColor(requireContext(), R.color.accent_text_n)
            val inactiveColor = ContextCompat.getColor(requireContext(), R.color.disabled_text_n)

            // The chosen order gets the accent color and the other gets the disabled color.
            when (orderType) {
                SortReadLaterAdapter.OrderType.LEFT -> {
                    binding.textSortOrderByLeft.setTextColor(activeColor)
                    binding.textSortOrderByRight.setTextColor(inactiveColor)
                }

                SortReadLaterAdapter.OrderType.RIGHT -> {
                    binding.textSortOrderByLeft.setTextColor(inactiveColor)
                    binding.textSortOrderByRight.setTextColor(activeColor)
                }

                else -> {
                    // nop
                }
            }
        } else {
            binding.layoutSortHeader.visibility = View.GONE
        }
    }

    private fun setUpRecyclerView() {
        if (FragmentUtils.isFragmentUnavailable(this)) return
        // The span count comes from resources, so it can differ between configurations.
        val spanCount = resources.getInteger(R.integer.bookmark_read_later_span)
        binding.recyclerReadLater.setLayoutManager(
            GridLayoutManager(
                requireContext(),
                spanCount
            )
        )
        // The spacing decoration is added only once, because repeated rebuilds would otherwise add
        // it again.
        if (binding.recyclerReadLater.getItemDecorationCount() == 0) {
            binding.recyclerReadLater.addItemDecoration(GridSpacingItemDecoration(requireContext()))
        }

        binding.ProgressBarReadLater.visibility = View.VISIBLE
        setUpReadLaterAdapter()
        binding.recyclerReadLater.setAdapter(adapter)
        binding.ProgressBarReadLater.visibility = View.GONE
        updateSortHeader()
        updateEmptyView()
    }

    private fun updateEmptyView() {
        // With no adapter, itemCount is null, which is not 0, so the empty view stays hidden.
        binding.layoutReadLaterNone.visibility = if (adapter?.itemCount == 0)
            View.VISIBLE
        else
            View.GONE
    }

    private fun changeSortOrder(type: SortReadLaterAdapter.OrderType) {
        // Tapping the active order does nothing. Otherwise the in-memory list is re-sorted without
        // a reload, and the grid is rebuilt.
        if (orderType == type) return
        orderType = type
        settingManager.screenMemoLastSortOrderType = type.name
        readLaterList = SortReadLaterAdapter.sortList(readLaterList, sortType, orderType).toMutableList()
        setUpRecyclerView()
    }

    private fun createWebViewClient(callback: () -> Unit): PageFinishedClient {
        return PageFinishedClient(callback)
    }

    private fun createWebViewClientForPrintPdf(): PageFinishedClient {
        return createWebViewClient {
            // Printing runs printPdfDelayCoroutine on the IO dispatcher from the page-finished
            // callback.
            lifecycleScope.launch(Dispatchers.IO) { this@ReadLaterFragment.printPdfDelayCoroutine() }
        }
    }

    private fun createWebViewClientForScreenshot(): PageFinishedClient {
        return createWebViewClient {
            val callback = ScreenshotCallbackImpl(this@ReadLaterFragment)
            // A callback object bound to this fragment is created for each load and passed to the
            // screenshot coroutine.
            lifecycleScope.launch(Dispatchers.IO) { this@ReadLaterFragment.screenshotDelayCoroutine(callback) }
        }
    }

    private fun createWebViewClientForShareImage(): PageFinishedClient {
        return createWebViewClient {
            // When the fragment has no activity by the time the page loads, sharing is dropped.
            val activity = activity ?: return@createWebViewClient
            val callback = ShareImageCallbackImpl(activity, this@ReadLaterFragment)
            ScreenshotTaker.saveCacheDir(activity, binding.webView, true, callback)
        }
    }

    private fun showDialog() {
        // Dismissing first keeps a second show from stacking on a dialog that is already visible.
        dismissProgressDialog()
        dialog?.show()
    }

    private fun openWebArchive(data: YBrowserReadLaterData) {
        // Memos without an HTML path do not open.
        if (!data.hasHtmlPath()) {
            return
        }
        val intent = WebArchiveViewActivity.makeIntent(requireActivity(), data)
        webArchiveLauncher.launch(intent)
    }

    private fun showSnackbar(@StringRes resId: Int) {
        // A different placement view is used while edit mode shows the bottom menu.
        SnackbarUtils.showSnackbarWithAction(requireActivity(), resId, if (isEditMode) R.id.snackbar_read_later_place else R.id.snackbar_place)
    }

    private fun showBookmarkHeader() {
        val activity = activity
        if (activity is YBrowserBookmarkActivity) {
            activity.updateHeaderState()
        }
    }

    private fun updateSelectAllState() {
        val adapter = adapter ?: return
        val totalCount = adapter.itemCount
        // With no items, the control is dimmed and disabled, with its image selected.
        if (totalCount == 0) {
            binding.imageCheckAll.setSelected(true)
            binding.layoutCheckAll.setAlpha(0.5f)
            binding.layoutCheckAll.setEnabled(false)
            return
        }
        // The image is selected while nothing is selected: the click handler then selects all.
        val isNoneSelected = !adapter.hasSelection()
        binding.imageCheckAll.setSelected(isNoneSelected)
        binding.textCheckAll.setText(if (isNoneSelected) R.string.menu_select_all else R.string.menu_select_none)
    }

    private fun updateDeleteButton() {
        val adapter = adapter ?: return
        // Delete is enabled only when something is selected and items remain.
        val enabled = adapter.hasSelection() && adapter.itemCount != 0
        binding.layoutDelete.setAlpha(if (enabled) 1.0f else 0.5f)
        binding.layoutDelete.setEnabled(enabled)
    }
}
