/*
 * Shows a fixed list of sample asset images, picked by the adapter's SearchType, and reports a
 * tapped item's position and asset path to onItemClick. The item count, binding and click lookup
 * all go through findSamples, so the picture shown at a position and the path passed on tap come
 * from the same list. Each image is loaded by Glide from the packaged assets. FASHION images are
 * shown as loaded, while SPOT images are center-cropped to fill the item.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera

import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ImageSearchSampleItemBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/**
 * 画像での検索に使うサンプル画像のRecyclerViewを設定する。
 */
class ImageSearchSampleAdapter(
    val type: SearchType,
    val onItemClick: (position: Int, assetPath: String) -> Unit
) :
    RecyclerView.Adapter<ImageSearchSampleAdapter.ImageSampleViewHolder>() {
    /**
     * The when has no else branch, so adding a SearchType value will not compile until it gets a
     * list here.
     */
    private fun findSamples(type: SearchType) = when (type) {
        SearchType.FASHION_SEARCH -> IMAGE_SAMPLES
        SearchType.SPOT_SEARCH -> SPOT_IMAGE_SAMPLES
    }

    inner class ImageSampleViewHolder(private val binding: ImageSearchSampleItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        init {
            binding.root.setOnClickListener {
                // adapterPosition can be NO_POSITION (-1) while the holder is being removed or
                // rebound; getOrNull then gives null and the tap is ignored instead of throwing.
                val assetPath = findSamples(type).getOrNull(adapterPosition) ?: return@setOnClickListener
                onItemClick(adapterPosition, assetPath)
            }
        }

        fun bind(
            imageAssetPath: String
        ) {
            binding.imageItem.also { imageView ->
                when (type) {
                    SearchType.FASHION_SEARCH -> {
                        Glide.with(imageView)
                            .load(Uri.parse("file:///android_asset/$imageAssetPath"))
                            .into(imageView)
                    }
                    SearchType.SPOT_SEARCH -> {
                        Glide.with(imageView)
                            .load(Uri.parse("file:///android_asset/$imageAssetPath"))
                            .apply(RequestOptions.centerCropTransform())
                            .into(imageView)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ImageSampleViewHolder {
        // attachToParent is false because RecyclerView attaches the item view itself.
        val binding = ImageSearchSampleItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ImageSampleViewHolder(binding)
    }

    override fun getItemCount(): Int {
        // Both lists hold six paths, so either type gives a count of 6.
        return findSamples(type).size
    }

    override fun onBindViewHolder(holder: ImageSampleViewHolder, position: Int) {
        // A position outside the list leaves the holder unbound rather than throwing.
        val asset = findSamples(type).getOrNull(position) ?: return
        holder.bind(asset)
    }

    enum class SearchType {
        FASHION_SEARCH,
        SPOT_SEARCH
    }

    companion object {
        /**
         * Paths are relative to the assets folder; list order is the display order and the
         * position handed to onItemClick.
         */
        val IMAGE_SAMPLES = listOf(
            "image_search/sample/img_search_try_1.webp",
            "image_search/sample/img_search_try_2.webp",
            "image_search/sample/img_search_try_3.webp",
            "image_search/sample/img_search_try_4.webp",
            "image_search/sample/img_search_try_5.webp",
            "image_search/sample/img_search_try_6.webp"
        )

        val SPOT_IMAGE_SAMPLES = listOf(
            "image_search/sample/img_spot_try_1.webp",
            "image_search/sample/img_spot_try_2.webp",
            "image_search/sample/img_spot_try_3.webp",
            "image_search/sample/img_spot_try_4.webp",
            "image_search/sample/img_spot_try_5.webp",
            "image_search/sample/img_spot_try_6.webp",
        )
    }
}
