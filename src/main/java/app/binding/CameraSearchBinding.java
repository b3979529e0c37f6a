/*
 * Wraps an inflated view tree whose root is a LinearLayout and resolves six required child views
 * by resource ID into public final fields. Only bind builds an instance. It looks up each view in
 * a fixed order, and on the first ID that finds nothing it throws a NullPointerException naming
 * that resource rather than returning a partial object.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import jp.co.weltalin.android.ybrowser.R;
import jp.co.weltalin.android.ybrowser.search_by_camera.result.detection.TrimmingLayout;

public final class CameraSearchBinding {
    /**
     * Holds the view given to bind, kept as the LinearLayout it was cast to.
     */
    private final LinearLayout rootView;

    public final LinearLayout searchButtons;

    public final TrimmingLayout trimmingLayout;

    public final TextView textCancel;

    public final TextView textClipSearch;

    public final TextView textGuide;

    public final TextView textHeader;

    private CameraSearchBinding(LinearLayout rootView, LinearLayout searchButtons,
            TrimmingLayout trimmingLayout, TextView textCancel, TextView textClipSearch,
            TextView textGuide, TextView textHeader) {
        this.rootView = rootView;
        this.searchButtons = searchButtons;
        this.trimmingLayout = trimmingLayout;
        this.textCancel = textCancel;
        this.textClipSearch = textClipSearch;
        this.textGuide = textGuide;
        this.textHeader = textHeader;
    }

    /**
     * Each lookup sets id before searching, so when a break fires, id still holds the resource
     * that failed. For example, if text_guide and text_header are both absent, the guide lookup
     * runs first and the exception names text_guide.
     */
    public static CameraSearchBinding bind(View rootView) {
        // Leaves the block with the ID of the first missing view.
        int id;
        missingId: {
            id = R.id.layout_search_buttons;
            LinearLayout searchButtons = ViewBindings.findChildViewById(rootView, id);
            if (searchButtons == null) {
                break missingId;
            }

            id = R.id.layout_trimming;
            TrimmingLayout trimmingLayout = ViewBindings.findChildViewById(rootView, id);
            if (trimmingLayout == null) {
                break missingId;
            }

            id = R.id.text_cancel;
            TextView textCancel = ViewBindings.findChildViewById(rootView, id);
            if (textCancel == null) {
                break missingId;
            }

            id = R.id.text_clip_search;
            TextView textClipSearch = ViewBindings.findChildViewById(rootView, id);
            if (textClipSearch == null) {
                break missingId;
            }

            id = R.id.text_guide;
            TextView textGuide = ViewBindings.findChildViewById(rootView, id);
            if (textGuide == null) {
                break missingId;
            }

            id = R.id.text_header;
            TextView textHeader = ViewBindings.findChildViewById(rootView, id);
            if (textHeader == null) {
                break missingId;
            }

            // The cast runs only after every child is found, so a root that is not a LinearLayout
            // fails here with ClassCastException, not with the missing-view message.
            return new CameraSearchBinding((LinearLayout) rootView, searchButtons, trimmingLayout,
                    textCancel, textClipSearch, textGuide, textHeader);
        }
        // Reached only through a break; it turns the numeric ID into its resource name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
