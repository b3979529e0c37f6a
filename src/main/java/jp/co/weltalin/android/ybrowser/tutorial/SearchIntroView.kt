/*
 * A card showing a widget preview image, a title radio button, a description and a selection
 * border, all filled from SearchIntroView styleable attributes. setChecked keeps the radio and the
 * border in step, and setOnCheckedListener turns a click anywhere on the card into a check.
 */
package jp.co.weltalin.android.ybrowser.tutorial

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.cardview.widget.CardView
import jp.co.weltalin.android.ybrowser.R

class SearchIntroView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {

    private val introImage: ImageView
    private val radioTitle: RadioButton
    private val selectBorder: View

    init {
        View.inflate(context, R.layout.view_widget_intro, this)
        // Indices follow the attribute order in R.styleable.SearchIntroView: 0 image, 1
        // description, 2 title; a missing image yields 0.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SearchIntroView, 0, 0)
        val image = typedArray.getResourceId(0, 0)
        val description = typedArray.getString(1)
        val title = typedArray.getString(2)
        // Recycled once all three values are read, before the typed array could be used again.
        typedArray.recycle()
        selectBorder = findViewById(R.id.view_select_border)
        introImage = findViewById<ImageView>(R.id.image_intro).apply {
            setImageResource(image)
        }
        findViewById<TextView>(R.id.text_widget_desc).text = description
        radioTitle = findViewById<RadioButton>(R.id.radio_widget_title).apply {
            text = title
            isChecked = false
        }
        this.isClickable = true
        this.isFocusable = true
    }

    fun setChecked(checked: Boolean) {
        radioTitle.isChecked = checked
        selectBorder.visibility = if (checked) View.VISIBLE else View.GONE
        // Skips the radio's check animation so the new state shows at once.
        radioTitle.jumpDrawablesToCurrentState()
    }

    fun setImageResource(@DrawableRes res: Int) {
        introImage.setImageResource(res)
    }

    /**
     * Replaces the card's click listener; every click checks the radio and reports true, and the
     * border changes only when the caller calls setChecked.
     */
    fun setOnCheckedListener(onClick: (Boolean) -> Unit) {
        setOnClickListener {
            radioTitle.isChecked = true
            onClick.invoke(radioTitle.isChecked)
        }
    }
}
