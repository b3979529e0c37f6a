/*
 * Shows car thumbnail images in a RecyclerView list and reports each tap as a search string plus
 * the row position. ListAdapter diffs each submitted list with COMPARATOR, then creates holders
 * and rebinds them as rows scroll. Each row loads its image through Glide with a placeholder. The
 * adapter-wide name goes into every bind, and the shared click callback goes into every holder, so
 * each tap carries that name and the tapped thumbnail's id.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.car

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import app.binding.CarImageBinding
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.Thumbnails
import jp.co.weltalin.android.ybrowser.search_by_camera.util.UrlUtils

class CarImagesAdapter(
    private val name: String,
    private val onImageClick: (String, Int) -> Unit
) :
    ListAdapter<Thumbnails, CarImagesAdapter.ImagesViewHolder>(
        COMPARATOR
    ) {
    class ImagesViewHolder(
        private val binding: CarImageBinding,
        private val onImageClick: (String, Int) -> Unit
    ) :
        RecyclerView.ViewHolder(binding.root) {

        private fun loadImage(url: String, imageView: ImageView) {
            Glide.with(binding.root.context).asBitmap()
                .placeholder(R.drawable.ic_photo_dummy)
                .load(url)
                .into(imageView)
        }

        fun bind(name: String, thumbnail: Thumbnails, position: Int) {
            // Holders are recycled, so a row without a url must drop the image and listener left
            // from its previous item. Otherwise it would show an old picture and open the wrong
            // search when tapped.
            if (thumbnail.url == null) {
                Glide.with(binding.root.context).clear(binding.imageCarThumb)
                binding.imageCarThumb.setOnClickListener(null)
                return
            }
            loadImage(thumbnail.url!!, binding.imageCarThumb)

            // Name, thumbnail id and position are captured at bind time; the callback gets the
            // string returned by UrlUtils.makeCameraSearchResultImageSearch for them.
            binding.imageCarThumb.setOnClickListener {
                onImageClick.invoke(
                    UrlUtils.makeCameraSearchResultImageSearch(
                        binding.root.context,
                        "ybrowser_and_camera_result_car",
                        name,
                        thumbnail.id
                    ), position
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImagesViewHolder {
        val binding =
            CarImageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ImagesViewHolder(binding, onImageClick)
    }

    override fun onBindViewHolder(holder: ImagesViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(name, item, position)
    }

    companion object {
        private val COMPARATOR = object : DiffUtil.ItemCallback<Thumbnails>() {
            // Identity is the id alone, so an entry whose url changes but keeps its id is treated
            // as the same row, updated in place.
            override fun areItemsTheSame(
                oldItem: Thumbnails,
                newItem: Thumbnails
            ): Boolean = oldItem.id == newItem.id

            // Uses Thumbnails equality; a false result makes DiffUtil rebind the row, which
            // reloads the image.
            override fun areContentsTheSame(
                oldItem: Thumbnails,
                newItem: Thumbnails
            ): Boolean = oldItem == newItem
        }
    }

}
