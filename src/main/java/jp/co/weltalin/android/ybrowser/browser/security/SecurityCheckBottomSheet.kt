/*
 * Shows a bottom sheet summarizing a page's security state. The companion show() skips work when a
 * sheet with the same tag already exists, then passes the URL, state and an inverted page-check
 * flag as arguments. onViewCreated reads them back and dismisses when any is missing or the URL
 * has no host. Otherwise it fills in the host, the state's text and icon, and toggles the optional
 * rows. Close and page-info taps dismiss and log through MainLogger, and a page-info tap also
 * posts a WebViewEvent on the default EventBus.
 */
package jp.co.weltalin.android.ybrowser.browser.security

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.browser.event.SecurityCheckPopupEvent
import jp.co.weltalin.android.ybrowser.browser.event.WebViewEvent
import jp.co.weltalin.android.ybrowser.security.SecurityChecker
import jp.co.weltalin.android.ybrowser.MainLogger
import java.net.URI
import org.greenrobot.eventbus.EventBus

class SecurityCheckBottomSheet : BottomSheetDialogFragment() {

    companion object {
        /**
         * showNow commits synchronously, so a second call right after finds the fragment by tag
         * and returns. hidePageCheck is stored negated under EXTRA_CAN_SHOW_PAGE_CHECK.
         */
        fun show(
            activity: FragmentActivity,
            url: String?,
            securityState: SecurityCheckPopupEvent,
            hidePageCheck: Boolean
        ) {
            val tag = SecurityCheckBottomSheet::class.java.name
            if (activity.supportFragmentManager.findFragmentByTag(tag) != null) {
                // すでに表示されていたら表示しない
                return
            }
            SecurityCheckBottomSheet().apply {
                arguments = bundleOf(
                    "EXTRA_URL" to url,
                    "EXTRA_STATE" to securityState,
                    "EXTRA_CAN_SHOW_PAGE_CHECK" to !hidePageCheck
                )
            }.showNow(activity.supportFragmentManager, tag)
        }
    }

    override fun getTheme(): Int = R.style.BottomSheetDialogThemeN

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_security_bottom_sheet, container, false)
    }

    /**
     * dismissAllowingStateLoss does not throw if the fragment's state was already saved, unlike
     * dismiss().
     */
    private fun onCloseButtonClick(ultMenuLogger: MainLogger, view: View) {
        dismissAllowingStateLoss()
        ultMenuLogger.logSecurityDialogClose()
    }

    private fun onPageInfoClick(ultMenuLogger: MainLogger, view: View) {
        dismissAllowingStateLoss()
        ultMenuLogger.logSecurityDialogPageInfo()
        EventBus.getDefault().post(WebViewEvent.showPageInfo(WebViewEvent.From.DIALOG))
    }

    /**
     * API 33 and later use the typed getSerializable overload. Older versions use the untyped one,
     * where the safe cast yields null for a wrong type.
     */
    private fun getSecurityState(): SecurityCheckPopupEvent? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            arguments?.getSerializable("EXTRA_STATE", SecurityCheckPopupEvent::class.java)
        else
            arguments?.getSerializable("EXTRA_STATE") as? SecurityCheckPopupEvent
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        val dialog = dialog
        // The sheet behavior calls below need a BottomSheetDialog, so any other dialog type is
        // closed instead.
        if (dialog !is BottomSheetDialog) {
            dismissAllowingStateLoss()
            return
        }

        dialog.setDismissWithAnimation(true)
        // 3: expanded state
        dialog.behavior.setState(3)
        dialog.behavior.setSkipCollapsed(true)

        val url = arguments?.getString("EXTRA_URL")
        val securityState = getSecurityState()
        // getBoolean returns false for a missing key, so null here means the arguments bundle
        // itself is absent.
        val canShowPageCheck = arguments?.getBoolean("EXTRA_CAN_SHOW_PAGE_CHECK")
        if (url.isNullOrEmpty() || securityState == null || canShowPageCheck == null) {
            dismissAllowingStateLoss()
            return
        }

        // A malformed URL makes the URI constructor throw. dismissAllowingStateLoss returns Unit,
        // so "return dismissAllowingStateLoss()" closes the sheet and exits in one step.
        val uri = try {
            URI(url)
        } catch (e: Exception) {
            return dismissAllowingStateLoss()
        }
        val host = uri.host ?: return dismissAllowingStateLoss()

        // A single logger instance is captured by both click listeners below.
        val ultMenuLogger = MainLogger(requireContext())

        view.findViewById<TextView>(R.id.text_url).text = host
        view.findViewById<TextView>(R.id.text_security).run {
            text = getString(securityState.stringResId)
            setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(requireContext(), securityState.drawableId),
                null,
                null,
                null
            )
        }
        // The detail message appears only for the NOT_SECURE state; every other state hides it.
        view.findViewById<View>(R.id.text_message_detail).visibility =
            if (securityState == SecurityCheckPopupEvent.NOT_SECURE) View.VISIBLE else View.GONE

        // Visibility follows SecurityChecker.isKnownSafe on the full URL, not just the host.
        view.findViewById<View>(R.id.text_security_check).visibility =
            if (SecurityChecker.isKnownSafe(url)) View.VISIBLE else View.GONE
        // This reuses the banner's ".go.jp" host test and also requires that show() was not asked
        // to hide the page check.
        view.findViewById<View>(R.id.text_government).visibility = when {
            BannerBraraLiaView.isGovernmentDomain(uri) && canShowPageCheck -> View.VISIBLE
            else -> View.GONE
        }

        view.findViewById<View>(R.id.image_close).setOnClickListener { onCloseButtonClick(ultMenuLogger, it) }
        view.findViewById<View>(R.id.layout_page_info).setOnClickListener { onPageInfoClick(ultMenuLogger, it) }
    }
}
