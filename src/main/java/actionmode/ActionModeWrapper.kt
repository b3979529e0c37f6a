package actionmode

import android.view.ActionMode
import android.view.View

/**
 * The result may be originalActionMode itself, so object identity does not show whether any
 * wrapping happened.
 */
interface ActionModeWrapper {
    /**
     * Wrap the actionMode [originalActionMode]
     * @param originalView the view the actionMode belongs to
     * @param originalActionMode the original actionMode
     * @param callback the callback
     * @param type the type of the action mode
     * @return the wrapped actionMode or the [originalActionMode]
     */
    fun wrapActionMode(
        originalView: View, originalActionMode: ActionMode?, callback: ActionMode.Callback?, type: Int
    ): ActionMode?
}
