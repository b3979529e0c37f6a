/*
 * Lists every selectable service with a check box and caps how many can be selected at once.
 * selectedCount is recounted from the items' selected flags at construction, after each toggle and
 * after deselectItem. Each row compares that count with limit when it is bound. Because every
 * change calls notifyDataSetChanged, all rows rebind and refresh their limited state together. An
 * allowed toggle marks a widget quest step and reports the result to ServiceSelectionListener.
 */
package jp.co.weltalin.android.ybrowser.setting.widget;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import jp.co.weltalin.android.ybrowser.R;
import jp.co.weltalin.android.ybrowser.quest.QuestItem;

public class ServiceSettingAdapter extends RecyclerView.Adapter<ServiceSettingAdapter.SettingHolder> {

    private final List<WidgetSettingItem> items;

    private final ServiceSelectionListener listener;

    /**
     * Maximum number of selected items; once selectedCount reaches it, unselected rows are
     * disabled.
     */
    private final int limit;

    private int selectedCount;

    class SettingHolder extends RecyclerView.ViewHolder {

        private final ImageView icon;

        private final TextView label;

        private final CheckBox checkBox;

        private final ImageView newBadge;

        /**
         * Recomputed on every bind; true makes a tap show the limit message instead of toggling.
         */
        private boolean limited = false;

        SettingHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.service_icon);
            label = itemView.findViewById(R.id.service_name);
            checkBox = itemView.findViewById(R.id.service_select);
            newBadge = itemView.findViewById(R.id.new_badge);
        }

        /**
         * Disabled views are also dimmed to 70 percent opacity.
         */
        private void setEnabledState(boolean isEnabled) {
            checkBox.setEnabled(isEnabled);
            label.setEnabled(isEnabled);
            icon.setEnabled(isEnabled);
            checkBox.setAlpha(isEnabled ? 1.0f : 0.7f);
            label.setAlpha(isEnabled ? 1.0f : 0.7f);
            icon.setAlpha(isEnabled ? 1.0f : 0.7f);
        }

        /**
         * Decides the new badge by title resource; only the three titles checked here show it.
         */
        private boolean isNewBadgeTarget(int titleId) {
            if(titleId == R.string.device_temperature) {
                return true;
            } else if(titleId == R.string.memory_status_title) {
                return true;
            } else if(titleId == R.string.battery_remain_time) {
                return true;
            }
            return false;
        }

        /**
         * The check box is flipped first and its state copied into the item, so the item follows
         * what is shown. When the item ends up selected, onItemDeselected is called; when it ends
         * up unselected, onItemRemoved is called.
         */
        private void onToggle(WidgetSettingItem item, View view) {
            if (limited) {
                listener.showMaxServicesMessage();
                return;
            }
            // Marked on every allowed toggle, both selecting and unselecting.
            QuestItem.WIDGET.markStep(itemView.getContext(), QuestItem.StepKey.STEP_1);
            checkBox.setChecked(!checkBox.isChecked());
            item.setSelected(checkBox.isChecked());
            countSelected();
            // All rows must rebind because one change to selectedCount can move other rows across
            // the limit.
            notifyDataSetChanged();
            if (item.isSelected()) {
                listener.onItemDeselected(item);
            } else {
                listener.onItemRemoved(item);
            }
        }

        void bind(final WidgetSettingItem item) {
            // Set service title
            int titleId = item.getTitleResId();
            label.setText(titleId);

            // Set service icon resource
            icon.setImageResource(item.getIconResId());

            if(item.getTint() != null) {
                ColorStateList tint = ColorStateList.valueOf(ContextCompat.getColor(itemView.getContext(), item.getTint()));
                icon.setImageTintList(tint);
            } else {
                icon.setImageTintList(null);
            }

            // Check box status
            checkBox.setChecked(item.isSelected());

            // New badge visibility
            newBadge.setVisibility(isNewBadgeTarget(titleId) ? View.VISIBLE : View.GONE);

            // Set click behavior
            itemView.setOnClickListener(view -> onToggle(item, view));

            int resourceId = item.isSelected() ?
                    R.drawable.bg_selected_service_setting : R.drawable.bg_touch_default_n;

            itemView.setBackgroundResource(resourceId);

            // Selected rows never become limited, so the user can always unselect. With limit 3
            // and selectedCount 3, every unselected row is disabled and the three selected ones
            // stay enabled; with selectedCount 2, no row is limited.
            limited = limit <= selectedCount && !item.isSelected();
            setEnabledState(!limited);
        }
    }

    private void countSelected() {
        selectedCount = 0;
        for (WidgetSettingItem item : items) {
            if (item.isSelected()) {
                selectedCount++;
            }
        }
    }

    public ServiceSettingAdapter(List<WidgetSettingItem> items, ServiceSelectionListener listener, int limit) {
        this.items = items;
        this.listener = listener;
        this.limit = limit;
        // The count must exist before the first bind compares it with limit.
        countSelected();
    }

    private WidgetSettingItem getItem(int index) {
        return items.get(index);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(SettingHolder holder, int position) {
        holder.bind(getItem(position));
    }

    @Override
    public SettingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_service_setting, parent, false);
        return new SettingHolder(view);
    }

    /**
     * Unselects the first item equal to the argument, then recounts and rebinds all rows;
     * items.set writes back the same object. With no match, nothing happens.
     */
    public void deselectItem(WidgetSettingItem item) {
        int size = getItemCount();
        for (int i = 0; i < size; i++) {
            WidgetSettingItem it = getItem(i);
            if (item.equals(it)) {
                it.setSelected(false);
                items.set(i, it);
                countSelected();
                notifyDataSetChanged();
                break;
            }
        }
    }
}
