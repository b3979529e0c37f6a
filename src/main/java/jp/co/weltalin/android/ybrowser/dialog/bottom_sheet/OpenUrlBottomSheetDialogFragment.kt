/*
 * Shows a bottom sheet for a single URL, with a caption, a sub caption and an icon, on top of the
 * shared WebBottomSheet behaviour. The companion packs the caller's values into the fragment
 * arguments and shows the sheet at once. setUp later reads them back into the lateinit fields that
 * the overridden getters return, and a blank URL closes the sheet before any event is sent.
 */
package jp.co.weltalin.android.ybrowser.dialog.bottom_sheet

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.ult.UltConst

class OpenUrlBottomSheetDialogFragment : WebBottomSheet() {

    companion object {

        private val TAG = OpenUrlBottomSheetDialogFragment::class.java.simpleName

        fun show(
            manager: FragmentManager,
            url: String,
            text: String,
            subText: String,
            @DrawableRes faviconResId: Int? = null,
            fullHeight: Boolean = false
        ) {
            OpenUrlBottomSheetDialogFragment()
                .apply {
                    arguments = bundleOf(
                        "url" to url,
                        "text" to text,
                        "sub_text" to subText,
                        "favicon_id" to faviconResId,
                        "full_height" to fullHeight
                    )
                }
                .showNow(manager, TAG)
        }
    }

    private val faviconIdLazy by lazy {
        // A missing or null favicon comes back from getInt as 0, so 0 means no icon and the
        // launcher icon is used instead.
        arguments?.getInt("favicon_id")?.takeIf { it != 0 } ?: R.drawable.ic_launcher
    }

    private val fullHeightLazy by lazy {
        arguments?.getBoolean("full_height") ?: false
    }

    private lateinit var url: String
    private lateinit var text: String
    private lateinit var subText: String

    override val ultEventName: UltConst
        get() = UltConst.EVENT_NAME_BOTTOM_SHEET_OPEN_URL_PREFIX
    override val iconResId: Int get() = faviconIdLazy
    override val isFullHeight: Boolean get() = fullHeightLazy
    override val webViewUrl: String get() = this.url
    /**
     * The page loaded in the sheet and the target URL are the same address.
     */
    override val targetUrl: String get() = this.url
    override val displaySubText: String get() = this.subText
    override val displayText: String get() = this.text

    /**
     * The fields are lateinit, so the getters above throw if they are read before this runs. Each
     * missing argument becomes an empty string rather than null.
     */
    override fun setUp(context: Context) {
        this.url = arguments?.getString("url") ?: ""
        this.text = arguments?.getString("text") ?: ""
        this.subText = arguments?.getString("sub_text") ?: ""

        // A URL made only of spaces also counts as blank and dismisses the sheet, which skips the
        // tracking event.
        if (url.isBlank()) {
            dismissAllowingStateLoss()
            return
        }

        tracker?.sendEvent()
    }
}
