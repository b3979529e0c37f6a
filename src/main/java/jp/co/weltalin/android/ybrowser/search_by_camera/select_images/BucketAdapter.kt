/*
 * Backs a dropdown of Bucket rows. setItems replaces the whole list and removeItem drops one
 * entry, and both notify the view so it redraws. getView reuses convertView when it gets one and
 * keeps a ViewHolder in the view's tag, so the text view is looked up only once per inflated row.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.select_images

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import jp.co.weltalin.android.ybrowser.R

class BucketAdapter(context: Context) : BaseAdapter() {
    private val inflater = LayoutInflater.from(context)
    private val listBucket: MutableList<Bucket> = ArrayList()

    override fun getCount(): Int {
        return listBucket.size
    }

    override fun getItem(position: Int): Bucket? {
        // An out-of-range position gives null, and getView then returns the row unchanged, so a
        // reused row keeps its old text.
        return listBucket.getOrNull(position)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: inflater.inflate(R.layout.item_spinner_original_gallery_dropdown, parent, false).apply {
            // A holder is attached only when a row is inflated; a reused convertView must already
            // carry one, or the cast below fails.
            tag = ViewHolder(this)
        }
        getItem(position)?.let { bucket ->
            (view.tag as ViewHolder).bindData(bucket)
        }

        return view
    }

    fun removeItem(bucket: Bucket) {
        // Bucket does not override equals, so only the same instance passed to setItems is
        // removed. Any other instance changes nothing, but the view is still notified.
        listBucket.remove(bucket)
        notifyDataSetChanged()
    }

    fun setItems(list: List<Bucket>) {
        listBucket.clear()
        listBucket.addAll(list)
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView = itemView.findViewById<View>(R.id.text_view_bucket_name) as TextView

        fun bindData(bucket: Bucket) {
            textView.text = bucket.name
        }
    }
}
