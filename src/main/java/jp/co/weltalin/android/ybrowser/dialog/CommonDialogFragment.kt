/*
 * Builds and shows a general-purpose alert dialog whose title, message, checkbox and item list are
 * all driven by a Bundle of arguments. Callers fill a Builder, which packs its fields into that
 * Bundle under fixed keys and attaches it to a new fragment before showing it. When the fragment
 * is attached, it looks for callback interfaces on the host context first and the target fragment
 * second. setupView then reveals only the views whose arguments are present, and picks a plain,
 * single-choice or multi-choice list from the stored choice mode. Clicks and check changes are
 * forwarded to whichever listeners were found, each tagged with the request code.
 */
package jp.co.weltalin.android.ybrowser.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.dialog.BaseCustomDialogFragment
import app.listener.CheckChangeListener
import app.listener.DialogClickListener
import app.listener.DismissCallback
import app.listener.FirstListener
import app.listener.ItemListener
import app.listener.Logger
import app.listener.MultiChoiceListener
import app.listener.SecondListener
import app.listener.SingleChoiceListener
import jp.co.weltalin.android.ybrowser.R

open class CommonDialogFragment : BaseCustomDialogFragment() {
    companion object Factory {
        fun create(context: Context): Builder {
            return Builder(context)
        }
    }

    /**
     * These four are set in onAttach and cleared in onDetach; each stays null when neither the
     * context nor the target fragment implements its interface, and the matching event is then
     * silently dropped.
     */
    private var checkChangeListener: CheckChangeListener? = null
    private var singleChoiceListener: SingleChoiceListener? = null
    private var multiChoiceListener: MultiChoiceListener? = null
    private var itemListener: ItemListener? = null

    class Builder(private val context: Context) {
        private var title: String? = null
        private var customTitle: String? = null
        private var message: String? = null
        private var positiveText: String? = null
        private var negativeText: String? = null
        private var checkboxText: String? = null
        private var items: Array<String>? = null
        private var checkedMultiItems: BooleanArray? = null
        /**
         * Defaults to 0, so a single-choice list opens with its first row checked unless a
         * negative value is stored.
         */
        private var checkedItem: Int = 0
        /**
         * Read back in setupView to choose how the item list is built; with the default
         * CHOICE_MODE_NONE, a tap on a row notifies itemListener and closes the dialog.
         */
        private var choiceMode: Int = ListView.CHOICE_MODE_NONE
        private var requestCode: Int = 0

        @Suppress("UNCHECKED_CAST")
        private fun buildArguments(): Bundle {
            return Bundle().apply {
                putCharSequence("dialog_title", title)
                putCharSequence("dialog_custom_message", message)
                putCharSequence("dialog_positive_button_text", positiveText)
                putCharSequence("dialog_negative_button_text", negativeText)
                putCharSequence("dialog_custom_title", customTitle)
                putCharSequence("dialog_checkbox_text", checkboxText)
                // The cast is only unchecked at compile time: String implements CharSequence, so
                // the array can be stored as a CharSequence array.
                putCharSequenceArray("dialog_items", items as Array<CharSequence>?)
                putBooleanArray("dialog_checked_multi_items", checkedMultiItems)
                putInt("dialog_choice_mode", choiceMode)
                putInt("dialog_checked_item", checkedItem)
                putInt("dialog_request_code", requestCode)
            }
        }

        fun setTitle(title: String?): Builder {
            this.title = title
            return this
        }

        fun setTitleRes(titleId: Int): Builder {
            return setTitle(context.getString(titleId))
        }

        fun setMessage(message: String?): Builder {
            this.message = message
            return this
        }

        fun setMessageRes(messageId: Int): Builder {
            return setMessage(context.getString(messageId))
        }

        fun setPositiveButton(text: String?): Builder {
            this.positiveText = text
            return this
        }

        fun setPositiveButtonRes(textId: Int): Builder {
            return setPositiveButton(context.getString(textId))
        }

        fun setRequestCode(requestCode: Int): Builder {
            this.requestCode = requestCode
            return this
        }

        fun showInActivity(activity: FragmentActivity) {
            // runCatching swallows any exception from building or showing, so the caller gets no
            // signal that the dialog did not appear.
            runCatching { build().showDialog(activity.supportFragmentManager) }
        }

        fun showIn(fragmentManager: FragmentManager) {
            runCatching { build().showDialog(fragmentManager) }
        }

        /**
         * Only the arguments carry the configuration, which lets the fragment rebuild the same
         * dialog after it is recreated from those arguments.
         */
        fun build(): CommonDialogFragment {
            val fragmentInstance = CommonDialogFragment()
            val args = buildArguments()
            fragmentInstance.arguments = args
            return fragmentInstance
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Each attach step prefers the host context over this target fragment, so when both
        // implement an interface, the context receives the callbacks.
        val target = targetFragment
        attachFourthListener(context, target)
        attachThirdListener(context, target)
        attachSingleChoiceListener(context, target)
        attachMultiChoiceListener(context, target)
        attachItemListener(context, target)
        attachFirstListener(context, target)
        attachSecondListener(context, target)
        // This runs after attachSecondListener, so when the context or target implements both
        // SecondListener and DismissCallback, this is the later call to setDismissListener.
        attachDismissListener(context, target)
        attachCheckChangeListener(context, target)
    }

    private fun attachCheckChangeListener(context: Context, target: Fragment?) {
        when {
            context is CheckChangeListener -> checkChangeListener = context
            target is CheckChangeListener -> checkChangeListener = target
        }
    }

    private fun attachDismissListener(context: Context, target: Fragment?) {
        when {
            context is DismissCallback -> setDismissListener(context)
            target is DismissCallback -> setDismissListener(target)
        }
    }

    private fun attachFourthListener(context: Context, target: Fragment?) {
        when {
            context is DialogClickListener -> setPositiveListener(context)
            target is DialogClickListener -> setPositiveListener(target)
        }
    }

    private fun attachSingleChoiceListener(context: Context, target: Fragment?) {
        when {
            context is SingleChoiceListener -> singleChoiceListener = context
            target is SingleChoiceListener -> singleChoiceListener = target
        }
    }

    private fun attachMultiChoiceListener(context: Context, target: Fragment?) {
        when {
            context is MultiChoiceListener -> multiChoiceListener = context
            target is MultiChoiceListener -> multiChoiceListener = target
        }
    }

    private fun attachItemListener(context: Context, target: Fragment?) {
        when {
            context is ItemListener -> itemListener = context
            target is ItemListener -> itemListener = target
        }
    }

    private fun attachFirstListener(context: Context, target: Fragment?) {
        when {
            context is FirstListener -> setCancelListener(context)
            target is FirstListener -> setCancelListener(target)
        }
    }

    private fun attachSecondListener(context: Context, target: Fragment?) {
        when {
            context is SecondListener -> setDismissListener(context)
            target is SecondListener -> setDismissListener(target)
        }
    }

    private fun attachThirdListener(context: Context, target: Fragment?) {
        when {
            context is Logger -> setNegativeListener(context)
            target is Logger -> setNegativeListener(target)
        }
    }

    /**
     * The positive and negative listeners and the four fields are cleared here, so the dialog
     * holds no reference to a detached host.
     */
    override fun onDetach() {
        setPositiveListener(null)
        setNegativeListener(null)
        singleChoiceListener = null
        multiChoiceListener = null
        itemListener = null
        checkChangeListener = null
        super.onDetach()
    }

    override fun getLayoutResId() = R.layout.dialog_common

    override fun setupView(view: View?, builder: AlertDialog.Builder) {
        // Without a view there is nothing to populate, so all optional parts stay as the layout
        // declares them.
        view ?: return

        // Each optional section below is made visible only when its argument is non-null and
        // non-empty; an empty string is treated the same as an absent one.
        getCustomTitle()?.takeIf(CharSequence::isNotEmpty)?.run {
            view.findViewById<TextView>(R.id.text_dialog_title)?.also { messageView ->
                messageView.visibility = View.VISIBLE
                messageView.text = this
            }
        }

        getDialogArgs()?.getCharSequence("dialog_custom_message")?.takeIf(CharSequence::isNotEmpty)?.run {
            view.findViewById<TextView>(R.id.text_dialog_message)?.also { messageView ->
                messageView.visibility = View.VISIBLE
                messageView.text = this
            }
        }
        // The check-change listener is attached only when checkbox text is given, so a hidden
        // checkbox never reports changes.
        getDialogArgs()?.getCharSequence("dialog_checkbox_text")?.takeIf(CharSequence::isNotEmpty)?.run {
            view.findViewById<CheckBox>(R.id.checkbox_dialog)?.also { checkbox ->
                checkbox.visibility = View.VISIBLE
                checkbox.text = this
                checkbox.setOnCheckedChangeListener(this@CommonDialogFragment::onCheckChanged)
            }
        }
        // An empty items array is treated like no items at all, and the list view keeps its layout
        // visibility.
        getDialogArgs()?.getCharSequenceArray("dialog_items")?.takeUnless { it.isEmpty() }?.run {
            view.findViewById<ListView>(R.id.list_view_dialog)?.also { listView ->
                listView.visibility = View.VISIBLE
                getDialogArgs()?.apply {
                    val choiceMode = getInt("dialog_choice_mode")
                    listView.choiceMode = choiceMode
                    // Any choice mode other than these three is still applied to the list view,
                    // but no adapter or click handler is set.
                    when (choiceMode) {
                        ListView.CHOICE_MODE_NONE -> setupItemList(listView, this@run)
                        ListView.CHOICE_MODE_SINGLE -> setupSingleChoiceList(listView, this@run)
                        ListView.CHOICE_MODE_MULTIPLE -> setupMultiChoiceList(listView, this@run)
                    }
                }
            }
        }
    }

    private fun setupMultiChoiceList(listView: ListView, items: Array<CharSequence>) {
        // The same array is given to the adapter and to the click handler, so updates made on
        // click are seen by the adapter when it redraws rows.
        val checkedArray = getDialogArgs()?.getBooleanArray("dialog_checked_multi_items")
        listView.adapter = MultiChoiceAdapter(items, listView, checkedArray, requireContext())
        listView.setOnItemClickListener { parent, view, position, id ->
            onMultiItemClick(checkedArray, listView, parent, view, position, id)
        }
    }

    private fun onMultiItemClick(posArray: BooleanArray?, listView: ListView, parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        posArray?.also {
            // Writing the new state back into the array keeps MultiChoiceAdapter.getView from
            // restoring the old check when a scrolled row is redrawn; with no array, only the
            // listener is told.
            posArray[position] = listView.isItemChecked(position)
        }
        multiChoiceListener?.onMultiChoiceChanged(position, listView.isItemChecked(position), getRequestCode())
    }

    private fun setupItemList(listView: ListView, items: Array<CharSequence>) {
        listView.adapter = ArrayAdapter(requireContext(), R.layout.item_dialog_list, android.R.id.text1, items)
        listView.setOnItemClickListener(this@CommonDialogFragment::onItemClick)
    }

    private fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        // The listener is notified before dismiss, so it still receives the live dialog instance.
        itemListener?.onItemSelected(dialog, position, getRequestCode())
        dismiss()
    }

    private fun setupSingleChoiceList(listView: ListView, items: Array<CharSequence>) {
        listView.adapter = ArrayAdapter(requireContext(), R.layout.item_dialog_single_choice, android.R.id.text1, items)
        // Unlike the plain list, a single-choice tap only reports the position and leaves the
        // dialog open.
        listView.setOnItemClickListener(this@CommonDialogFragment::onSingleChoiceClick)

        // The early return happens only when there are no arguments; a missing key reads as 0 and
        // checks the first row.
        val checkedPosition = getDialogArgs()?.getInt("dialog_checked_item") ?: return
        if (checkedPosition < 0) {
            return
        }
        listView.setItemChecked(checkedPosition, true)
        listView.setSelection(checkedPosition)
    }

    private fun onSingleChoiceClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        // The check state is managed by the ListView's single-choice mode, so only the position
        // and request code are forwarded.
        singleChoiceListener?.onSingleChoiceSelected(position, getRequestCode())
    }

    private fun onCheckChanged(button: CompoundButton, checked: Boolean) {
        checkChangeListener?.onChecked(checked, getRequestCode())
    }

    /**
     * Pushes the stored checked state into the ListView whenever a row is drawn, so the list
     * reflects the array rather than only the view's own state.
     */
    class MultiChoiceAdapter(
        sequences: Array<CharSequence>,
        private val listView: ListView,
        private val checked: BooleanArray?,
        context: Context
    ) : ArrayAdapter<CharSequence>(context, R.layout.item_dialog_multi_choice, android.R.id.text1, sequences) {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // getOrNull treats positions past the end of the array as unchecked; with 3 items and
            // checked = [true], rows 1 and 2 draw unchecked.
            listView.setItemChecked(position, checked?.getOrNull(position) ?: false)
            return super.getView(position, convertView, parent)
        }
    }
}
