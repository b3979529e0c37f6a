package app.listener

import android.content.DialogInterface
import android.view.KeyEvent

/**
 * Callbacks of the app's dialog fragments (BaseCustomDialogFragment, CommonDialogFragment). The
 * host activity or the target fragment implements the ones it needs; requestCode tells the
 * dialogs apart.
 */
interface DialogClickListener {
    /** The positive button. */
    fun onClick(dialog: DialogInterface?, requestCode: Int)
}

/** The negative button. */
interface Logger {
    fun onClick(dialog: DialogInterface?, requestCode: Int)
}

interface DialogKeyListener {
    fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent, requestCode: Int): Boolean
}

/** The dialog was cancelled (back key, outside touch). */
interface FirstListener {
    fun onCancelled(requestCode: Int)
}

/** The dialog was dismissed, whatever closed it. */
interface SecondListener {
    fun onDismissed(requestCode: Int)
}

/** A dismiss listener taken from the host when it is attached. */
interface DismissCallback : SecondListener

interface CheckChangeListener {
    fun onChecked(checked: Boolean, requestCode: Int)
}

interface ItemListener {
    fun onItemSelected(dialog: DialogInterface?, position: Int, requestCode: Int)
}

interface MultiChoiceListener {
    fun onMultiChoiceChanged(position: Int, checked: Boolean, requestCode: Int)
}

interface SingleChoiceListener {
    fun onSingleChoiceSelected(position: Int, requestCode: Int)
}
