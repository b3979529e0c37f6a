// Stand-in for the YConnect SDK's progress dialog: shows the "Message" argument while a flow runs.
package jp.co.weltalin.yconnect.sso

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

class ServiceItem : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        isCancelable = false
        return AlertDialog.Builder(requireContext())
            .setMessage(arguments?.getString("Message"))
            .create()
    }

    companion object {
        @JvmStatic
        fun newInstance(): ServiceItem = ServiceItem()
    }
}
