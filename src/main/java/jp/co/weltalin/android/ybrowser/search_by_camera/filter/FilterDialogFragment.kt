/*
 * Shows one dialog for either the gender filter or the price filter of camera-search results, then
 * reports the user's choice to the fragment that opened it. A caller builds the fragment with
 * makeGenderFilter or makePriceFilter, which store the filter type and current value in the
 * arguments, and then calls show with the target fragment. onCreateDialog reads the type back and
 * builds the matching dialog. OK forwards the chosen value to the target if it implements
 * OnFilterListener, and Cancel reports nothing.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.filter

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.CheckedTextView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import jp.co.weltalin.android.ybrowser.R

class FilterDialogFragment : DialogFragment() {

    interface OnFilterListener {
        fun onGenderChanged(index: Int)
        fun onPriceChanged(priceFilter: PriceFilter)
    }

    /**
     * Set in onCreateDialog. It stays null when the target fragment does not implement the
     * interface, and then OK reports nothing.
     */
    private var onFilterListener: OnFilterListener? = null

    @SuppressLint("InflateParams")
    private fun createGenderFilterDialog(context: Context): Dialog {
        val adapter = LayoutInflater.from(context).inflate(R.layout.dialog_gender_filter, null)
        val allView = adapter.findViewById<CheckedTextView>(R.id.gender_filter_dialog_all)
        val menView = adapter.findViewById<CheckedTextView>(R.id.gender_filter_dialog_men)
        val ladiesView = adapter.findViewById<CheckedTextView>(R.id.gender_filter_dialog_ladies)

        val selectItem = fun(
            itemView: CheckedTextView,
            selected: Boolean,
        ) {
            itemView.isSelected = selected
            itemView.isChecked = selected
        }

        // Clears all three items before checking one, so exactly one option stays marked.
        val select = fun(
            itemView: CheckedTextView
        ) {
            selectItem(allView, false)
            selectItem(menView, false)
            selectItem(ladiesView, false)
            selectItem(itemView, true)
        }

        // index starts from the arguments and is changed by the click listeners below. OK sends
        // whatever value it holds when pressed.
        var index = arguments?.getInt(INDEX_KEY) ?: 0
        // An index that matches none of the three options leaves every item unchecked, yet OK
        // still reports that index unchanged.
        when (index) {
            GenderFilter.ALL.index -> select(allView)
            GenderFilter.MEN.index -> select(menView)
            GenderFilter.LADIES.index -> select(ladiesView)
        }

        allView.setOnClickListener {
            index = GenderFilter.ALL.index
            select(allView)
        }
        menView.setOnClickListener {
            index = GenderFilter.MEN.index
            select(menView)
        }
        ladiesView.setOnClickListener {
            index = GenderFilter.LADIES.index
            select(ladiesView)
        }

        return AlertDialog.Builder(context, R.style.SettingAlertDialogStyleN)
            .setView(adapter)
            .setPositiveButton(R.string.button_ok) { di, _ ->
                onFilterListener?.onGenderChanged(index)
                di.dismiss()
            }
            .setNegativeButton(R.string.button_cancel) { di, _ ->
                di.cancel()
            }
            .create()
    }

    @SuppressLint("InflateParams")
    private fun createPriceFilterDialog(context: Context): Dialog {
        val adapter = LayoutInflater.from(context).inflate(R.layout.dialog_price_filter, null)
        val numericFormatter = PriceFormatter()
        // Missing arguments or a missing parcelable fall back to a default PriceFilter.
        val priceFilter = getPriceFilter(arguments)
        val beginPrice = priceFilter.begin
        val endPrice = priceFilter.end
        val beginPriceText = adapter.findViewById<TextView>(R.id.price_begin_text)
        val endPriceText = adapter.findViewById<TextView>(R.id.price_end_text)
        beginPriceText.text = numericFormatter.addUnit(beginPrice)
        // -1 is shown as the no-limit label instead of a formatted price, both here and in the
        // slider listener.
        endPriceText.text =
            if (endPrice == -1) getString(R.string.price_filter_without_limit) else numericFormatter.addUnit(
                endPrice
            )

        val sliderBar = adapter.findViewById<SliderBar>(R.id.slider_price_filter)
        // The slider starts at the stored bounds. Its listener only refreshes the two labels while
        // dragging, and the filter is built from the slider only when OK is pressed.
        sliderBar.setRange(beginPrice, endPrice)
        sliderBar.setOnSliderChangedListener(object : SliderBar.OnSliderChangedListener {
            override fun onBeginValueChanged(value: Int) {
                beginPriceText.text = numericFormatter.addUnit(value)
            }

            override fun onEndValueChanged(value: Int) {
                endPriceText.text =
                    if (value == -1) getString(R.string.price_filter_without_limit) else numericFormatter.addUnit(
                        value
                    )
            }
        })
        return AlertDialog.Builder(context, R.style.SettingAlertDialogStyleN)
            .setView(adapter)
            .setPositiveButton(R.string.button_ok) { di, _ ->
                val (beginProgress, endProgress) = sliderBar.getProgressValue()
                onFilterListener?.onPriceChanged(PriceFilter(beginProgress, endProgress))
                di.dismiss()
            }
            .setNegativeButton(R.string.button_cancel) { di, _ ->
                di.cancel()
            }
            .create()
    }

    private fun getPriceFilter(arguments: Bundle?): PriceFilter {
        return arguments?.getParcelable(PRICE_FILTER_KEY) ?: PriceFilter()
    }

    private fun isGenderFilter(arguments: Bundle?): Boolean {
        // With no arguments, getInt is never called and fromIndex gets null. With a missing key,
        // Bundle.getInt returns 0. Both cases end up as GENDER.
        return FilterType.fromIndex(arguments?.getInt(FILTER_TYPE_KEY)) == FilterType.GENDER
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Without an attached context, the base class's default dialog is returned instead of a
        // filter dialog.
        val context = context ?: return super.onCreateDialog(savedInstanceState)
        onFilterListener = targetFragment as? OnFilterListener
        return if (isGenderFilter(arguments)) {
            createGenderFilterDialog(context)
        } else {
            createPriceFilterDialog(context)
        }
    }

    fun show(targetFragment: Fragment) {
        setTargetFragment(targetFragment, REQUEST_CODE)
        // If the target has no fragment manager, nothing is shown, although the target fragment
        // has already been set.
        val manager = targetFragment.fragmentManager ?: return
        show(manager, FilterDialogFragment::class.java.simpleName)
    }

    enum class FilterType {
        GENDER,
        PRICE;

        companion object {
            // Falls back to GENDER when no type matches the index
            fun fromIndex(index: Int?): FilterType {
                // Matches by enum ordinal, the same value the factory methods store, so reordering
                // the constants changes how stored types are read.
                for (type in values()) {
                    if (index != null && type.ordinal == index) {
                        return type
                    }
                }
                return GENDER
            }
        }
    }

    companion object {
        private const val REQUEST_CODE = 0
        private const val FILTER_TYPE_KEY = "filter_type"
        private const val INDEX_KEY = "index"
        private const val PRICE_FILTER_KEY = "price_filter_key"

        @JvmStatic
        fun makeGenderFilter(index: Int) = FilterDialogFragment().also {
            it.arguments = bundleOf(
                FILTER_TYPE_KEY to FilterType.GENDER.ordinal,
                INDEX_KEY to index
            )
        }

        fun makePriceFilter(priceFilter: PriceFilter) = FilterDialogFragment().also {
            it.arguments = bundleOf(
                FILTER_TYPE_KEY to FilterType.PRICE.ordinal,
                PRICE_FILTER_KEY to priceFilter
            )
        }
    }
}
