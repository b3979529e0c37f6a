/*
 * Shows a loading dialog for the current location and reports to the listener either a timeout
 * five seconds after the dialog is built or a press of the cancel button. The timer subscription
 * is held in a CompositeDisposable, which is disposed when the dialog is dismissed or the fragment
 * detaches, so closing the dialog early stops the timeout.
 */
package jp.co.weltalin.android.ybrowser.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import java.util.concurrent.TimeUnit
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.util.ErrorLogger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

/**
 * [現在地]の読み込み中状態を示すダイアログを表示する。
 * 読み込み中状態を解除するには該当のダイアログをdismissする
 */
class LocationCurrentLoadingDialogFragment: DialogFragment() {

    companion object {
        fun newInstance(listener: LoadingListener): LocationCurrentLoadingDialogFragment {
            return LocationCurrentLoadingDialogFragment().apply {
                this.listener = listener
            }
        }
    }

    interface LoadingListener {
        fun onTimeout()
        fun onCancel()
    }

    /**
     * Set only by newInstance and not kept in the arguments, so an instance rebuilt by the system
     * has a null listener and both callbacks are skipped.
     */
    private var listener: LoadingListener? = null

    private val disposables = CompositeDisposable()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // 5秒経過したらタイムアウトを通知する
        val observable = Completable.timer(5, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        // The timer completes on the main thread after five seconds and calls onTimeout there; any
        // error goes to ErrorLogger instead of the listener.
        observable.subscribe({ listener?.onTimeout() }, ErrorLogger::error).addTo(disposables)

        return AlertDialog.Builder(requireContext(), R.style.SettingAlertDialogStyleN)
                .setView(R.layout.layout_dialog_loading_current_location)
                .setNegativeButton(R.string.cancel) { _, _ ->
                    listener?.onCancel()
                }
                .create()
                .apply {
                    // Disposing on dismiss cancels a pending timer, so onTimeout cannot fire after
                    // the dialog has closed, whether by cancel or otherwise.
                    setOnDismissListener { disposables.dispose() }
                }
    }

    override fun onDetach() {
        super.onDetach()
        // Also disposes here to cover removal of the fragment without a dismiss callback.
        disposables.dispose()
    }
}
