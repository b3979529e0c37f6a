/*
 * Shows the thumbnail images of one landmark. Each row loads its URL with Glide into the inflated
 * image view and shows the dummy photo drawable while loading or when loading fails. The landmark
 * is fixed for the whole adapter, so every thumbnail click reports that landmark together with the
 * clicked thumbnail to the shared SpotResultListener. DiffUtil matches thumbnails by id and
 * compares their contents by equality.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.spot

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.RelatedLandmarkResult
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.Thumbnails

class LandmarkThumbnailAdapter(
    private val landmark: RelatedLandmarkResult,
    private val spotResultListener: SpotResultAdapter.SpotResultListener
) : ListAdapter<Thumbnails, LandmarkThumbnailAdapter.ViewHolder>(COMPARATOR) {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position) ?: return

        Glide.with(holder.itemView)
            .asBitmap()
            .placeholder(R.drawable.ic_photo_dummy)
            .error(R.drawable.ic_photo_dummy)
            .load(item.url)
            .into(holder.image)

        // The click listener is replaced on each bind, so a recycled holder reports the thumbnail
        // it shows now and not an earlier one.
        holder.image.setOnClickListener {
            spotResultListener.onThumbnailClick(landmark, item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_spot_result_landmark_thumbnail,
            parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(root: View) : RecyclerView.ViewHolder(root) {
        val image: ImageView = root.findViewById(R.id.image)
    }

    companion object {
        private val COMPARATOR = object: DiffUtil.ItemCallback<Thumbnails>() {
            override fun areItemsTheSame(oldItem: Thumbnails, newItem: Thumbnails): Boolean {
                // Thumbnails with the same id count as one item across list updates.
                // areContentsTheSame then decides whether that item is rebound.
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: Thumbnails, newItem: Thumbnails): Boolean {
                return oldItem == newItem
            }
        }
    }
}
