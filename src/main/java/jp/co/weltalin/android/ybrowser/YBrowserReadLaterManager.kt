/*
 * Keeps a single shared manager that reads and writes read-later entries in the browser database
 * and runs the flow for saving the current page. Both database handles are opened once when the
 * instance is built and handed to every YBrowserReadLaterData call. Adding a page goes through a
 * storage check, then an optional confirmation dialog, then StoreMemoHtmlHelper. That helper's
 * callbacks drive a progress dialog and a snackbar result.
 */
package jp.co.weltalin.android.ybrowser

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import jp.co.weltalin.android.ybrowser.bookmark.SortReadLaterAdapter
import jp.co.weltalin.android.ybrowser.browser.event.ReadLaterEvent
import jp.co.weltalin.android.ybrowser.common.StorageChecker
import jp.co.weltalin.android.ybrowser.dialog.SimpleDialogCreator
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.screenshot_share.ScreenshotSnackbar
import jp.co.weltalin.android.ybrowser.setting.helper.HelperCategory
import jp.co.weltalin.android.ybrowser.setting.helper.HelperDetailActivity
import jp.co.weltalin.android.ybrowser.ult.bookmark.ScreenMemoDialogLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

class YBrowserReadLaterManager private constructor(context: Context) {

    companion object {
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): YBrowserReadLaterManager {
            // Synchronized, so concurrent first calls build only one instance. Only the first
            // caller's context is used to get the database helper; contexts passed later are
            // ignored.
            var manager = instance
            if (manager == null) {
                manager = YBrowserReadLaterManager(context)
                instance = manager
            }
            return manager
        }

        private var instance: YBrowserReadLaterManager? = null
    }

    private val dbHelper: BrowserDbHelper = BrowserDbHelper.getInstance(context)
    /**
     * If opening the database throws, the handle stays null for the life of the singleton. That
     * null is passed on unchanged to the YBrowserReadLaterData methods.
     */
    private val writableDb: SQLiteDatabase? = try {
        dbHelper.writableDatabase
    } catch (t: Throwable) {
        null
    }
    private val readableDb: SQLiteDatabase? = try {
        dbHelper.readableDatabase
    } catch (t: Throwable) {
        null
    }

    /**
     * Returns true only when data is non-null and its save reports true. Null data returns false
     * without touching the database.
     */
    fun isMarkedReadLater(data: YBrowserReadLaterData?): Boolean = data?.save(writableDb) == true

    /**
     * Same pattern as above, but it deletes the entry. It is false for null data or a failed
     * delete.
     */
    fun isReadLater(data: YBrowserReadLaterData?): Boolean = data?.delete(writableDb) == true

    fun isReadLaterSaved(context: Context): Boolean = YBrowserReadLaterData.CREATOR.deleteAll(context, writableDb)

    /**
     * The count query runs on the IO dispatcher. The callback then runs on the scope's own
     * dispatcher, and it is skipped if the scope is cancelled first.
     */
    fun loadAllCount(scope: CoroutineScope, callback: (Int) -> Unit) {
        scope.launch {
            val count = withContext(Dispatchers.IO) {
                YBrowserReadLaterData.CREATOR.count(readableDb)
            }
            callback(count)
        }
    }

    /**
     * The query result is copied into a new mutable list, so callers can reorder or remove items
     * without touching the source.
     */
    fun listReadLater(sortType: SortReadLaterAdapter.SortType, orderType: SortReadLaterAdapter.OrderType): MutableList<YBrowserReadLaterData> =
        YBrowserReadLaterData.CREATOR.queryAll(sortType, orderType, readableDb).toMutableList()

    /**
     * Null data is silently ignored.
     */
    fun updateReadLater(data: YBrowserReadLaterData?, read: Boolean) {
        data?.updateRead(writableDb, read)
    }

    fun showAddDialog(activity: FragmentActivity, webView: WebView, mainActivitySnackbar: ScreenshotSnackbar?) {
        checkAddable(activity) { isAddable ->
            if (isAddable) {
                val settingsPreference = AppPreferences(activity)
                // Once the user has opted out of the dialog, saving starts immediately with no
                // confirmation.
                if (settingsPreference.isReadLaterAddDialogHidden) {
                    startStoreMemoHtml(activity, webView, mainActivitySnackbar)
                } else {
                    // ULT
                    val logger = ScreenMemoDialogLogger(activity.applicationContext).apply {
                        sendScreenMemoAddView()
                    }
                    val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_add_read_later, null)
                    val noMoreMessage = dialogView.findViewById<CheckBox>(R.id.CheckBoxReadLaterNoMore)
                    // The flag is written on every toggle, not only on OK. Cancel and back-press
                    // both reset it to false, so the opt-out only sticks when the user confirms
                    // with OK.
                    noMoreMessage.setOnCheckedChangeListener { _, isChecked ->
                        settingsPreference.isReadLaterAddDialogHidden = isChecked
                    }

                    val dialog = AlertDialog.Builder(activity, R.style.SettingAlertDialogStyleN).apply {
                        setView(dialogView)
                        setPositiveButton(R.string.button_ok) { _, _ ->
                            logger.sendScreenMemoAddPositiveClick() // ULT
                            startStoreMemoHtml(activity, webView, mainActivitySnackbar)
                        }
                        setNegativeButton(R.string.button_cancel) { _, _ ->
                            logger.sendScreenMemoAddNegativeClick() // ULT
                            settingsPreference.isReadLaterAddDialogHidden = false
                        }
                        setOnCancelListener {
                            settingsPreference.isReadLaterAddDialogHidden = false
                        }
                    }.create()
                    dialog.show()
                }
            }
        }
    }

    /**
     * Checks free space on the data directory. When storage is insufficient, it shows the error
     * dialog and reports false. Otherwise it reports true, and nothing is saved on false.
     */
    private fun checkAddable(
        activity: FragmentActivity,
        callback: (Boolean) -> Unit
    ) {
        val path = Environment.getDataDirectory().absolutePath
        StorageChecker.checkInsufficientStorage(activity, path) {
            if (it) {
                showSaveErrorDialog(activity)
            }
            callback(!it)
        }
    }

    /**
     * Without a snackbar there is no result feedback. On success, the message's action posts
     * ReadLaterEvent.launch() on the default EventBus so a subscriber can open the list.
     */
    private fun showCaptureResult(screenshotSnackbar: ScreenshotSnackbar?, result: Boolean) {
        screenshotSnackbar?.let {
            if (!result) {
                it.showMessageResource(R.string.read_later_capture_failed)
            } else {
                it.showMessageResource(
                    R.string.read_later_captured,
                    R.string.display,
                    View.OnClickListener { view ->
                        EventBus.getDefault().post(ReadLaterEvent.launch())
                    }
                )
            }
        }
    }

    /**
     * A title, a message and a close button; nothing is attached to the close action.
     */
    private fun showSaveErrorDialog(activity: FragmentActivity) {
        SimpleDialogCreator.simpleDialog(
            activity,
            R.string.title_save_screen_failed_alert_dialog,
            R.string.message_save_screen_failed_alert_dialog,
            R.string.general_dialog_button_close,
            null
        ).show()
    }

    /**
     * The progress dialog cannot be cancelled, so it stays up until onComplete or onError
     * dismisses it. It is only shown once the helper calls onStart.
     */
    private fun startStoreMemoHtml(activity: FragmentActivity, webView: WebView, screenshotSnackbar: ScreenshotSnackbar?) {
        val progressDialog = AlertDialog.Builder(activity)
            .setView(R.layout.dialog_read_later_add_progress)
            .setCancelable(false)
            .create()

        try {
            // The error callback supplies a string resource for the snackbar. Its action opens the
            // help screen for the CONVENIENT_FEATURE category.
            StoreMemoHtmlHelper(
                webView,
                dbHelper,
                onStart = {
                    progressDialog.show()
                },
                onComplete = {
                    progressDialog.dismiss()
                    showCaptureResult(screenshotSnackbar, it)
                },
                onError = {
                    progressDialog.dismiss()

                    screenshotSnackbar?.showMessageResource(
                        it,
                        R.string.setting_info_help,
                        View.OnClickListener {
                            activity.startActivity(
                                HelperDetailActivity.createIntent(
                                    activity,
                                    HelperCategory.CONVENIENT_FEATURE.index
                                )
                            )
                        }
                    )
                }
            ).store(activity)
        } catch (e: RuntimeException) {
            // the helper may throw while setting up; do not leave the progress dialog open
            progressDialog.dismiss()
        }
    }
}
