/*
 * Lists the landmarks found by the camera spot search, one row per landmark. Each row shows the
 * name in an accent colour followed by its score, a nested list of up to six thumbnails, and a
 * detail link. Every bind builds a new LandmarkThumbnailAdapter and passes it the same listener.
 * As a result, name, detail and thumbnail clicks all reach one SpotResultListener. The detail text
 * uses a debounced click listener, while the name uses a plain one.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.spot

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.RelatedLandmarkResult
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.Thumbnails
import jp.co.weltalin.android.ybrowser.search_by_camera.result.CameraGridItemsDecoration
import jp.co.weltalin.android.ybrowser.util.setDebouncedClickListener

class SpotResultAdapter(
    private val spotResultListener: SpotResultListener
) : ListAdapter<RelatedLandmarkResult, SpotResultAdapter.LandmarkViewHolder>(COMPARATOR) {

    override fun onBindViewHolder(holder: LandmarkViewHolder, position: Int) {
        val item = getItem(position)

        holder.bind(item)

        // Listeners are set again on every bind, so a recycled holder always reports the landmark
        // it currently shows.
        holder.textName.setOnClickListener {
            spotResultListener.onLandmarkNameClick(item)
        }
        holder.textDetail.setDebouncedClickListener {
            spotResultListener.onLandmarkDetailClick(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LandmarkViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_spot_result_landmark,
            parent, false)
        // The holder keeps the listener so that bind can hand it on to each nested thumbnail
        // adapter.
        return LandmarkViewHolder(view, spotResultListener)
    }

    class LandmarkViewHolder(
        val root: View,
        private val spotResultListener: SpotResultListener
    ) : RecyclerView.ViewHolder(root) {

        private val recyclerThumbnails = root.findViewById<RecyclerView>(R.id.recycler_thumbnails)
        val textName = root.findViewById<TextView>(R.id.text_name)
        val textDetail = root.findViewById<TextView>(R.id.text_detail)

        /**
         * Runs on every bind of a recycled holder, so each piece of view state is set here from
         * scratch or guarded against repetition.
         */
        fun bind(landmark: RelatedLandmarkResult) {
            val context = root.context

            val name = landmark.name.orEmpty()

            // Appear score in item name.
            val nameWithScore = SpannableStringBuilder(name)
            // The colour span covers only the name characters, from 0 to name.length. With
            // SPAN_INCLUSIVE_EXCLUSIVE, text appended at the end stays outside the span, so the
            // score keeps the default colour.
            nameWithScore.setSpan(
                ForegroundColorSpan(context.getColor(R.color.accent_text_n)),
                0, name.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            // Without a score the row shows only the coloured name. With a score, the text comes
            // from the camera_search_spot_score format string.
            landmark.score?.let {
                nameWithScore.append(context.getString(R.string.camera_search_spot_score, it))
            }

            textName.text = nameWithScore

            // Thumbnails.
            val thumbnails = landmark.imageSearch?.thumbnails?.take(MAX_THUMBNAILS_ITEMS) ?: listOf()
            val adapter = LandmarkThumbnailAdapter(landmark, spotResultListener)
            adapter.submitList(thumbnails)
            recyclerThumbnails.adapter = adapter

            // bind runs again whenever a holder is reused. This check keeps a single decoration,
            // where an unguarded add would stack one more spacing decoration on each bind.
            if (recyclerThumbnails.itemDecorationCount == 0) recyclerThumbnails.addItemDecoration(
                CameraGridItemsDecoration(itemView.context, 1f)
            )

            recyclerThumbnails.visibility = if (thumbnails.isEmpty()) View.GONE else View.VISIBLE

            // Spot Detail Button
            textDetail.text = context.getString(R.string.camera_search_spot_detail, name)
        }
    }

    companion object {

        /**
         * Upper limit on thumbnails per landmark row.
         */
        private const val MAX_THUMBNAILS_ITEMS = 6

        private val COMPARATOR = object : DiffUtil.ItemCallback<RelatedLandmarkResult>() {
            override fun areItemsTheSame(
                oldItem: RelatedLandmarkResult, newItem: RelatedLandmarkResult
            ): Boolean {
                // Items are matched by full equality, so a change to any field makes DiffUtil
                // treat the row as removed and inserted rather than updated in place.
                return oldItem == newItem
            }
            override fun areContentsTheSame(
                oldItem: RelatedLandmarkResult, newItem: RelatedLandmarkResult
            ): Boolean {
                return oldItem == newItem
            }
        }
    }

    /**
     * Implemented by the screen that hosts the list. It receives the three kinds of click, and
     * thumbnail clicks also carry the landmark they belong to.
     */
    interface SpotResultListener {

        fun onLandmarkNameClick(item: RelatedLandmarkResult)
        fun onLandmarkDetailClick(item: RelatedLandmarkResult)
        fun onThumbnailClick(landmark: RelatedLandmarkResult, thumbnail: Thumbnails)
    }
}
