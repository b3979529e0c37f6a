/*
 * Shows a row of widget preview slots and lets the user empty one by tapping it. The adapter edits
 * the caller's list in place. Tapping a filled slot writes WidgetSettingItem.getDefault() into it
 * and reports the removed item through ServiceSelectionListener.onItemAdded. fillFirstEmpty and
 * clearItem let outside code put an item into a slot or take one out. Each change is followed by
 * notifyItemChanged for that one position, so only the touched slot is rebound.
 */
package jp.co.weltalin.android.ybrowser.setting.widget;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import jp.co.weltalin.android.ybrowser.R;

/**
 * Keeps a fixed number of preview slots. An empty slot holds WidgetSettingItem.getDefault() instead
 * of being removed, so the list size never changes here.
 */
public class ServicePreviewAdapter extends RecyclerView.Adapter<ServicePreviewAdapter.PreviewHolder> {

    /**
     * The list passed to the constructor, kept without copying; set is called on it, so it must
     * allow element replacement.
     */
    private final List<WidgetSettingItem> items;

    private final ServiceSelectionListener listener;

    class PreviewHolder extends RecyclerView.ViewHolder {

        private final ImageView icon;

        private final TextView label;

        PreviewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.service_preview_icon);
            label = itemView.findViewById(R.id.service_preview_name);
        }

        /**
         * Blank, non-clickable look for a slot holding the default item; icon and label stay in
         * the layout but are hidden.
         */
        private void setDisabledState() {
            itemView.setBackgroundResource(R.color.white_blur_50_n);
            itemView.setClickable(false);
            icon.setVisibility(View.INVISIBLE);
            label.setVisibility(View.INVISIBLE);
        }

        private void setEnabledState() {
            itemView.setBackgroundResource(R.color.window_background_n);
            itemView.setClickable(true);
            icon.setVisibility(View.VISIBLE);
            label.setVisibility(View.VISIBLE);
        }

        /**
         * Clearing happens before the listener runs, so during the callback the list already holds
         * the default item at index.
         */
        private void onItemClick(int index, WidgetSettingItem item, View view) {
            // Clear the clicked preview slot
            clearItemAt(index);
            // Notify the listener of the cleared item
            listener.onItemAdded(item);
        }

        /**
         * id is the adapter position at bind time and becomes the index cleared when the slot is
         * tapped.
         */
        void bind(final WidgetSettingItem item, int id) {
            // Make empty preview if there were not item
            if (item.equals(WidgetSettingItem.getDefault())) {
                // Returns before any click listener is set, so an empty slot depends on
                // setClickable(false) to stay inert.
                setDisabledState();
                return;
            }
            // Set enabled state
            setEnabledState();

            // Set service title
            label.setText(item.getTitleResId());

            // Set service icon
            icon.setImageResource(item.getIconResId());

            // Tint is a color resource id; the null branch clears a tint left by an item bound
            // earlier, since holders are reused.
            if(item.getTint() != null) {
                ColorStateList tint = ColorStateList.valueOf(ContextCompat.getColor(itemView.getContext(), item.getTint()));
                icon.setImageTintList(tint);
            } else {
                icon.setImageTintList(null);
            }

            // Set click event
            itemView.setOnClickListener(view -> onItemClick(id, item, view));
        }
    }

    public ServicePreviewAdapter(List<WidgetSettingItem> items, ServiceSelectionListener listener) {
        this.items = items;
        this.listener = listener;
    }

    private WidgetSettingItem getItem(int index) {
        return items.get(index);
    }

    private void clearItemAt(int index) {
        items.set(index, WidgetSettingItem.getDefault());
        notifyItemChanged(index);
    }

    /**
     * Returns the same list instance the adapter edits, so it reflects every slot change.
     */
    public List<WidgetSettingItem> getItems() {
        return items;
    }

    /**
     * Fill empty preview with service item
     */
    public void fillFirstEmpty(WidgetSettingItem item) {
        // Scans from index 0 and fills only the first empty slot; if no slot is empty, the item is
        // dropped and nothing is notified.
        int size = getItemCount();
        for (int i = 0; i < size; i++) {
            if (items.get(i).isEmpty()) {
                items.set(i, item);
                notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(PreviewHolder holder, int position) {
        holder.bind(getItem(position), position);
    }

    @Override
    public PreviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_service_preview, parent, false);
        return new PreviewHolder(view);
    }

    /**
     * Clears only the first slot equal to item, keeping the list size unchanged; with no match,
     * nothing happens.
     */
    public void clearItem(WidgetSettingItem item) {
        int size = getItemCount();
        for (int i = 0; i < size; i++) {
            if (items.get(i).equals(item)) {
                items.set(i, WidgetSettingItem.getDefault());
                notifyItemChanged(i);
                break;
            }
        }
    }
}
