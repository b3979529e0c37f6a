// Stand-in for the YConnect SDK's error dialog: a title, a message and up to two buttons; the host
// activity hears of them through ErrorDialogListener.
package jp.co.weltalin.yconnect.sso

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import java.io.Serializable

class ErrorDialogFragment : DialogFragment() {

    data class ErrorDialogConfig(
        val code: Int,
        val message: String? = null,
        val title: String? = null,
        val positiveButtonTitle: String? = "OK",
        val negativeButtonTitle: String? = null,
        val neutralButtonTitle: String? = null,
    ) : Serializable

    /**
     * Positive button: onErrorDialogButtonClick; negative button or cancel: onErrorDialogDismissed
     * (a cancel first tells onErrorDialogCancelled). A BaseLoginActivity host also hears retry,
     * closed, and support (the neutral button).
     */
    interface ErrorDialogListener {
        fun onErrorDialogButtonClick(errorDialogFragment: ErrorDialogFragment) {}
        fun onErrorDialogDismissed(errorDialogFragment: ErrorDialogFragment) {}
        fun onErrorDialogCancelled(fragment: ErrorDialogFragment) {}
    }

    val errorDialogConfig: ErrorDialogConfig
        get() = requireArguments().getSerializable(ARG_CONFIG) as ErrorDialogConfig

    private val listener get() = activity as? ErrorDialogListener

    private val loginScreen get() = activity as? BaseLoginActivity

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val config = errorDialogConfig
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(config.title)
            .setMessage(config.message)
            .setPositiveButton(config.positiveButtonTitle) { _, _ ->
                listener?.onErrorDialogButtonClick(this)
                loginScreen?.onErrorDialogRetry(this)
            }
        config.negativeButtonTitle?.let { title ->
            builder.setNegativeButton(title) { _, _ ->
                listener?.onErrorDialogDismissed(this)
                loginScreen?.onErrorDialogClosed(this)
            }
        }
        config.neutralButtonTitle?.let { title ->
            builder.setNeutralButton(title) { _, _ -> loginScreen?.onErrorDialogSupportRequested(this) }
        }
        return builder.create()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.onErrorDialogCancelled(this)
        listener?.onErrorDialogDismissed(this)
        loginScreen?.onErrorDialogClosed(this)
    }

    companion object {
        private const val ARG_CONFIG = "error_dialog_config"

        @JvmStatic
        fun show(fragmentManager: FragmentManager, className: String, errorDialogConfig: ErrorDialogConfig) {
            ErrorDialogFragment().apply {
                arguments = Bundle().apply { putSerializable(ARG_CONFIG, errorDialogConfig) }
            }.show(fragmentManager, className)
        }
    }
}
