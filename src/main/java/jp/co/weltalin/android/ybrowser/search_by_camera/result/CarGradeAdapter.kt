/*
 * Lists car grades in a RecyclerView, formatting each row's text from the grade name and reporting
 * a tapped grade with its current adapter position to the supplied callback. ListAdapter computes
 * list changes with COMPARATOR, which treats two grades as the same item only when they are equal.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.result

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.search_by_camera.car.Grade

import app.binding.CarGradeItemBinding

/**
 * 自動車グレードアイテムを表示するリスト
 *
 * @param onGradeClicked 各グレート要素をクリックしたときの挙動
 */
class CarGradeAdapter(private val onGradeClicked: (Grade, Int) -> Unit) :
    ListAdapter<Grade, CarGradeAdapter.CarGradeViewHolder>(COMPARATOR) {

    /**
     * The click listener captures this bound item, so it reports the Grade bound here along with
     * the position looked up when the tap happens.
     */
    override fun onBindViewHolder(holder: CarGradeViewHolder, position: Int) {
        val item = getItem(position)

        // アイテムの表示
        holder.binding.textView.text = holder.itemView.context.getString(
            R.string.camera_search_car_grade_item, item.name
        )

        // アイテムのクリック挙動を設定
        holder.itemView.setOnClickListener {
            // The position passed is the item's current position in the adapter.
            val currentPosition = holder.adapterPosition
            // NO_POSITION means the holder has been removed or is waiting for a layout pass, so
            // the tap is dropped rather than reported with an invalid index.
            if (currentPosition != RecyclerView.NO_POSITION) {
                onGradeClicked(item, currentPosition)
            }
        }
    }

    /**
     * attachToRoot is false because RecyclerView adds the item view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CarGradeViewHolder {
        val binding = CarGradeItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )

        return CarGradeViewHolder(binding)
    }

    class CarGradeViewHolder(val binding: CarGradeItemBinding) :
        RecyclerView.ViewHolder(binding.root)

    companion object {
        /**
         * アイテムを比較して、アイテムが同じかどうかを判断する
         */
        private val COMPARATOR = object : DiffUtil.ItemCallback<Grade>() {
            // Identity uses full equality, so any change that alters equals makes DiffUtil treat
            // the grade as a removed item plus a new one, not as an in-place update.
            override fun areItemsTheSame(oldItem: Grade, newItem: Grade): Boolean {
                return oldItem == newItem
            }

            override fun areContentsTheSame(oldItem: Grade, newItem: Grade): Boolean {
                return oldItem == newItem
            }
        }
    }

}
