/*
 * Shows at most ten landmark thumbnails in a RecyclerView, followed by one trailing "more" cell.
 * The list is trimmed before the private constructor receives it. The item count is that trimmed
 * size plus one, and getItemViewType marks only the last position as the more cell.
 * onCreateViewHolder inflates one layout per type, and onBindViewHolder loads each thumbnail with
 * Glide. On click, each cell builds an image-search URL from the shared landmark name and hands it
 * to the caller's callback.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.landmark

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.Thumbnails
import jp.co.weltalin.android.ybrowser.search_by_camera.util.UrlUtils

/**
 * The constructor is private, so every instance comes from create and its list never exceeds
 * DISPLAY_SIZE.
 */
internal class LandmarkImagesAdapter private constructor(
    private val name: String,
    private val thumbnails: List<Thumbnails>,
    private val onImageClick: (String, Int) -> Unit,
    private val onMoreImageClick: (String) -> Unit
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val DISPLAY_SIZE = 10

        /**
         * Keeps only the first DISPLAY_SIZE entries: 25 thumbnails give 10 image cells plus the
         * more cell, while a shorter list is kept whole.
         */
        fun create(
            name: String,
            thumbnails: List<Thumbnails>,
            onImageClick: (String, Int) -> Unit,
            onMoreImageClick: (String) -> Unit
        ) = LandmarkImagesAdapter(name, thumbnails.take(DISPLAY_SIZE), onImageClick, onMoreImageClick)
    }

    /**
     * The id values are what getItemViewType returns and what onCreateViewHolder compares against.
     */
    internal enum class ViewType (val id: Int) {
        IMAGE(0),
        MORE_IMAGE(1)
    }

    internal class LandmarkImagesViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val landmarkThumb: ImageView = view.findViewById(R.id.image_landmark_thumb)
    }

    internal class LandmarkImageMoreViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val imageMoreLayout: View = view.findViewById(R.id.layout_image_more)
    }

    override fun getItemCount(): Int {
        // The extra item is the more cell, which exists even for an empty list, giving a count of
        // 1.
        return thumbnails.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        // With 10 thumbnails, positions 0 to 9 are images and position 10 is the more cell.
        return if (position == thumbnails.size) {
            ViewType.MORE_IMAGE.id
        } else {
            ViewType.IMAGE.id
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is LandmarkImagesViewHolder) {
            // Guards against a position with no thumbnail, such as a holder type that does not
            // match its position.
            val thumbnail = thumbnails.getOrNull(position) ?: return
            Glide.with(holder.itemView.context)
                .asDrawable()
                    // つなぎの画像を表示する
                .placeholder(R.drawable.ic_photo_dummy)
                .load(thumbnail.url)
                .into(holder.landmarkThumb)
            // The listener is replaced on every bind, so a recycled holder reports the thumbnail
            // and position it was last bound to.
            holder.landmarkThumb.setOnClickListener {
                val context = holder.itemView.context
                val url = UrlUtils.makeCameraSearchResultImageSearch(context, "ybrowser_and_camera_result_lmimage", name, thumbnail.id)
                onImageClick(url, position)
            }
        } else if (holder is LandmarkImageMoreViewHolder) {
            holder.imageMoreLayout.visibility = View.VISIBLE
            holder.imageMoreLayout.setOnClickListener {
                val context = holder.itemView.context
                // Passes null where image cells pass the thumbnail id, and the URL goes to
                // onMoreImageClick without a position.
                val url = UrlUtils.makeCameraSearchResultImageSearch(context, "ybrowser_and_camera_result_lmimage", name, null)
                onMoreImageClick(url)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than IMAGE's id inflates the more layout.
        return if (viewType == ViewType.IMAGE.id) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_landmark_image, parent, false)
            LandmarkImagesViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_landmark_image_more, parent, false)
            LandmarkImageMoreViewHolder(view)
        }
    }
}
