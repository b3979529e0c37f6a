/*
 * Bottom sheet that lets the user replace the washing mark chosen for one category. create packs
 * the category name and the mark id into the arguments. onViewCreated rebuilds the item from them,
 * lists that category's marks plus a trailing null, and hands the list to WashingMarkEditAdapter
 * with the current mark as the selected one. A tap dismisses the sheet and asks viewModel to swap
 * the old item for the new one. viewModel is read when the view is created, to set the wash-note
 * checkboxes, and again in onDismiss, which writes the checkbox states back and logs the before
 * and after list positions.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.washing_mark

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.search_by_camera.washing_mark.data.WashingMark
import jp.co.weltalin.android.ybrowser.search_by_camera.washing_mark.data.WashingMarkConfirmItem
import app.camera.logging.WashingMarkLog

class WashingMarkEditBottomSheetDialog : BottomSheetDialogFragment() {
    private var checkBoxNeutralDetergent: CheckBox? = null
    private var checkBoxLaundryNet: CheckBox? = null
    var viewModel: WashingMarkConfirmViewModel? = null

    /**
     * category, posBefore and posAfter are kept here so that onDismiss can log them.
     */
    private var category: WashingMark.Category? = null
    private var posBefore: Int? = null
    private var posAfter: Int? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_washing_mark_edit, container, false)
    }

    /**
     * Returns null when the category name is missing or unknown, which makes onViewCreated dismiss
     * the sheet; the mark is looked up by id and may itself be null.
     */
    private fun getArgumentWashingConfirmItem(): WashingMarkConfirmItem? {
        val category = WashingMark.Category.findByName(arguments?.getString(ARG_WASHING_CATEGORY_NAME)) ?: return null
        val mark = WashingMark.findById(arguments?.getInt(ARG_WASHING_MARK_ID))
        return WashingMarkConfirmItem(category, mark)
    }

    /**
     * Example: a category with marks A, B and C yields [A, B, C, null], so the "no mark" choice is
     * always last.
     */
    private fun makeWashingMarkList(category: WashingMark.Category): ArrayList<WashingMark?> {
        val list: ArrayList<WashingMark?> = ArrayList()
        list.addAll(WashingMark.findByCategory(category))
        // the trailing null entry stands for "no mark"
        list.add(null)
        return list
    }

    override fun getTheme() = R.style.SimilarPersonBottomSheetDialogTheme

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The sheet behaviour set below needs a BottomSheetDialog; with any other dialog the sheet
        // dismisses itself.
        val dialog = dialog as? BottomSheetDialog
        if (dialog == null) {
            dismissAllowingStateLoss()
            return
        }
        dialog.dismissWithAnimation = true
        // The sheet opens fully expanded, and with skipCollapsed it goes straight to hidden when
        // dragged down instead of stopping at the collapsed height.
        dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        dialog.behavior.skipCollapsed = true

        view.findViewById<View>(R.id.button_close).setOnClickListener { dismissAllowingStateLoss() }

        val argument = getArgumentWashingConfirmItem()
        if (argument == null) {
            dismissAllowingStateLoss()
            return
        }

        category = argument.category
        // Shadows the property with a non-null local so the title, the lambda and the list code
        // below can use it directly.
        val category = category ?: return
        view.findViewById<TextView>(R.id.text_title).text =
            getString(R.string.washing_mark_edit_title, getString(category.fullTitleResId))

        val markList = makeWashingMarkList(category)
        val adapter = WashingMarkEditAdapter(argument.mark) { mark ->
            dismissAllowingStateLoss()
            // posAfter is the chosen mark's index in markList, e.g. picking B from [A, B, C, null]
            // gives 1; the view model receives both the original item and the new one so that it
            // can swap them.
            posAfter = markList.indexOf(mark)
            viewModel?.replaceWashingMark(argument, WashingMarkConfirmItem(category, mark))
        }
        view.findViewById<RecyclerView>(R.id.recycler_washing_mark).adapter = adapter

        // posAfter starts equal to posBefore, so closing without a pick logs no change; a null
        // current mark gives the last index, 3 in the example above.
        posBefore = markList.indexOf(argument.mark)
        posAfter = posBefore
        adapter.submitList(markList)

        view.findViewById<View>(R.id.layout_wash_note).apply {
            // The note is shown only for wash categories, but both checkboxes are bound either
            // way, so onDismiss writes their values back even when they are hidden.
            visibility = if (category.isWashCategory()) View.VISIBLE else View.GONE
            checkBoxNeutralDetergent = findViewById<CheckBox>(R.id.checkbox_neutral_detergent).apply {
                isChecked = viewModel?.checkNeutralDetergent?.value ?: false
            }
            checkBoxLaundryNet = findViewById<CheckBox>(R.id.checkbox_laundry_net).apply {
                isChecked = viewModel?.checkLaundryNet?.value ?: false
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // Checkbox states are copied to viewModel only here, on dismiss, not while they are being
        // toggled.
        checkBoxNeutralDetergent?.let { checkBox ->
            viewModel?.checkNeutralDetergent?.value = checkBox.isChecked
        }
        checkBoxLaundryNet?.let { checkBox ->
            viewModel?.checkLaundryNet?.value = checkBox.isChecked
        }

        // Logging needs a context, so it is skipped when the fragment is already detached.
        val context: Context = context ?: return
        WashingMarkLog(context).logEditMarkEvent(category, posBefore, posAfter)
    }

    companion object {
        private const val ARG_WASHING_CATEGORY_NAME = "arg_washing_category_name"
        private const val ARG_WASHING_MARK_ID = "arg_washing_mark_id"

        /**
         * The arguments carry a name and an id rather than objects, so they survive fragment
         * recreation; getArgumentWashingConfirmItem turns them back into values.
         */
        fun create(item: WashingMarkConfirmItem): WashingMarkEditBottomSheetDialog {
            return WashingMarkEditBottomSheetDialog().apply {
                arguments = bundleOf(
                    ARG_WASHING_CATEGORY_NAME to item.category.name,
                    ARG_WASHING_MARK_ID to item.mark?.id
                )
            }
        }
    }
}
