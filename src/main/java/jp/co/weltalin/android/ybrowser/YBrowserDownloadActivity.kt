/*
 * Shows the download history as date-grouped lists and lets the user open, share, cancel, retry or
 * delete each download. Each time the screen resumes with storage permission, records of completed
 * downloads whose files are gone are purged on an IO coroutine, then a new DownloadListAdapter is
 * built from the regrouped history. Live updates come from two directions: per-download progress
 * observers are registered on resume and removed on stop, and a private completion broadcast
 * updates a row's status. Both paths look up the row by id in the adapter and redraw only that
 * row. Row callbacks and the long-tap menu call DownloadController and then refresh the list.
 */
package jp.co.weltalin.android.ybrowser

import android.app.DownloadManager
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.Cursor
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.download.list.DownloadGroupData
import jp.co.weltalin.android.ybrowser.dialog.SimpleDialogCreator
import jp.co.weltalin.android.ybrowser.download.DownloadInfo
import jp.co.weltalin.android.ybrowser.download.DownloadObserver
import jp.co.weltalin.android.ybrowser.download.DownloadStateListener
import jp.co.weltalin.android.ybrowser.download.DownloadStatus
import jp.co.weltalin.android.ybrowser.download_list.DownloadListAdapter
import jp.co.weltalin.android.ybrowser.ult.DownloadHistoryLog
import jp.co.weltalin.android.ybrowser.ult.ScreenLogger
import jp.co.weltalin.android.ybrowser.ult.ScreenName
import jp.co.weltalin.android.ybrowser.util.ErrorLogger
import jp.co.weltalin.android.ybrowser.util.IntentHelper
import jp.co.weltalin.android.ybrowser.util.NetworkUtils
import jp.co.weltalin.android.ybrowser.util.PermissionUtils
import jp.co.weltalin.android.ybrowser.util.SnackbarUtils
import jp.co.weltalin.android.ybrowser.util.YfilerLauncher
import jp.co.weltalin.android.ybrowser.util.DownloadFileStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class YBrowserDownloadActivity : AppCompatActivity() {
    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyText: TextView
    private lateinit var permissionDeniedText: TextView
    /**
     * Stays null until refreshListView builds the first adapter, so the progress, status and retry
     * paths do nothing before then.
     */
    private var downloadAdapter: DownloadListAdapter? = null
    private lateinit var downloadHistoryManager: DownloadController
    /**
     * Nullable so onDestroy unregisters only a receiver that was actually registered.
     */
    private var downloadCompleteReceiver: BroadcastReceiver? = null
    private var connectivityReceiver: BroadcastReceiver? = null
    private lateinit var downloadManager: DownloadManager
    private lateinit var logger: DownloadHistoryLog

    /**
     * Both factories target this activity; refreshListView and onNewIntent look for the extra key
     * and value set by createNotificationIntent, so those strings must stay in step.
     */
    companion object intentFactory {
        @JvmStatic
        fun createIntent(context: Context): Intent =
            Intent(context, YBrowserDownloadActivity::class.java).apply {
                action = Intent.ACTION_VIEW
            }

        fun createNotificationIntent(context: Context): Intent =
            Intent(context, YBrowserDownloadActivity::class.java).apply {
                putExtra("key_intent_download_launch_from", "notification")
            }
    }

    fun logScreenView() {
        logger.logImageSearchClick()
    }

    /**
     * Turns off item animations and multi-touch splitting, so frequent progress redraws of single
     * rows do not animate and two rows cannot be tapped at once.
     */
    private fun setupRecyclerView() {
        recyclerView = findViewById(R.id.yb_history_download_list)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.setHasFixedSize(true)
        recyclerView.setMotionEventSplittingEnabled(false)
        recyclerView.itemAnimator = null
    }

    /**
     * Regroups the stored history so that each date bucket appears once. The result follows the
     * reversed order of the stored list. The groups it returns are the same objects returned by
     * getAllDownloads, which are changed in place. A null history gives an empty list.
     */
    private fun loadGroupedHistory(): List<DownloadGroupData> {
        val raw = downloadHistoryManager.getAllDownloads().orEmpty()
        val merged = mutableListOf<DownloadGroupData>()
        val currentTime = System.currentTimeMillis()

        // Groups falling into the same date bucket are merged into the first one
        raw.reversed().forEach { group ->
            val groupType: Int = DownloadGroupData.groupTypeOf(group.date, currentTime)
            var appended = false
            // merged never holds two groups of the same type, because a group is added only when
            // no match was found, so at most one existing group receives the entries.
            merged.forEach { existing ->
                val existingType: Int? = existing.groupType
                if (existingType != null && existingType == groupType) {
                    existing.dailyData.addAll(group.dailyData)
                    appended = true
                }
            }
            if (!appended) {
                // The bucket type is stored on the group so later groups can match against it; a
                // group whose type is still null never matches.
                group.groupType = groupType
                merged.add(group)
            }
        }

        return merged
    }

    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.yb_history_download_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    /**
     * Does nothing for a record without a URL.
     */
    private fun shareLink(itemData: DownloadInfo) {
        val url = itemData.url ?: return
        IntentHelper.shareLink(this, url)
    }

    private fun shareFile(itemData: DownloadInfo) {
        val filePath = getExistingFilePath(itemData)
        if (filePath.isNullOrEmpty()) return
        IntentHelper.shareFile(this, filePath)
    }

    /**
     * Returns the path only when the stored file name still exists in the download store, and
     * returns null otherwise. Both share and open go through this check, so they stop quietly on a
     * missing file.
     */
    private fun getExistingFilePath(itemData: DownloadInfo): String? {
        val fileName = itemData.fileName
        val fileStore = DownloadFileStore(this)
        if (!fileStore.fileExists(fileName, false)) {
            ErrorLogger.logInfo("Don't exists file.")
            return null
        }
        return fileStore.getFilePath(fileName, false)
    }

    private fun openFile(itemData: DownloadInfo) {
        val filePath = getExistingFilePath(itemData)
        if (filePath.isNullOrEmpty()) return
        IntentHelper.openFile(this, filePath)
        logger.logListClick()
    }

    /**
     * Rebuilds the groups from storage and pushes them into the existing adapter rather than
     * making a new one. When the history is empty the adapter is cleared and the list is hidden
     * but keeps its space. The more-options button is rebound afterwards so its menu reflects the
     * new state.
     */
    private fun updateListVisibility() {
        val groups = loadGroupedHistory()
        if (groups.isEmpty()) {
            downloadAdapter?.clear()
            emptyText.visibility = View.VISIBLE
            recyclerView.visibility = View.INVISIBLE
        } else {
            emptyText.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
            downloadAdapter?.setGroups(groups)
            downloadAdapter?.notifyDataSetChanged()
        }
        bindMoreOptionButton()
    }

    /**
     * Receives row actions from DownloadListAdapter. Each callback ignores a null item.
     */
    private val downloadAdapterListener = object : DownloadStateListener {
        // A prepare event from a row starts the download again through retryDownload.
        override fun onPrepare(itemData: DownloadInfo?) {
            retryDownload(itemData)
        }

        // Opens the file only for a completed download; a tap on a row in any other state does
        // nothing here.
        override fun onSuccess(itemData: DownloadInfo?) {
            if (itemData != null && itemData.status == DownloadStatus.DOWNLOAD_COMPLETE) {
                openFile(itemData)
            }
        }

        // This callback brings up the per-item long-tap menu, whose choices depend on the item's
        // status.
        override fun onFailure(itemData: DownloadInfo?) {
            itemData ?: return
            showLongTapDialog(itemData)
        }

        // Asks for confirmation first; the download is cancelled only from the dialog's stop
        // button.
        override fun onCancel(itemData: DownloadInfo?) {
            itemData ?: return
            SimpleDialogCreator.simpleDialog(
                this@YBrowserDownloadActivity,
                R.string.download_cancel_title,
                R.string.download_stop_content_confirm,
                R.string.download_dialog_button_stop,
                R.string.button_cancel,
                {
                    cancelDownload(itemData)
                }
            ).show()
        }
    }

    private fun cancelDownload(itemData: DownloadInfo?) {
        downloadHistoryManager.cancelDownload(downloadManager, itemData)
    }

    /**
     * Cancels first so a running transfer stops before its record is removed, then reloads the
     * whole list.
     */
    private fun deleteItem(itemData: DownloadInfo) {
        cancelDownload(itemData)
        downloadHistoryManager.deleteDownload(itemData.id)
        updateListVisibility()
    }

    /**
     * Queues the download again with a new progress callback. When queuing succeeds and the item
     * is in the current adapter, only that row is redrawn; indexOfId gives -1 when the id is
     * absent.
     */
    private fun retryDownload(itemData: DownloadInfo?) {
        if (itemData == null) {
            ErrorLogger().logError("itemData is null")
            return
        }

        val success = downloadHistoryManager.enqueueDownload(
            downloadManager,
            itemData,
            createProgressCallback()
        )

        if (success) {
            val adapter = downloadAdapter ?: return
            val listPosition = adapter.indexOfId(itemData.id)
            if (listPosition != -1) {
                adapter.notifyItemChanged(listPosition)
            }
        }
    }

    private fun showLongTapDialog(itemData: DownloadInfo) {
        // menusFor returns either three entries or none; with none (none, paused or waiting
        // states) no dialog is shown.
        val menuItems = LongTapMenu.menusFor(itemData.status)
        if (menuItems.isEmpty()) return

        val container =
            LayoutInflater.from(this).inflate(R.layout.dialog_long_tap_download, null)
        val dialog = AlertDialog.Builder(this)
            .setView(container)
            .create()

        container.findViewById<TextView>(R.id.text_title).text = itemData.fileName
        // The layout has three fixed slots; getOrNull passes null for a missing entry so
        // bindMenuItem hides that slot.
        bindMenuItem(dialog, itemData, menuItems.getOrNull(0), container.findViewById(R.id.text_item_first))
        bindMenuItem(dialog, itemData, menuItems.getOrNull(1), container.findViewById(R.id.text_item_second))
        bindMenuItem(dialog, itemData, menuItems.getOrNull(2), container.findViewById(R.id.text_item_third))

        dialog.show()
    }

    private fun bindMenuItem(
        dialog: AlertDialog,
        itemData: DownloadInfo,
        menuItem: LongTapMenu?,
        view: TextView
    ) {
        // Visibility is set before the early return so a slot with no menu entry is hidden.
        view.visibility = if (menuItem == null) View.GONE else View.VISIBLE
        if (menuItem == null) return

        view.text = getString(menuItem.stringResId)
        // Each choice runs its action and then closes the dialog.
        view.setOnClickListener {
            when (menuItem) {
                LongTapMenu.SHARE_LINK -> shareLink(itemData)
                LongTapMenu.SHARE_FILE -> shareFile(itemData)
                LongTapMenu.DELETE_FROM_LIST -> deleteItem(itemData)
                LongTapMenu.CANCEL_DOWNLOAD -> cancelDownload(itemData)
                LongTapMenu.RETRY_DOWNLOAD -> retryDownload(itemData)
            }
            dialog.dismiss()
        }
    }

    /**
     * The listener is set again after every list refresh. The popup is built inside the click
     * handler, so its button states are read at the moment of the tap.
     */
    private fun bindMoreOptionButton() {
        val image = findViewById<View>(R.id.img_more_option)
        image.setOnClickListener { anchor ->
            val width = ViewGroup.LayoutParams.WRAP_CONTENT
            val height = ViewGroup.LayoutParams.WRAP_CONTENT
            val view = layoutInflater.inflate(R.layout.layout_download_more_option, null)
            val popupWindow = PopupWindow(view, width, height)
            popupWindow.isOutsideTouchable = true
            popupWindow.isFocusable = true
            val deleteButton = view.findViewById<TextView>(R.id.text_delete_all)
            // Delete-all is enabled only while the permission-denied text is not showing and the
            // controller reports unfinished downloads.
            deleteButton.isEnabled =
                permissionDeniedText.visibility != View.VISIBLE &&
                        downloadHistoryManager.hasUnfinishedDownloads()
            deleteButton.setOnClickListener {
                popupWindow.dismiss()
                showDeleteAllDialog()
                logger.logDeleteHistoryClick()
            }

            val explorerButton = view.findViewById<View>(R.id.text_open_yfm)
            // The explorer entry appears only when YfilerLauncher reports its app as installed.
            explorerButton.visibility = if (YfilerLauncher.isYfilerInstalled(this)) View.VISIBLE else View.GONE
            explorerButton.setOnClickListener {
                popupWindow.dismiss()
                YfilerLauncher.openYfilerExplorer(this)
                logger.logOpenDirectoryClick()
            }

            popupWindow.showAsDropDown(anchor)
        }
    }

    /**
     * The null argument sits in the negative-button slot; the positive button runs
     * refreshAndClearNotification.
     */
    private fun showDeleteAllDialog() {
        SimpleDialogCreator.simpleDialog(
            this,
            R.string.confirm_title,
            R.string.download_delete_all,
            R.string.ok,
            null,
            {
                refreshAndClearNotification()
            }
        ).show()
    }

    /**
     * Cancels every in-progress download. When the controller still has any download afterwards,
     * it reloads the list and removes notification 200. It stops early only when the in-progress
     * query returns null.
     */
    private fun refreshAndClearNotification() {
        val activeDownloads = cancelInProgressDownloads(downloadManager)
        if (!activeDownloads) return

        if (downloadHistoryManager.hasAnyDownload()) {
            updateListVisibility()
            val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as?
                        NotificationManager
            notificationManager?.cancel(200)
        }
    }

    /**
     * Returns false only when the status query gives null; an empty list still returns true.
     */
    private fun cancelInProgressDownloads(downloadManager: DownloadManager): Boolean {
        val downloads = downloadHistoryManager.getDownloadsByStatus(DownloadStatus.DOWNLOAD_IN_PROGRESS) ?: return false
        for (item in downloads) {
            downloadHistoryManager.cancelDownload(downloadManager, item)
        }
        return true
    }

    /**
     * When the activity was started from the notification, removes notification 200 first; if the
     * notification service is missing, it logs and returns without loading the list.
     */
    private fun refreshListView() {
        val intent = intent
        if (intent.getStringExtra("key_intent_download_launch_from") == "notification") {
            val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
            if (notificationManager == null) {
                ErrorLogger().logError("NotificationManager is null!")
                return
            }
            notificationManager.cancel(200)
        }

        // Purges missing files on the IO dispatcher and then returns to the lifecycle scope's main
        // thread for view work. If the purge throws, it logs and skips the list build.
        lifecycleScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    removeMissingFiles()
                }
            } catch (e: Exception) {
                ErrorLogger.logDebug(e)
                return@launch
            }
            val groups = loadGroupedHistory()
            // A new adapter replaces the previous one on every call, so any row lookups use the
            // rows loaded here.
            downloadAdapter = DownloadListAdapter(
                this@YBrowserDownloadActivity,
                groups,
                downloadAdapterListener
            )
            recyclerView.adapter = downloadAdapter

            val isEmpty = groups.isEmpty()
            emptyText.visibility = if (isEmpty) View.VISIBLE else View.GONE
            recyclerView.visibility = if (isEmpty) View.GONE else View.VISIBLE
            bindMoreOptionButton()
        }
    }

    /**
     * Deletes the records of completed downloads whose files no longer exist in the download
     * store, so the list shows no entries that cannot be opened. It does no UI work, so it can run
     * on the IO dispatcher.
     */
    private fun removeMissingFiles() {
        val fileStore = DownloadFileStore(applicationContext)
        val downloadedItems = downloadHistoryManager.getDownloadsByStatus(DownloadStatus.DOWNLOAD_COMPLETE) ?: return
        for (item in downloadedItems) {
            if (!fileStore.fileExists(item.fileName, false)) {
                downloadHistoryManager.deleteDownload(item.id)
            }
        }
    }

    private fun registerDownloadReceiver() {
        val receiver = createDownloadCompleteReceiver()
        downloadCompleteReceiver = receiver
        // RECEIVER_NOT_EXPORTED means broadcasts sent by other apps are not delivered to this
        // receiver.
        ContextCompat.registerReceiver(
            this,
            receiver,
            IntentFilter("jp.co.weltalin.android.ybrowser.intent.action.DOWNLOADMGR_COMPLETE"),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    private fun registerConnectivityReceiver() {
        connectivityReceiver = createConnectivityReceiver()
        val filter = IntentFilter()
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        registerReceiver(connectivityReceiver, filter)
    }

    /**
     * Reads the status from each completion broadcast. A broadcast without extras counts as a
     * failure for ids -1, which no row matches.
     */
    private fun createDownloadCompleteReceiver(): BroadcastReceiver {
        return  object : BroadcastReceiver() {
            override  fun onReceive(context: Context, intent: Intent) {
                var state = DownloadStatus.DOWNLOAD_FAILED
                var downloadObservedId = -1L
                var downloadId = -1L
                val extras = intent.extras
                if (extras != null) {
                    // Two ids travel in the broadcast: the download manager id identifies the
                    // observer, and download_id identifies the list row.
                    downloadObservedId = extras.getLong("download_manager_id")
                    state = DownloadStatus.findById(extras.getInt("download_status"))
                    downloadId = extras.getLong("download_id")
                }

                // Finished downloads no longer need to be observed
                when (state) {
                    // A complete, failed or cancelled download receives no more progress, so its
                    // observer is removed before the row is updated.
                    DownloadStatus.DOWNLOAD_COMPLETE, DownloadStatus.DOWNLOAD_FAILED, DownloadStatus.DOWNLOAD_CANCEL -> downloadHistoryManager.unregisterObserver(
                        downloadObservedId
                    )
                    else -> {}
                }
                updateStatus(downloadId, state)
            }
        }
    }

    /**
     * Shows a no-internet snackbar on any connectivity change that leaves the device offline;
     * regaining a connection shows nothing.
     */
    private fun createConnectivityReceiver(): BroadcastReceiver {
        return object: BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (!NetworkUtils.isNetworkConnected(this@YBrowserDownloadActivity)) {
                    SnackbarUtils.showSnackbar(
                        this@YBrowserDownloadActivity,
                        R.string.msg_no_internet
                    )
                }
            }
        }
    }

    /**
     * Sizes are stored on the item as decimal strings. For example, total 1048576 and downloaded
     * 524288 become "1048576" and "524288". The row is redrawn only when the id is in the current
     * adapter.
     */
    private fun updateProgress(id: Long, totalSize: Long, downloadedSize: Long) {
        val adapter = downloadAdapter ?: return
        val item = adapter.findById(id) ?: return
        item.setTotalSize(totalSize.toString())
        item.setDownloadedSize(downloadedSize.toString())
        val listPosition = adapter.indexOfId(id)
        if (listPosition != -1) {
            adapter.notifyItemChanged(listPosition)
        }
    }

    /**
     * Each observed download gets its own listener that reads the first row of the download
     * manager cursor.
     */
    private fun createProgressCallback(): DownloadObserver.Listener {
        return object : DownloadObserver.Listener {
            override fun onDownloadChanged(cursor: Cursor?, uri: Uri?, downloadId: Long, downloadManagerId: Long) {
                cursor ?: return
                try {
                    // An empty cursor is closed and ignored.
                    if (!cursor.moveToFirst() || !(cursor.count > 0)) {
                        cursor.close()
                        return
                    }

                    // getColumnIndexOrThrow throws IllegalArgumentException when a column is
                    // missing; the catch below closes the cursor in that case too.
                    val downloadedSize =
                        cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                    val fileSize =
                        cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                    updateProgress(downloadId, fileSize, downloadedSize)
                    cursor.close()
                } catch (e: IllegalArgumentException) {
                    cursor.close()
                }
            }
        }
    }

    /**
     * Changes the status on the adapter's item in place and redraws only its row. Ids not in the
     * adapter are ignored.
     */
    private fun updateStatus(id: Long, status: DownloadStatus) {
        val adapter = downloadAdapter ?: return
        val item = adapter.findById(id) ?: return
        item.status = status
        val listPosition = adapter.indexOfId(id)
        if (listPosition != -1) {
            adapter.notifyItemChanged(listPosition)
        }
    }

    /**
     * Registers a progress observer for every in-progress download, using the record id and the
     * download manager id. Runs from onResume, so observing restarts each time the screen returns.
     */
    private fun resumeProgressTracking() {
        val downloads = downloadHistoryManager.getDownloadsByStatus(DownloadStatus.DOWNLOAD_IN_PROGRESS) ?: return
        for (item in downloads) {
            downloadHistoryManager.registerObserver(item.id, item.downloadManagerId)
                .setListener(createProgressCallback())
        }
    }

    /**
     * Unregisters by download manager id, the same key the completion receiver uses.
     */
    private fun stopInProgressTracking() {
        val downloads = downloadHistoryManager.getDownloadsByStatus(DownloadStatus.DOWNLOAD_IN_PROGRESS) ?: return
        for (item in downloads) {
            downloadHistoryManager.unregisterObserver(item.downloadManagerId)
        }
    }

    /**
     * The controller, views and download manager are set up before any receiver is registered,
     * because the receivers and the onResume work use them. Without storage permission, only the
     * permission request is made here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_download)
        val appContext = applicationContext
        downloadHistoryManager = DownloadController(appContext)
        setupToolbar()
        setupRecyclerView()
        emptyText = findViewById(R.id.text_download_items_empty)
        permissionDeniedText = findViewById(R.id.text_download_permission_denied)
        downloadManager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        logger = DownloadHistoryLog(applicationContext)
        findViewById<View>(R.id.yb_history_download_btn_back).setOnClickListener(
            View.OnClickListener { view: View ->
                onBackClicked(view)
            }
        )
        if (PermissionUtils.hasStoragePermission(appContext)) {
            registerConnectivityReceiver()
            registerDownloadReceiver()
        } else {
            PermissionUtils.requestWriteStoragePermission(
                this,
                PermissionUtils.PermitType.DOWNLOAD_LIST.requestCode
            )
        }

        ScreenLogger.builder()
            .setSpaceId("SPACE_ID_PLACEHOLDER")
            .setScreenName(ScreenName.DOWNLOAD_LST)
            .setContext(this)
            .sendScreenView()
    }

    /**
     * Unregisters only the receivers that were created, since either field can still be null.
     */
    override fun onDestroy() {
        downloadCompleteReceiver?.let { unregisterReceiver(it) }
        connectivityReceiver?.let { unregisterReceiver(it) }
        super.onDestroy()
    }

    /**
     * When an already open activity is reached again from the notification, only notification 200
     * is removed; the list is not reloaded here.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if ("notification" == intent.getStringExtra("key_intent_download_launch_from")) {
            val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
            if (notificationManager == null) {
                ErrorLogger().logError("NotificationManager is null!")
                return
            }
            notificationManager.cancel(200)
        }
    }

    /**
     * On grant, only the download receiver is registered and the list is loaded. On denial, the
     * permission-denied text is shown, which also disables delete-all in the more-options popup.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PermissionUtils.PermitType.DOWNLOAD_LIST.requestCode) {
            val permitted = PermissionUtils.allGranted(grantResults)
            if (permitted) {
                registerDownloadReceiver()
                refreshListView()
            } else {
                permissionDeniedText.visibility = View.VISIBLE
            }
        }
    }


    /**
     * Each resume checks permission again, reloads the list when it is granted, and restarts
     * progress observers.
     */
    override fun onResume() {
        super.onResume()

        refreshPermissionState()
        logger.sendViewLog()
        resumeProgressTracking()
    }

    override fun onStop() {
        super.onStop()

        stopInProgressTracking()
    }

    /**
     * Permission is checked on every resume, so a grant made outside the app shows up here. The
     * denied text is hidden but keeps its space.
     */
    private fun refreshPermissionState() {
        val downloadListPermitted =
            PermissionUtils.hasStoragePermission(applicationContext)
        if (downloadListPermitted) {
            permissionDeniedText.visibility = View.INVISIBLE
            refreshListView()
        } else {
            permissionDeniedText.visibility = View.VISIBLE
        }
    }

    /**
     * Menu order in each list sets which of the three dialog slots an entry fills.
     */
    enum class LongTapMenu(val stringResId: Int) {
        SHARE_LINK(R.string.context_menu_share_link),
        SHARE_FILE(R.string.context_menu_share_file),
        DELETE_FROM_LIST(R.string.delete_from_list),
        CANCEL_DOWNLOAD(R.string.cancel_download),
        RETRY_DOWNLOAD(R.string.retry_download);

        companion object {
            /**
             * The when covers every DownloadStatus value as an expression, so a new status needs
             * its own branch here.
             */
            fun menusFor(status: DownloadStatus): List<LongTapMenu> {
                return when (status) {
                    DownloadStatus.DOWNLOAD_COMPLETE -> listOf(
                        SHARE_LINK,
                        SHARE_FILE,
                        DELETE_FROM_LIST
                    )
                    DownloadStatus.DOWNLOAD_IN_PROGRESS -> listOf(
                        CANCEL_DOWNLOAD,
                        SHARE_LINK,
                        DELETE_FROM_LIST
                    )
                    DownloadStatus.DOWNLOAD_CANCEL, DownloadStatus.DOWNLOAD_FAILED -> listOf(
                        RETRY_DOWNLOAD,
                        SHARE_LINK,
                        DELETE_FROM_LIST
                    )
                    DownloadStatus.DOWNLOAD_NONE, DownloadStatus.DOWNLOAD_PAUSE, DownloadStatus.DOWNLOAD_WAITING -> emptyList()
                }
            }
        }
    }
}
