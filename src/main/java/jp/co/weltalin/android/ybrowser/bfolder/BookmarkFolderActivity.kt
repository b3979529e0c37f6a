/*
 * Shows a bookmark folder as a pop-up overlay with its bookmarks laid out in paged grids. onCreate
 * reads the folder id from the launching intent and loads the folder and its items from
 * BookmarkRepository. If the id, the folder or its items are missing, it shows a toast and
 * finishes. Otherwise it fills a ViewPager2 and keeps currentPosition and the page indicator in
 * step with the selected page. The grid fragments call back into openFolder, openLink,
 * logBookmarkPageView and logReadMore. Every exit path goes through hideAndFinish, which hides the
 * contents before finishing.
 */
package jp.co.weltalin.android.ybrowser.bfolder

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2
import app.binding.BookmarkFolderBinding
import app.bookmarkfolder.BookmarkFolderPagerAdapter
import app.bookmarkfolder.BookmarkFolderShortcutLog
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.YBrowserBrowserActivity
import jp.co.weltalin.android.ybrowser.YBrowserBrowserMainActivity
import jp.co.weltalin.android.ybrowser.bookmark.database.BookmarkRepository
import jp.co.weltalin.android.ybrowser.ult.ScreenLogger
import jp.co.weltalin.android.ybrowser.ult.ScreenName

class BookmarkFolderActivity : AppCompatActivity() {

    /**
     * Inflated in onCreate before any early return, because hideAndFinish reads it even when setup
     * fails.
     */
    lateinit var binding: BookmarkFolderBinding

    /**
     * Index of the pager page now selected, written by onPageSelected. It is used to turn a cell
     * position within a page into an index across all pages.
     */
    private var currentPosition: Int = 0

    /**
     * Assigned only after the folder and its items are found. logBookmarkPageView and logReadMore
     * read it.
     */
    private lateinit var logger: BookmarkFolderShortcutLog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContentView, or the window feature is rejected.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        binding = BookmarkFolderBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Turns off the default window transition, so playEntryAnimation is the only visible entry
        // effect.
        overridePendingTransition(0, 0)

        // Yields -1 when the extra is absent or the intent is null, and isMissing treats that as
        // no folder.
        val folderId = getFolderIdExtra(intent)
        if (isMissing(folderId)) {
            showToastAndFinish(R.string.bfolder_has_no_folder_info)
            return
        }

        ScreenLogger.builder()
            .screenName(ScreenName.BOOKMARK_EDIT)
            .context(this)
            .sendScreenView()

        val pageIndicator = findViewById<BookmarkFolderIndicator>(R.id.folder_bookmark_grid_pager_indicator)

        // A tap anywhere on the outer container closes the overlay.
        binding.container.setOnClickListener(::onCloseClick)
        binding.contentsArea.setOnClickListener(::ignoreClick)
        binding.folderOpenInAppIcon.setOnClickListener { onOpenFolderClick(folderId, it) }

        val bookmarkRepository = BookmarkRepository(this)
        // A valid-looking id can still point to a deleted folder, so a null result ends the screen
        // with the same message.
        val currentFolder = bookmarkRepository.getItemById(folderId)
        if (currentFolder == null) {
            showToastAndFinish(R.string.bfolder_has_no_folder_info)
            return
        }

        val bookmarkList = bookmarkRepository.queryItemsInFolder(folderId)
        if (bookmarkList.isEmpty()) {
            showToastAndFinish(R.string.bfolder_has_no_bookmark)
            return
        }

        binding.folderTitleText.text = currentFolder.title
        val adapter = BookmarkFolderPagerAdapter(this, folderId, bookmarkList)
        binding.folderBookmarkGridPager.adapter = adapter
        // Only onPageSelected matters here. It stores the page and moves the indicator's checked
        // dot to match.
        binding.folderBookmarkGridPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {}
            override fun onPageScrollStateChanged(p0: Int) {}

            override fun onPageSelected(position: Int) {
                currentPosition = position
                pageIndicator?.setCurrentPosition(currentPosition)
            }
        })

        logger = BookmarkFolderShortcutLog(this)
        logger.sendShortcutView(bookmarkList.size)

        // Creates one indicator dot per pager page and checks the first.
        pageIndicator?.setItemCount(adapter.itemCount)
    }

    override fun onStart() {
        super.onStart()

        // onStart runs every time the activity becomes visible, so the pop-in replays when the
        // user returns to it.
        playEntryAnimation()
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        // Leaving via Home or a similar action finishes the overlay instead of leaving it in the
        // background.
        hideAndFinish()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        hideAndFinish()
    }

    // Consumes clicks on the contents so they don't reach the closing container
    private fun ignoreClick(view: View) {
    }

    private fun onOpenFolderClick(folderId: Long, view: View) {
        openFolderInBrowser(folderId)
        val logger = BookmarkFolderShortcutLog(this)
        logger.sendOpenClick()
    }

    /**
     * Fades from 0 to 1 alpha while scaling from 20% to full size around the view centre over 200
     * ms. fillAfter keeps the final, fully shown state.
     */
    private fun playEntryAnimation() {
        binding.contentsArea.visibility = View.VISIBLE
        val animationSet = AnimationSet(true)
        animationSet.duration = 200
        animationSet.fillAfter = true
        animationSet.addAnimation(AlphaAnimation(0f, 1f))
        animationSet.addAnimation(ScaleAnimation(0.2f, 1f, 0.2f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f))
        binding.contentsArea.startAnimation(animationSet)
    }

    private fun showToastAndFinish(@StringRes resId: Int) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show()
        hideAndFinish()
    }

    private fun hideAndFinish() {
        // Hides the contents first so they are not drawn while the activity finishes.
        binding.contentsArea.visibility = View.GONE
        finish()
    }

    private fun getFolderIdExtra(intent: Intent?): Long {
        return intent?.getLongExtra(INTENT_KEY_FOLDER_ID, -1L) ?: -1L
    }

    /**
     * The intent is built with the main activity class, but setClass then replaces the target, so
     * only YBrowserBrowserActivity is launched. CLEAR_TOP removes activities above an existing
     * instance in the task. runCatching swallows launch failures, so a failed start does nothing.
     */
    private fun openFolderInBrowser(folderId: Long) {
        val intent = Intent(this, YBrowserBrowserMainActivity::class.java)
        intent.setClass(this, YBrowserBrowserActivity::class.java)
        intent.action = "jp.co.weltalin.android.ybrowser.notification.search.NotificationSearchController.bfolder"
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.putExtra("key_bookmark_folder_id", folderId)
        kotlin.runCatching {
            startActivity(intent)
        }
    }

    private fun onCloseClick(view: View) {
        hideAndFinish()
    }

    /**
     * A null URL is ignored. setPackage limits the VIEW intent to this app's own activities, so no
     * other browser is offered.
     */
    private fun openUrl(url: String?) {
        if (url == null) {
            return
        }
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        intent.setPackage(packageName)
        kotlin.runCatching {
            startActivity(intent)
        }
    }

    /**
     * Called from the grid for folder cells and for the read-more cell. An id of -1 ends the
     * screen with a toast rather than launching.
     */
    fun openFolder(folderId: Long) {
        if (isMissing(folderId)) {
            showToastAndFinish(R.string.bfolder_has_no_folder_info)
            return
        }
        openFolderInBrowser(folderId)
    }

    fun openLink(url: String?) {
        openUrl(url)
    }

    /**
     * Example: on the second page (currentPosition 1), the cell at position 4 is logged as 1 * 12
     * + 4 = 16.
     */
    fun logBookmarkPageView(position: Int) {
        // index across all pages, 12 items per page
        val pos = currentPosition * 12 + position
        logger.sendItemClick(pos)
    }

    fun logReadMore() {
        logger.sendMoreClick()
    }

    companion object {
        /**
         * The same key is written by createIntent and read by getFolderIdExtra.
         */
        private const val INTENT_KEY_FOLDER_ID = "intent_key_folder_id"

        /**
         * -1 is the sentinel returned by getFolderIdExtra when no id was passed.
         */
        private fun isMissing(folderId: Long): Boolean {
            return folderId == -1L
        }

        /**
         * Builds the launch intent for this screen. The folder id goes under the key that onCreate
         * reads back.
         */
        fun createIntent(
            context: Context,
            folderId: Long
        ): Intent {
            val intent = Intent(context, BookmarkFolderActivity::class.java)
            intent.action = Intent.ACTION_VIEW
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.putExtra(INTENT_KEY_FOLDER_ID, folderId)
            return intent
        }
    }
}
