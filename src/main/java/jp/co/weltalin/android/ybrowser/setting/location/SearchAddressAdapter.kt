/*
 * Binds each geocoder result to a row from item_search_address that shows the feature's name.
 * ModelListAdapter owns the list and inflates the rows; this class only fills them in and reports
 * taps through AddressListener.
 */
package jp.co.weltalin.android.ybrowser.setting.location

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import geocoding.GeoFeature
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.setting.ModelListAdapter

/**
 * The addresses a geocoder search found; tapping one hands it to the [listener].
 */
class SearchAddressAdapter(
    context: Context,
    features: List<GeoFeature>,
    private val listener: AddressListener
) : ModelListAdapter<GeoFeature, SearchAddressAdapter.AddressViewHolder>(context, features) {

    interface AddressListener {
        fun onAddressSelected(addressGeoCoder: GeoFeature)
    }

    override fun getLayoutResId(viewType: Int): Int = R.layout.item_search_address

    override fun createViewHolder(convertView: View, viewType: Int) = AddressViewHolder(convertView)

    override fun onBindItem(holder: AddressViewHolder, model: GeoFeature, position: Int) {
        holder.name.text = model.name
        // The click listener is set again on every bind, so a recycled row reports the feature it
        // now shows, not an earlier one.
        holder.itemView.setOnClickListener { listener.onAddressSelected(model) }
    }

    class AddressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.text_address_name)
    }
}
