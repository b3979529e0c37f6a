package jp.co.weltalin.android.ybrowser

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

/**
 * The controls of [ids] under [root] that a user could not see or tap: each must be shown, have a
 * size, lie inside its window and show a word or a picture (its own or a child's). Empty when all do.
 */
fun unseenControls(root: View, vararg ids: Int): List<String> = ids.toList().mapNotNull { id ->
    val name = root.resources.getResourceEntryName(id)
    val v = root.findViewById<View>(id) ?: return@mapNotNull "$name: missing"
    val at = IntArray(2).also { v.getLocationInWindow(it) }
    when {
        !v.isShown -> "$name: not shown"
        v.width == 0 || v.height == 0 -> "$name: ${v.width}x${v.height}"
        at[0] < 0 || at[1] < 0 || at[0] + v.width > v.rootView.width || at[1] + v.height > v.rootView.height ->
            "$name: at ${at[0]},${at[1]} outside the ${v.rootView.width}x${v.rootView.height} window"
        !showsWordOrPicture(v) -> "$name: no word or picture"
        else -> null
    }
}

private fun showsWordOrPicture(v: View): Boolean = v.isShown && when (v) {
    is TextView -> v.text.isNotBlank() || v.compoundDrawables.any { it != null }
    is ImageView -> v.drawable != null
    is ViewGroup -> (0 until v.childCount).any { showsWordOrPicture(v.getChildAt(it)) }
    else -> false
}

/** Taps the control that shows [word] (as its text or its picture's description) under [root]. */
fun tapByWord(root: View, word: String) {
    fun find(v: View): View? = when {
        !v.isShown -> null
        (v as? TextView)?.text?.toString() == word || v.contentDescription?.toString() == word -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
        else -> null
    }
    var v: View? = find(root) ?: throw AssertionError("no control shows $word")
    while (v != null && !v.isClickable) v = v.parent as? View
    (v ?: throw AssertionError("$word is not on a control")).performClick()
}
