/*
 * Supplies the thumbnail grid items for a person result, one image per row item. create builds the
 * item list: for up to 10 thumbnails, or 6 when isSimilar is set, it pairs a show URL with a
 * detail URL made from one shared all-images search URL. It also wraps the two caller lambdas in
 * an ImageClickListener. Binding then loads each show URL with Glide and, on tap, hands the detail
 * URL and the item position to that listener. The all-images URL is built once per create call and
 * is reused for onAllShowClick.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.person

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.search.SearchUrlBuilder
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.Thumbnails

/**
 * 人物キャラ結果の画像リストアダプター
 */
class PersonImageAdapter(
    private val imageUrlList: List<ImageUrlData>,
    private val isSimilar: Boolean = false,
    private val callback: PersonImageViewHolder.ImageClickListener
) : RecyclerView.Adapter<PersonImageAdapter.PersonImageViewHolder>() {
    /**
     * Holds the single image view of one item; the nested listener is the click contract that
     * create implements.
     */
    class PersonImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageView: ImageView = view.findViewById(R.id.image_person)
        interface ImageClickListener {
            fun onImageClick(url: String, position: Int)
            fun onAllShowClick()
        }
    }

    /**
     * showUrl is loaded into the image and may be null; detailUrl is what a tap reports.
     */
    data class ImageUrlData(
        val showUrl: String?,
        val detailUrl: String
    )

    /**
     * isSimilar picks between two item layouts; both must contain R.id.image_person, because the
     * holder looks that view up.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PersonImageViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = if (isSimilar) {
            inflater.inflate(R.layout.item_similar_person_result_image, parent, false)
        } else {
            inflater.inflate(R.layout.item_person_result_image, parent, false)
        }
        return PersonImageViewHolder(view)
    }

    override fun getItemCount(): Int = imageUrlList.size

    override fun onBindViewHolder(holder: PersonImageViewHolder, position: Int) {
        val data = imageUrlList[position]

        holder.imageView.let {
            // Glide shows the placeholder while the bitmap loads, and in place of a null showUrl.
            Glide.with(it)
                .asBitmap()
                .load(data.showUrl)
                .placeholder(R.drawable.ic_photo_dummy_n)
                .into(holder.imageView)

            // The listener is replaced on every bind, so a recycled view always reports its
            // current item's URL and position.
            holder.imageView.setOnClickListener { callback.onImageClick(data.detailUrl, position) }
        }
    }

    companion object {
        /**
         * SEARCH_IMAGE_COUNT and SIMILAR_PERSON_IMAGE_COUNT cap how many thumbnails create keeps.
         */
        const val SEARCH_IMAGE_COUNT = 10
        const val SIMILAR_PERSON_IMAGE_COUNT = 6

        /**
         * 表示するListとクリックリスナーを生成し返す
         * onClickImage: 画像クリック時イベント(url: String, position: Int)
         * onClickShowAll: すべて表示リンクのクリック時イベント(url: String)
         */
        fun create(
            context: Context,
            query: String,
            thumbnails: List<Thumbnails>,
            onClickImage: (String, Int) -> Unit,
            onClickShowAll: (String) -> Unit,
            isSimilar: Boolean = false
        ): PersonImageAdapter {
            val imageUrlList = ArrayList<ImageUrlData>()

            val allShowUrl = createAllImageUrl(context, query)
            // Indices past the end of thumbnails are skipped. For example, 3 thumbnails with
            // isSimilar false run 10 times and yield 3 items.
            repeat(if (isSimilar) SIMILAR_PERSON_IMAGE_COUNT else SEARCH_IMAGE_COUNT) {
                val thumbnails = thumbnails.getOrNull(it) ?: return@repeat

                // detailUrlにFragmentでイメージIDを渡し使用する
                val detailUrl: String = Uri.parse(allShowUrl)
                    .buildUpon()
                    .fragment(thumbnails.id)
                    .toString()
                imageUrlList.add(
                    ImageUrlData(
                        thumbnails.url,
                        detailUrl
                    )
                )
            }

            // onAllShowClick ignores its own arguments and always passes the allShowUrl computed
            // above.
            val listener = object: PersonImageViewHolder.ImageClickListener {
                override fun onImageClick(url: String, position: Int) {
                    onClickImage(url, position)
                }

                override fun onAllShowClick() {
                    onClickShowAll(allShowUrl)
                }
            }

            return PersonImageAdapter(imageUrlList, isSimilar, listener)
        }

        /**
         * Builds the image search URL for query, with suggestions enabled and a fixed fr source
         * value.
         */
        fun createAllImageUrl(context: Context, query: String): String =
            SearchUrlBuilder(context)
                .setBaseUrl("https://search.example/image/search?")
                .setFrSource("ybrowser_and_camera_result_pimage")
                .setSuggestionEnabled(true)
                .setQuery(query)
                .build()
    }
}
