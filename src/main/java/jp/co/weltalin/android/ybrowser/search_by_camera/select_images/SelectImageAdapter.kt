/*
 * Backs the image grid. Each cell loads its URI as a bitmap with Glide, which falls back to a
 * placeholder drawable on error, and a tap passes that URI to the activity's callback. setItems
 * replaces the whole list and rebinds every cell.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.select_images

import android.annotation.SuppressLint
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import jp.co.weltalin.android.ybrowser.R

internal class SelectImageAdapter(
    private val callback: (Uri) -> Unit
) : RecyclerView.Adapter<SelectImageAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.image_original)
    }

    private var list: List<Uri> = arrayListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_select_image, parent, false)
        return ViewHolder(view)
    }

    @SuppressLint("CheckResult")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getOrNull yields null for a position out of range; the click listener then does nothing.
        val uri = list.getOrNull(position)
        Glide.with(holder.imageView)
            .asBitmap()
            .load(uri)
            .error(R.drawable.ic_photo_dummy)
            .into(holder.imageView)

        holder.itemView.setOnClickListener {
            uri?.let {
                callback(it)
            }
        }
    }

    override fun getItemCount(): Int = list.size

    fun setItems(list: List<Uri>) {
        this.list = list
        // Every cell is rebound because no diff against the old list is computed.
        notifyDataSetChanged()
    }
}
