/*
 * Holds the name text and type icon of one inflated row, looked up by id once so each later bind
 * reuses them.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.ocr

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.ybrowser.R

class AsagiFlexboxListViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val itemName: TextView = view.findViewById(R.id.item_name)
    val typeImage: ImageView = view.findViewById(R.id.asagi_type_image)
}
