/*
 * Binds five required children of an already inflated tree whose root is a FrameLayout: an icon, a
 * keyword container, a RecyclerView, a SkeletonView and a header text. Only bind is offered, so
 * the caller inflates the layout and passes the root in. The binding is returned with every
 * reference set, or bind throws.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;
import jp.co.weltalin.android.ybrowser.R;
import jp.co.weltalin.android.ybrowser.search_by_camera.skeleton.SkeletonView;

public final class OcrResultBinding {

    private final FrameLayout rootView;

    public final ImageView titleIcon;

    public final LinearLayout layoutOcrKeywordsContain;

    public final RecyclerView recyclerView;

    public final SkeletonView skeletonView;

    public final TextView keywordsHeaderText;

    private OcrResultBinding(
            FrameLayout rootView,
            ImageView titleIcon,
            LinearLayout layoutOcrKeywordsContain,
            RecyclerView recyclerView,
            SkeletonView skeletonView,
            TextView keywordsHeaderText) {
        this.rootView = rootView;
        this.titleIcon = titleIcon;
        this.layoutOcrKeywordsContain = layoutOcrKeywordsContain;
        this.recyclerView = recyclerView;
        this.skeletonView = skeletonView;
        this.keywordsHeaderText = keywordsHeaderText;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Uses the same labeled-block pattern: id is set before each lookup, so on the first null it
     * names that view. For example, with iv_title_icon present and layout_ocr_keywords_contain
     * absent, the message names layout_ocr_keywords_contain, and recycler_view is never searched.
     */
    public static OcrResultBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.iv_title_icon;
            ImageView titleIcon = ViewBindings.findChildViewById(rootView, id);
            if (titleIcon == null) {
                break missingId;
            }

            id = R.id.layout_ocr_keywords_contain;
            LinearLayout layoutOcrKeywordsContain = ViewBindings.findChildViewById(rootView, id);
            if (layoutOcrKeywordsContain == null) {
                break missingId;
            }

            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.skeleton_ocr_result;
            // findChildViewById is generic and returns whatever view has the id; the assignment
            // casts it, so a view with this id of another class throws ClassCastException instead
            // of taking the missing-view path.
            SkeletonView skeletonView = ViewBindings.findChildViewById(rootView, id);
            if (skeletonView == null) {
                break missingId;
            }

            id = R.id.text_ocr_keywords_header;
            TextView keywordsHeaderText = ViewBindings.findChildViewById(rootView, id);
            if (keywordsHeaderText == null) {
                break missingId;
            }

            // The FrameLayout cast comes after all lookups, so a root of the wrong type fails only
            // after every child has been found.
            return new OcrResultBinding((FrameLayout) rootView, titleIcon, layoutOcrKeywordsContain, recyclerView,
                    skeletonView, keywordsHeaderText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
