/*
 * Binds one shopping result to a row of the result list: name, optional store name, a grouped
 * price, a product image loaded with Glide, and an optional price-comparison block with up to
 * three store icons and a store count. Every visibility is set on each bind, in both branches,
 * because rows are reused. The re-search control passes the shown product image to the caller as a
 * Bitmap and then calls setResearched. It does nothing while no image is shown. Click callbacks
 * are attached again on every bind, so they always carry the current Shopping.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.result

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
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
import java.text.DecimalFormat
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.Shopping
import jp.co.weltalin.android.ybrowser.util.ImageRequestFactory

class ShoppingContentViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    companion object {
        /**
         * PRICE_PATTERN is a const, so it is fixed at compile time and can be read here even
         * though it is declared below. "#,###" groups thousands with no decimals, so 1980 gives
         * "1,980" in a locale that groups with commas.
         */
        private val PRICE_FORMAT = DecimalFormat(PRICE_PATTERN)
        private const val PRICE_PATTERN = "#,###"
    }

    private val viewClickArea: View = view.findViewById(R.id.view_click_area)

    private val productImage: ImageView = view.findViewById(R.id.img_product)

    private val productName: TextView = view.findViewById(R.id.text_product_name)

    private val storeName: TextView = view.findViewById(R.id.text_store_name)

    private val productPrice: TextView = view.findViewById(R.id.text_product_price)

    private val reSearch: View = view.findViewById(R.id.view_re_camera_search)

    private val icResearch: View = view.findViewById(R.id.ic_re_camera_search)

    private val textResearch: View = view.findViewById(R.id.text_re_camera_search)

    private val textResearchIcon: View = view.findViewById(R.id.ic_re_camera_search_with_text)

    private val textComparePrices: View = view.findViewById(R.id.text_finding_record_prices)

    private val icFirstStore: ImageView = view.findViewById(R.id.ic_first_store)

    private val icSecondStore: ImageView = view.findViewById(R.id.ic_second_store)

    private val icThirdStore: ImageView = view.findViewById(R.id.ic_third_store)

    private val textStoreCount: TextView = view.findViewById(R.id.text_store_count)

    /**
     * Taken once from itemView when the holder is built, then reused for every bind.
     */
    private val context: Context = itemView.context

    fun bindData(
        shopping: Shopping,
        showResearch: Boolean,
        onItemClickListener: (Shopping) -> Unit,
        onSearchClickListener: (Bitmap) -> Unit,
        onComparePricesClickListener: (Shopping) -> Unit,
    ) {
        // 再検索のアイコンを表示するかどうか
        val showTextResearch = showResearch && !AppPreferences(context).isCameraResearch()
        // Here the caller decides through showResearch which row may show the text variant, and
        // that still requires isCameraResearch() to be false.
        icResearch.visibility = if (showTextResearch) View.GONE else View.VISIBLE
        textResearch.visibility = if (showTextResearch) View.VISIBLE else View.GONE
        textResearchIcon.visibility = if (showTextResearch) View.VISIBLE else View.GONE

        productName.text = shopping.name

        // マーケット名があれば表示する
        storeName.text = shopping.storeName
        // isNullOrEmpty hides the line for both a null and an empty store name.
        storeName.visibility = if (shopping.storeName.isNullOrEmpty()) View.GONE else View.VISIBLE

        // Set price
        val price = PRICE_FORMAT.format(shopping.price).toString()
        productPrice.text = price

        productImage.visibility = View.INVISIBLE
        // Clearing the previous request and drawable keeps a reused row from showing the old
        // product or receiving its late result. If imageId is null, nothing is loaded and the
        // image stays invisible.
        Glide.with(context).clear(productImage)
        productImage.setImageDrawable(null)
        shopping.imageId?.let { imageId ->
            val requestListener: RequestListener<Bitmap> = object : RequestListener<Bitmap> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Bitmap?>,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning true keeps Glide from passing the failure to the target, so the
                    // view stays invisible and empty.
                    return true
                }

                override fun onResourceReady(
                    resource: Bitmap,
                    model: Any,
                    target: Target<Bitmap?>,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    productImage.setImageBitmap(resource)
                    productImage.visibility = View.VISIBLE
                    return false
                }
            }

            // 画像IDと更新日時をキーにする
            val imageKey = imageId + shopping.updated

            // The load itself uses the image URL, and imageKey only goes into the request options.
            // A changed updated value gives a different key for the same imageId.
            Glide.with(context)
                .asBitmap()
                .apply(ImageRequestFactory.buildDefaultOptions(imageKey))
                .load(Uri.parse(shopping.image))
                .listener(requestListener)
                .into(productImage)
        }

        // 再検索
        reSearch.setOnClickListener {
            // The drawable is read rather than a stored bitmap, so the tap is ignored while no
            // image has loaded.
            productImage.drawable?.let {
                onSearchClickListener(it.toBitmap())
                setResearched()
            }
        }

        viewClickArea.setOnClickListener {
            onItemClickListener(shopping)
        }

        // 価格比較
        if (shopping.shouldShowCompare()) {
            textComparePrices.visibility = View.VISIBLE
            textComparePrices.setOnClickListener {
                // 価格比較
                onComparePricesClickListener(shopping)
            }

            // マーケットアイコンを表示させる
            val icons: List<ImageView> = listOf(icFirstStore, icSecondStore, icThirdStore)
            val marketIds: List<Int?> = shopping.storeIconIdList
            // Icon i takes entry i of storeIconIdList. A shorter list or a null entry hides that
            // icon, and entries past the third are ignored. For example, a list of [a, null] shows
            // only the first icon.
            icons.forEachIndexed { i, icon ->
                val iconId: Int? = marketIds.getOrNull(i)
                if (iconId != null) {
                    icon.setImageResource(iconId)
                    icon.visibility = View.VISIBLE
                } else {
                    icon.visibility = View.GONE
                }
            }

            // 商品数テキスト表示
            textStoreCount.visibility = View.VISIBLE
            textStoreCount.text = context.getString(R.string.camera_search_store_counts, shopping.productCount.toString())
        } else {
            // Hides the whole comparison block so a reused row does not keep the previous item's
            // icons or count.
            textComparePrices.visibility = View.GONE
            icFirstStore.visibility = View.GONE
            icSecondStore.visibility = View.GONE
            icThirdStore.visibility = View.GONE
            textStoreCount.visibility = View.GONE
        }
    }

    /**
     * Records the re-search in AppPreferences and switches this row to the icon-only control at
     * once, hiding both the text and its icon.
     */
    private fun setResearched() {
        AppPreferences(context).enableCameraResearch()
        icResearch.visibility = View.VISIBLE
        textResearch.visibility = View.GONE
        textResearchIcon.visibility = View.GONE
    }
}
