/*
 * Binds one image search result to a row of the result list: title, domain, either a relative post
 * time or a pixel size, and a thumbnail loaded with Glide. Each bind hides and empties the
 * thumbnail, and only a successful load shows it again. The re-search control depends on that
 * state: it passes the shown thumbnail to the caller as a Bitmap and then calls setResearched. The
 * adapter must call onViewRecycled itself, because RecyclerView.ViewHolder has no such method to
 * override.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.result

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.drawable.toBitmap
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import java.util.concurrent.TimeUnit
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.NaverLensItem
import jp.co.weltalin.android.ybrowser.util.ImageRequestFactory

class NaverLensImageContentViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val image: ImageView = view.findViewById(R.id.img_sbi_image)

    private val card: View = view.findViewById(R.id.card_sbi_image)

    private val reSearch: View = view.findViewById(R.id.view_re_camera_search)

    private val icResearch: View = view.findViewById(R.id.ic_re_camera_search)

    private val textResearch: View = view.findViewById(R.id.text_re_camera_search)

    private val imageTitle: TextView = view.findViewById(R.id.text_sbi_image_title)

    private val imageDomain: TextView = view.findViewById(R.id.text_sbi_image_domain)

    private val imageSizeOrTimestamp: TextView = view.findViewById(R.id.text_size_or_timestamp)

    /**
     * The item may be null. In that case the title falls back to the placeholder, the domain and
     * size texts are cleared, and neither click callback fires.
     */
    fun bindNaverLensImage(
        item: NaverLensItem?,
        position: Int,
        onClickNaverLensLinkListener: (NaverLensItem) -> Unit,
        onLongClickNaverLensLinkListener: (url: String) -> Unit,
        onSearchClickListener: (bitmap: Bitmap) -> Unit,
    ) {
        val context = itemView.context

        // 再検索画像設定
        val showTextResearch = (position == 0 && !AppPreferences(context).isCameraResearch())
        // Only position 0 gets the text variant, and only while isCameraResearch() is false. Both
        // views are set on every bind because a reused row may still carry the other state.
        icResearch.visibility = if (showTextResearch) View.GONE else View.VISIBLE
        textResearch.visibility = if (showTextResearch) View.VISIBLE else View.GONE

        // ページタイトル設定
        setTitle(context, item)

        // ドメイン設定
        imageDomain.text = item?.domain

        // 画像サイズ or 投稿日時設定
        imageSizeOrTimestamp.text = createSizeOrTimestampString(item)

        // 画像設定
        image.visibility = View.INVISIBLE
        // The old drawable must be cleared because reSearch reads image.drawable. Until this load
        // succeeds, a tap on re-search does nothing instead of sending the previous item's
        // picture.
        image.setImageDrawable(null)
        val requestListener: RequestListener<Bitmap> = object : RequestListener<Bitmap> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Bitmap?>,
                isFirstResource: Boolean
            ): Boolean {
                // Returning true marks the failure as handled, so Glide does not pass it to the
                // target and the view stays invisible and empty.
                return true
            }

            override fun onResourceReady(
                resource: Bitmap,
                model: Any,
                target: Target<Bitmap?>,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                image.setImageBitmap(resource)
                image.visibility = View.VISIBLE
                return false
            }
        }

        Glide.with(context)
            .asBitmap()
            .apply(ImageRequestFactory.buildFitCenterOptions(item?.thumbnail))
            .listener(requestListener)
            .load(item?.thumbnail)
            .into(image)

        // そのページを開く
        card.setOnClickListener {
            if (item != null) {
                onClickNaverLensLinkListener(item)
            }
        }

        // 画像を長押しする
        card.setOnLongClickListener {
            // The long click is consumed even when there is no item or thumbnail.
            if (item != null) {
                item.thumbnail?.let { thumbnail -> onLongClickNaverLensLinkListener(thumbnail) }
            }
            true
        }

        // 再検索
        reSearch.setOnClickListener {
            image.drawable?.let {
                onSearchClickListener(it.toBitmap())
                setResearched()
            }
        }
    }

    /**
     * An age of 0 to 3600 seconds gives minutes (125 s gives "2分前", 3600 s gives "60分前"). An age
     * under 12 hours gives hours (7200 s gives "2時間前"). Anything else gives the size, such as
     * "640x480". A null item gives an empty string. The age is measured against now in seconds, so
     * timestamp must be in epoch seconds.
     */
    private fun createSizeOrTimestampString(item: NaverLensItem?): String {
        // 秒単位
        val now = System.currentTimeMillis() / 1000
        val sizeOrTimestamp = item?.let {
            val diff = now - it.timestamp
            when {
                diff in 0..TimeUnit.HOURS.toSeconds(1).toInt() -> {
                    "" + TimeUnit.SECONDS.toMinutes(diff) + "分前"
                }
                diff < TimeUnit.HOURS.toSeconds(12) -> {
                    "" + TimeUnit.SECONDS.toHours(diff) + "時間前"
                }
                else -> {
                    "" + it.width + "x" + it.height
                }
            }
        }
        return sizeOrTimestamp.orEmpty()
    }

    /**
     * Records the re-search in AppPreferences and switches this row to the icon-only control at
     * once, without waiting for a rebind.
     */
    private fun setResearched() {
        AppPreferences(itemView.context).enableCameraResearch()
        icResearch.visibility = View.VISIBLE
        textResearch.visibility = View.GONE
    }

    private fun setTitle(context: Context, item: NaverLensItem?) {
        val title = item?.title
        if (title == null) {
            // Both branches set the color as well as the text, so a reused row never keeps the
            // previous color.
            imageTitle.text = context.getString(R.string.camera_search_sbi_image_title_none)
            imageTitle.setTextColor(context.getColor(R.color.camera_search_sbi_text_gray_n))
        } else {
            imageTitle.text = title
            imageTitle.setTextColor(context.getColor(R.color.camera_search_product_name_text_n))
        }
    }

    fun onViewRecycled() {
        // Cancels any pending thumbnail load so it cannot finish into this view after the view is
        // bound to another item.
        Glide.with(itemView.context).clear(image)
    }
}
