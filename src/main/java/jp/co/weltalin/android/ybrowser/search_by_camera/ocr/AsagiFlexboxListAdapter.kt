/*
 * Shows AsagiEntity items in a RecyclerView, each row holding the entity's text and an icon picked
 * from its AsagiType, and passes taps and long presses to a listener along with the entity and its
 * position. setItems replaces the whole backing list and redraws every row. The listener is
 * lateinit, so setOnItemClickListener (or a direct assignment) must run before any row can be
 * tapped, or the click throws.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.ocr

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.search_by_camera.ocr.data.AsagiEntity
import jp.co.weltalin.android.ybrowser.search_by_camera.ocr.data.AsagiType

class AsagiFlexboxListAdapter : RecyclerView.Adapter<AsagiFlexboxListViewHolder>() {
    private val items = arrayListOf<AsagiEntity?>()
    lateinit var listener: OnItemClickListener

    override fun onBindViewHolder(holder: AsagiFlexboxListViewHolder, position: Int) {
        val entity = items[position]
        holder.itemName.text = entity?.text
        // The position is captured when the row is bound, so it is the index at bind time, not a
        // position looked up when the click happens.
        holder.itemView.setOnClickListener { listener.onItemClickListener(entity, position) }
        holder.itemView.setOnLongClickListener {
            listener.onItemLongClickListener(entity, position)
            // Returning true consumes the long press, so a normal click does not also fire after
            // it.
            true
        }
        // A null entity, or any type other than these three, gets the search icon.
        when (entity?.asagiType) {
            AsagiType.PHONE_NUMBER -> holder.typeImage.setImageResource(R.drawable.ic_asagi_phone)
            AsagiType.EMAIL -> holder.typeImage.setImageResource(R.drawable.ic_asagi_mail)
            AsagiType.URL -> holder.typeImage.setImageResource(R.drawable.ic_asagi_website)
            else -> holder.typeImage.setImageResource(R.drawable.ic_asagi_search)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AsagiFlexboxListViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_asagi_list, parent, false)

        return AsagiFlexboxListViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun setItems(items: List<AsagiEntity>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    interface OnItemClickListener {
        fun onItemClickListener(asagiEntity: AsagiEntity?, position: Int)
        /**
         * The default body does nothing, so implementers only need the plain click.
         */
        fun onItemLongClickListener(asagiEntity: AsagiEntity?, position: Int) {}
    }
}
