/*
 * Makes the launch_inquiry view inside a given root open a fixed support form in the browser. An
 * optional callback, such as a click log, runs after the launch.
 */
package jp.co.weltalin.android.ybrowser.setting.helper

import android.net.Uri
import android.view.View
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.common.IntentFactory

object InquiryLinkInitializer {

    /**
     * Nothing happens if the view or its context is null. The callback runs only after
     * startActivity returns without throwing.
     */
    private fun launchInquiry(optional: () -> Unit, view: View?) {
        view?.also {
            val context = it.context
            if (context != null) {
                val url = Uri.parse("https://support.example/form/s/dirbrowser")
                val intent = IntentFactory.createBrowserIntentWithOptions(context, url)
                context.startActivity(intent)
                optional()
            }
        }
    }

    fun invoke(rootView: View, optional: () -> Unit = InquiryLinkInitializerNoOp) {
        rootView.findViewById<View>(R.id.launch_inquiry).setOnClickListener { launchInquiry(optional, it) }
    }
}
