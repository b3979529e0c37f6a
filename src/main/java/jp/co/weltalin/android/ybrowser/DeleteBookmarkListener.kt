package jp.co.weltalin.android.ybrowser

/** Handles the result of the delete bookmark dialog. */
internal class DeleteBookmarkListener(
    private val activity: YBrowserBrowserMainActivity
) : (Boolean) -> Unit {

    override fun invoke(deleted: Boolean) {
        // If nothing was deleted, neither the message nor the bookmark flag changes.
        if (deleted) {
            activity.showSnackbar(R.string.bookmark_deleted)
            activity.browserManager.setBookmarked(false)
        }
    }
}
