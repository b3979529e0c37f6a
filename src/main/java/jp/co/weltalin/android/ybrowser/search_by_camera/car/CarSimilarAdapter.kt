/*
 * Lists similar car candidates, each row showing the brand and a display name. A tap reports the
 * candidate's full name and the row position. ListAdapter diffs submitted lists with COMPARATOR,
 * which matches rows by brand and model.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.car

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.CarSimilarItemBinding

class CarSimilarAdapter(private val onItemClick: (String, Int) -> Unit) :
    ListAdapter<CarCandidate, CarSimilarAdapter.SimilarViewHolder>(COMPARATOR) {

    class SimilarViewHolder(
        private val binding: CarSimilarItemBinding,
        private val onItemClick: (String, Int) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(carCandidate: CarCandidate, position: Int) {
            binding.textBrand.text = carCandidate.brand
            // The text shown and the string sent on tap come from two different CarCandidate
            // methods, so they may differ.
            binding.textModelFullModelChange.text = carCandidate.createDisplayName()
            binding.root.setOnClickListener {
                onItemClick.invoke(carCandidate.createFullName(), position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimilarViewHolder {
        val binding =
            CarSimilarItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return SimilarViewHolder(binding, onItemClick)
    }

    override fun onBindViewHolder(holder: SimilarViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item, position)
    }

    companion object {
        private val COMPARATOR = object : DiffUtil.ItemCallback<CarCandidate>() {
            // Two candidates with equal brand and model count as one row even if other fields
            // differ. areContentsTheSame then decides whether that row is rebound.
            override fun areItemsTheSame(
                oldItem: CarCandidate,
                newItem: CarCandidate
            ): Boolean = oldItem.brand == newItem.brand && oldItem.model == newItem.model

            override fun areContentsTheSame(
                oldItem: CarCandidate,
                newItem: CarCandidate
            ): Boolean = oldItem == newItem
        }
    }
}
