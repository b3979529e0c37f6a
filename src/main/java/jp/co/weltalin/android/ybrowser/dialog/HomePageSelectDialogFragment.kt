package jp.co.weltalin.android.ybrowser.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.browser.PageInfoDialogHelper
import jp.co.weltalin.android.ybrowser.touchicon.TouchIconLoader
import jp.co.weltalin.android.ybrowser.util.SnackbarUtils

/**
 * Lets the user set the current page as the home page or pick a bookmark instead.
 */
class HomePageSelectDialogFragment : DialogFragment() {

    interface OnPageSelectListener {
        fun onPageSelected(url: String)

        fun onBookmarkSelected()
    }

    companion object {
        fun show(
            fragmentActivity: FragmentActivity,
            args: Bundle?,
            onItemClickListener: OnPageSelectListener
        ) {
            val fragment = HomePageSelectDialogFragment().apply {
                arguments = args
                // The listener is not part of the arguments, so it is not restored if the fragment
                // is recreated.
                listener = onItemClickListener
            }
            fragment.show(fragmentActivity.supportFragmentManager, "HomePageSelectDialogFragment")
        }

    }

    private var listener: OnPageSelectListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val fragmentActivity = requireActivity()

        val builder = AlertDialog.Builder(fragmentActivity)
        val layout = fragmentActivity.layoutInflater.inflate(R.layout.dialog_home_page_select, null)

        // タイトル
        val title = arguments?.getString("EXTRA_CURRENT_TITLE")
        val textPageTitle = layout.findViewById<TextView>(R.id.text_page_title)
        textPageTitle.text = title

        // URL
        val url = arguments?.getString("EXTRA_CURRENT_URL")
        val textUrl = layout.findViewById<TextView>(R.id.text_page_url)
        textUrl.text = PageInfoDialogHelper.shortenUrl(url)

        // FavIcon
        TouchIconLoader.loadIcon(
            fragmentActivity,
            url
        ) { bitmap -> fragmentActivity.runOnUiThread { layout.findViewById<ImageView>(R.id.img_favicon).setImageBitmap(bitmap) } }

        // 現在のページ
        val layoutCurrentPage = layout.findViewById<View>(R.id.layout_current_page)
        layoutCurrentPage.setOnClickListener {
            // Without a URL, a snackbar explains the page cannot be used and the dialog stays
            // open.
            if (url == null) {
                SnackbarUtils.showSnackbar(activity, R.string.message_cannot_set_this_page)
                return@setOnClickListener
            }
            listener?.onPageSelected(url)
            dismissAllowingStateLoss()
        }

        // ブックマークから選ぶ
        val layoutBookmarkSelect = layout.findViewById<View>(R.id.layout_bookmark_select)
        // Choosing a bookmark does not dismiss here; that is left to the listener.
        layoutBookmarkSelect.setOnClickListener { listener?.onBookmarkSelected() }

        builder.setView(layout)
        return builder.create()
    }

    override fun onPause() {
        super.onPause()
        // Dismissed on every pause, so the dialog never survives the app going to the background.
        dismissAllowingStateLoss()
    }
}
