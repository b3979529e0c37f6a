/*
 * Maps the fragment_setting_baum_ring layout onto typed references so callers can reach its views
 * without repeated lookups. Both inflate overloads build the view tree from that layout and pass
 * its root to bind. bind can also be called directly on a tree inflated elsewhere. bind resolves
 * fourteen child views by resource ID in a fixed order and throws on the first one it cannot find.
 * On success the root LinearLayout and every child reference are held in final fields of one
 * object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;
import jp.co.weltalin.android.ybrowser.R;

/**
 * Only bind calls the private constructor, and bind returns only after every lookup has succeeded.
 * So no public field of an instance is null, and each one points to a view inside the tree that
 * getRoot() returns.
 */
public final class BaumRingSettingBinding {
    /**
     * Kept private and exposed through getRoot(), which returns the same view that was passed to
     * bind, cast to LinearLayout.
     */
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final ImageView imageBaumPreview;

    /**
     * The six item images are bound to IDs ending _item_0 through _item_5. The digit in each field
     * name is the digit in its resource ID, and bind checks them in ascending order.
     */
    @NonNull
    public final ImageView imageBaumPreviewItem0;

    @NonNull
    public final ImageView imageBaumPreviewItem1;

    @NonNull
    public final ImageView imageBaumPreviewItem2;

    @NonNull
    public final ImageView imageBaumPreviewItem3;

    @NonNull
    public final ImageView imageBaumPreviewItem4;

    @NonNull
    public final ImageView imageBaumPreviewItem5;

    /**
     * The six selector references are typed as plain View, so bind applies no cast to them and
     * accepts any view class declared under those IDs.
     */
    @NonNull
    public final View imageBaumPreviewSelector0;

    @NonNull
    public final View imageBaumPreviewSelector1;

    @NonNull
    public final View imageBaumPreviewSelector2;

    @NonNull
    public final View imageBaumPreviewSelector3;

    @NonNull
    public final View imageBaumPreviewSelector4;

    @NonNull
    public final View imageBaumPreviewSelector5;

    @NonNull
    public final RecyclerView recyclerBaumCustom;

    private BaumRingSettingBinding(@NonNull LinearLayout root, @NonNull ImageView imageBaumPreview,
                                   @NonNull ImageView imageBaumPreviewItem0,
                                   @NonNull ImageView imageBaumPreviewItem1,
                                   @NonNull ImageView imageBaumPreviewItem2,
                                   @NonNull ImageView imageBaumPreviewItem3,
                                   @NonNull ImageView imageBaumPreviewItem4,
                                   @NonNull ImageView imageBaumPreviewItem5,
                                   @NonNull View imageBaumPreviewSelector0,
                                   @NonNull View imageBaumPreviewSelector1,
                                   @NonNull View imageBaumPreviewSelector2,
                                   @NonNull View imageBaumPreviewSelector3,
                                   @NonNull View imageBaumPreviewSelector4,
                                   @NonNull View imageBaumPreviewSelector5,
                                   @NonNull RecyclerView recyclerBaumCustom) {
        this.root = root;
        this.imageBaumPreview = imageBaumPreview;
        this.imageBaumPreviewItem0 = imageBaumPreviewItem0;
        this.imageBaumPreviewItem1 = imageBaumPreviewItem1;
        this.imageBaumPreviewItem2 = imageBaumPreviewItem2;
        this.imageBaumPreviewItem3 = imageBaumPreviewItem3;
        this.imageBaumPreviewItem4 = imageBaumPreviewItem4;
        this.imageBaumPreviewItem5 = imageBaumPreviewItem5;
        this.imageBaumPreviewSelector0 = imageBaumPreviewSelector0;
        this.imageBaumPreviewSelector1 = imageBaumPreviewSelector1;
        this.imageBaumPreviewSelector2 = imageBaumPreviewSelector2;
        this.imageBaumPreviewSelector3 = imageBaumPreviewSelector3;
        this.imageBaumPreviewSelector4 = imageBaumPreviewSelector4;
        this.imageBaumPreviewSelector5 = imageBaumPreviewSelector5;
        this.recyclerBaumCustom = recyclerBaumCustom;
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static BaumRingSettingBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the inflater has no container to build the root's layout parameters
        // from, and nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BaumRingSettingBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent while attachToRoot is false lets the inflater derive layout parameters
        // from parent without adding the view. Attaching, when requested, happens in the next
        // step.
        View root = inflater.inflate(R.layout.fragment_setting_baum_ring, parent, false);
        // When attachToParent is true, parent must be non-null, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        // Lookup runs after inflation and any attaching, so a layout missing a required ID fails
        // here with the tree already built.
        return bind(root);
    }

    @NonNull
    public static BaumRingSettingBinding bind(@NonNull View rootView) {
        // Look up each required child view; the first one missing is reported by its resource name.
        int id;
        // Each lookup stores its ID in id, then breaks out of this labeled block if the view is
        // absent. The break skips the return and reaches the error path with id still naming the
        // view that failed.
        missingId:
        {
            // The assignment must come before the lookup because the error path reads id after the
            // break. If the order were reversed, the message would name the previously checked ID.
            id = R.id.image_baum_preview;
            // The cast throws ClassCastException if the layout declares a different class under
            // this ID. That failure is separate from the missing-view path.
            ImageView imageBaumPreview = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageBaumPreview == null) {
                break missingId;
            }

            id = R.id.image_baum_preview_item_0;
            ImageView imageBaumPreviewItem0 = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageBaumPreviewItem0 == null) {
                break missingId;
            }

            id = R.id.image_baum_preview_item_1;
            ImageView imageBaumPreviewItem1 = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageBaumPreviewItem1 == null) {
                break missingId;
            }

            id = R.id.image_baum_preview_item_2;
            ImageView imageBaumPreviewItem2 = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageBaumPreviewItem2 == null) {
                break missingId;
            }

            id = R.id.image_baum_preview_item_3;
            ImageView imageBaumPreviewItem3 = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageBaumPreviewItem3 == null) {
                break missingId;
            }

            id = R.id.image_baum_preview_item_4;
            ImageView imageBaumPreviewItem4 = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageBaumPreviewItem4 == null) {
                break missingId;
            }

            id = R.id.image_baum_preview_item_5;
            ImageView imageBaumPreviewItem5 = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageBaumPreviewItem5 == null) {
                break missingId;
            }

            id = R.id.image_baum_preview_selector_0;
            View imageBaumPreviewSelector0 = ViewBindings.findChildViewById(rootView, id);
            if (imageBaumPreviewSelector0 == null) {
                break missingId;
            }

            id = R.id.image_baum_preview_selector_1;
            View imageBaumPreviewSelector1 = ViewBindings.findChildViewById(rootView, id);
            if (imageBaumPreviewSelector1 == null) {
                break missingId;
            }

            id = R.id.image_baum_preview_selector_2;
            View imageBaumPreviewSelector2 = ViewBindings.findChildViewById(rootView, id);
            if (imageBaumPreviewSelector2 == null) {
                break missingId;
            }

            id = R.id.image_baum_preview_selector_3;
            View imageBaumPreviewSelector3 = ViewBindings.findChildViewById(rootView, id);
            if (imageBaumPreviewSelector3 == null) {
                break missingId;
            }

            id = R.id.image_baum_preview_selector_4;
            View imageBaumPreviewSelector4 = ViewBindings.findChildViewById(rootView, id);
            if (imageBaumPreviewSelector4 == null) {
                break missingId;
            }

            id = R.id.image_baum_preview_selector_5;
            View imageBaumPreviewSelector5 = ViewBindings.findChildViewById(rootView, id);
            if (imageBaumPreviewSelector5 == null) {
                break missingId;
            }

            id = R.id.recycler_baum_custom;
            RecyclerView recyclerBaumCustom = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerBaumCustom == null) {
                break missingId;
            }

            // The root is cast only after all fourteen children are found, so a root that is not a
            // LinearLayout fails here with ClassCastException.
            return new BaumRingSettingBinding((LinearLayout) rootView, imageBaumPreview,
                    imageBaumPreviewItem0, imageBaumPreviewItem1, imageBaumPreviewItem2,
                    imageBaumPreviewItem3, imageBaumPreviewItem4, imageBaumPreviewItem5,
                    imageBaumPreviewSelector0, imageBaumPreviewSelector1, imageBaumPreviewSelector2,
                    imageBaumPreviewSelector3, imageBaumPreviewSelector4, imageBaumPreviewSelector5,
                    recyclerBaumCustom);
        }
        // Example: if item_3 is absent, the lookups for image_baum_preview and items 0 to 2
        // succeed. id then holds R.id.image_baum_preview_item_3, and the message ends with a name
        // of the form <package>:id/image_baum_preview_item_3.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
