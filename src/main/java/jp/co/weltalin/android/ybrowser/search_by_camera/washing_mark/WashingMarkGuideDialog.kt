/*
 * Alert-style dialog that explains either the new or the old style of washing marks, depending on
 * type. Callers set type before showing the dialog. It is saved to the instance state by enum name
 * and restored in onCreate, so a recreated dialog shows the same content. onCreateDialog fills the
 * title, message and illustration of a custom layout for that type, bolds one highlighted phrase
 * inside the message, and wraps the layout in an AlertDialog.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.washing_mark

import android.app.Dialog
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.search_by_camera.washing_mark.data.WashingMark

class WashingMarkGuideDialog : DialogFragment() {
    var type: WashingMark.Type = WashingMark.Type.NEW

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The string is the one onSaveInstanceState stored from type.name, so valueOf maps it back
        // to the same constant.
        savedInstanceState?.getString(KEY_TYPE)?.let { type = WashingMark.Type.valueOf(it) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_TYPE, type.name)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Without a context there is nothing to inflate, so the base dialog is returned.
        val context = context ?: return super.onCreateDialog(savedInstanceState)
        // The root is null because the AlertDialog, not a parent view, hosts this layout.
        val view = LayoutInflater.from(context).inflate(R.layout.fragment_washing_mark_guide_dialog, null)

        val textTitle = view.findViewById<TextView>(R.id.text_title)
        val textMessage = view.findViewById<TextView>(R.id.text_message)
        val imageWashingMark = view.findViewById<ImageView>(R.id.image_washing_mark)
        // Any other Type leaves the layout's default title, message and image.
        when (type) {
            WashingMark.Type.NEW -> {
                textTitle.setText(getString(R.string.washing_mark_dialog_title_new))
                val message = getString(R.string.washing_mark_dialog_message_new)
                val boldMessage = getString(R.string.washing_mark_dialog_message_new_highlight)
                // BufferType.SPANNABLE keeps the bold span attached to the displayed text.
                textMessage.setText(makeMessageBold(message, boldMessage), TextView.BufferType.SPANNABLE)
                imageWashingMark.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.img_new_washing_mark_n))
            }
            WashingMark.Type.OLD -> {
                textTitle.setText(getString(R.string.washing_mark_dialog_title_old))
                val message = getString(R.string.washing_mark_dialog_message_old)
                val boldMessage = getString(R.string.washing_mark_dialog_message_old_highlight)
                textMessage.setText(makeMessageBold(message, boldMessage), TextView.BufferType.SPANNABLE)
                imageWashingMark.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.img_old_washing_mark_n))
            }
            else -> {}
        }

        // The layout supplies its own close text, so the AlertDialog gets no buttons.
        view.findViewById<View>(R.id.text_close).setOnClickListener { dismissAllowingStateLoss() }

        return AlertDialog.Builder(context).setView(view).create()
    }

    /**
     * Bolds the first occurrence of boldMessage within message; e.g. message "wash gently" with
     * boldMessage "gently" gives start 5 and a span from 5 to 11. SPAN_EXCLUSIVE_INCLUSIVE means
     * text inserted at the span's end would be bold too.
     */
    private fun makeMessageBold(message: String, boldMessage: String): SpannableString {
        return SpannableString(message).apply {
            val start = message.indexOf(boldMessage)
            setSpan(StyleSpan(Typeface.BOLD), start, start + boldMessage.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        }
    }

    companion object {
        val TAG: String = WashingMarkGuideDialog::class.java.simpleName
        private const val KEY_TYPE = "washing_mark_guide_type"
    }
}
