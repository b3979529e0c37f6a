/*
 * Binds an included memory section whose root is a ConstraintLayout holding four text labels and
 * two plain bars. bind casts the root, then resolves the six children in a fixed order and throws
 * a NullPointerException naming the first missing ID. DeviceCheckerBinding reaches it through the
 * layout_memory include.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import jp.co.weltalin.android.ybrowser.R;

public final class MemoryInfoBinding {
    /**
     * rootView and memoryLayout hold the same reference; both come from casting the view passed to
     * bind.
     */
    private final ConstraintLayout rootView;

    public final ConstraintLayout memoryLayout;

    public final TextView textMemoryInfo;

    public final TextView textMemoryStatus;

    public final TextView textMemoryTitle;

    public final TextView textUsedMemory;

    public final TextView textUsedMemoryPercent;

    /**
     * Typed as View, so only general View operations apply without a cast.
     */
    public final View viewMemoryBar;

    public final View viewMemoryUsedBar;

    private MemoryInfoBinding(ConstraintLayout rootView, ConstraintLayout memoryLayout,
            TextView textMemoryInfo, TextView textMemoryStatus, TextView textMemoryTitle,
            TextView textUsedMemory, TextView textUsedMemoryPercent, View viewMemoryBar,
            View viewMemoryUsedBar) {
        this.rootView = rootView;
        this.memoryLayout = memoryLayout;
        this.textMemoryInfo = textMemoryInfo;
        this.textMemoryStatus = textMemoryStatus;
        this.textMemoryTitle = textMemoryTitle;
        this.textUsedMemory = textUsedMemory;
        this.textUsedMemoryPercent = textUsedMemoryPercent;
        this.viewMemoryBar = viewMemoryBar;
        this.viewMemoryUsedBar = viewMemoryUsedBar;
    }

    public static MemoryInfoBinding bind(View rootView) {
        // Leaves the block with the ID of the first missing view.
        int id;
        missingId: {
            // Runs before any ID is assigned, so a root of another type throws ClassCastException
            // rather than the missing-view error.
            ConstraintLayout memoryLayout = (ConstraintLayout) rootView;

            id = R.id.text_memory_info;
            TextView textMemoryInfo = ViewBindings.findChildViewById(rootView, id);
            if (textMemoryInfo == null) {
                break missingId;
            }

            id = R.id.text_memory_status;
            TextView textMemoryStatus = ViewBindings.findChildViewById(rootView, id);
            if (textMemoryStatus == null) {
                break missingId;
            }

            id = R.id.text_memory_title;
            TextView textMemoryTitle = ViewBindings.findChildViewById(rootView, id);
            if (textMemoryTitle == null) {
                break missingId;
            }

            id = R.id.text_used_memory;
            TextView textUsedMemory = ViewBindings.findChildViewById(rootView, id);
            if (textUsedMemory == null) {
                break missingId;
            }

            id = R.id.text_used_memory_percent;
            TextView textUsedMemoryPercent = ViewBindings.findChildViewById(rootView, id);
            if (textUsedMemoryPercent == null) {
                break missingId;
            }

            // Both bars are looked up as plain View, so any view type carrying these IDs passes
            // the check.
            id = R.id.view_memory_bar;
            View viewMemoryBar = ViewBindings.findChildViewById(rootView, id);
            if (viewMemoryBar == null) {
                break missingId;
            }

            id = R.id.view_memory_used_bar;
            View viewMemoryUsedBar = ViewBindings.findChildViewById(rootView, id);
            if (viewMemoryUsedBar == null) {
                break missingId;
            }

            return new MemoryInfoBinding((ConstraintLayout) rootView, memoryLayout, textMemoryInfo,
                    textMemoryStatus, textMemoryTitle, textUsedMemory, textUsedMemoryPercent,
                    viewMemoryBar, viewMemoryUsedBar);
        }
        // DeviceCheckerBinding.bind does not catch this, so the error also propagates out of that
        // method.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
