/*
 * Base adapter over a fixed model list that leaves layout choice, holder creation and binding to
 * subclasses. onCreateViewHolder inflates the layout that getLayoutResId returns for the view type
 * and hands the view to createViewHolder. onBindViewHolder looks up the model and passes it to
 * onBindItem.
 */
package jp.co.weltalin.android.ybrowser.setting

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

abstract class ModelListAdapter<Model, ViewHolder : RecyclerView.ViewHolder>(
    private val context: Context,
    models: List<Model>
) : RecyclerView.Adapter<ViewHolder>() {
    private val models: List<Model> = models

    /**
     * Returns null instead of throwing when position is outside the list.
     */
    fun getItem(position: Int): Model? {
        return models.getOrNull(position)
    }

    override fun getItemCount(): Int {
        return models.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // When there is no model at position, onBindItem is not called.
        getItem(position)?.let { model ->
            onBindItem(holder, model, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflates with the constructor's context rather than the parent's, and without attaching
        // to parent so that RecyclerView can add the view itself.
        LayoutInflater.from(context)
            .inflate(getLayoutResId(viewType), parent, false)
            .let { view ->
                return createViewHolder(view, viewType)
            }
    }

    @LayoutRes
    protected abstract fun getLayoutResId(viewType: Int): Int
    protected abstract fun createViewHolder(convertView: View, viewType: Int): ViewHolder
    protected abstract fun onBindItem(holder: ViewHolder, model: Model, position: Int)
}
