package jp.co.weltalin.android.ybrowser.search_by_camera

import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import app.binding.CameraSearchTryBinding
import com.bumptech.glide.signature.ObjectKey
import jp.co.weltalin.android.ybrowser.R

class CameraSearchTryAdapter(
        private val tryMode: CameraSearchTryDialogFragment.TryMode,
        val onItemClick: (Int) -> Unit
) : RecyclerView.Adapter<CameraSearchTryAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = CameraSearchTryBinding.inflate(inflater, parent, false)
        return ViewHolder(binding)
    }

    override fun getItemCount() = tryMode.imageList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Binds nothing when the position is past the end of imageList.
        val imagePath = tryMode.imageList.getOrNull(position) ?: return
        holder.bind(Uri.parse("file:///android_asset/$imagePath"))
    }


    inner class ViewHolder(private val binding: CameraSearchTryBinding) : RecyclerView.ViewHolder(binding.root) {

        init {
            binding.cardImage.setOnClickListener {
                // adapterPosition can be RecyclerView.NO_POSITION (-1) if the item was removed
                // before the click arrives.
                onItemClick(adapterPosition)
            }
        }

        fun bind(imagePath: Uri) {
            // The signature joins tryMode.id and the URI path, so Glide caches each image
            // separately for each mode, and a placeholder shows while loading.
            Glide.with(binding.imageItem)
                    .load(imagePath)
                    .signature(ObjectKey("${tryMode.id}${imagePath.path}"))
                    .placeholder(R.drawable.ic_photo_dummy)
                    .apply(RequestOptions.centerCropTransform())
                    .into(binding.imageItem)
        }
    }
}
