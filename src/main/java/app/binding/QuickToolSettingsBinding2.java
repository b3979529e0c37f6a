/*
 * Finds eleven child views of a settings panel beneath a LinearLayout root and holds them in final
 * fields: image views, relative layouts, a linear layout and switches. The only entry point is
 * bind, which checks the IDs in a fixed order. It stops at the first ID not found and reports it
 * by resource name in a NullPointerException. The root is cast to LinearLayout only after every
 * lookup has succeeded.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBindings;

import jp.co.weltalin.android.ybrowser.R;

/**
 * Fields are set once by the private constructor, so a binding cannot be pointed at a different
 * tree; each call to bind yields a new instance.
 */
public final class QuickToolSettingsBinding2 {

    private final LinearLayout rootView;

    @NonNull
    public final ImageView imageQuickToolBurst;
    @NonNull
    public final ImageView imageQuickToolBuzz;
    @NonNull
    public final ImageView imageQuickToolSearch;
    @NonNull
    public final RelativeLayout layoutQuickToolBurst;
    @NonNull
    public final RelativeLayout layoutQuickToolBuzz;
    @NonNull
    public final RelativeLayout layoutQuickToolSearch;
    @NonNull
    public final LinearLayout layoutSearchAutoChange;
    /**
     * The four SwitchCompat fields are only located by ID. bind sets no checked state or listener
     * on them, so any state must be read and applied by the caller.
     */
    @NonNull
    public final SwitchCompat switchQuickToolBurst;
    @NonNull
    public final SwitchCompat switchQuickToolBuzz;
    @NonNull
    public final SwitchCompat switchQuickToolSearch;
    @NonNull
    public final SwitchCompat switchSearchAutoChange;

    /**
     * Private and reached only from bind once all eleven views are non-null. Many neighbouring
     * parameters share a type, so their order must stay aligned with the return statement in bind.
     */
    private QuickToolSettingsBinding2(@NonNull LinearLayout rootView, @NonNull ImageView imageQuickToolBurst, @NonNull ImageView imageQuickToolBuzz, @NonNull ImageView imageQuickToolSearch, @NonNull RelativeLayout layoutQuickToolBurst, @NonNull RelativeLayout layoutQuickToolBuzz, @NonNull RelativeLayout layoutQuickToolSearch, @NonNull LinearLayout layoutSearchAutoChange, @NonNull SwitchCompat switchQuickToolBurst, @NonNull SwitchCompat switchQuickToolBuzz, @NonNull SwitchCompat switchQuickToolSearch, @NonNull SwitchCompat switchSearchAutoChange) {
        this.rootView = rootView;
        this.imageQuickToolBurst = imageQuickToolBurst;
        this.imageQuickToolBuzz = imageQuickToolBuzz;
        this.imageQuickToolSearch = imageQuickToolSearch;
        this.layoutQuickToolBurst = layoutQuickToolBurst;
        this.layoutQuickToolBuzz = layoutQuickToolBuzz;
        this.layoutQuickToolSearch = layoutQuickToolSearch;
        this.layoutSearchAutoChange = layoutSearchAutoChange;
        this.switchQuickToolBurst = switchQuickToolBurst;
        this.switchQuickToolBuzz = switchQuickToolBuzz;
        this.switchQuickToolSearch = switchQuickToolSearch;
        this.switchSearchAutoChange = switchSearchAutoChange;
    }

    /**
     * Walks eleven IDs. Each step writes the ID first, so after a break, id names the view that
     * was absent.
     */
    @NonNull
    public static QuickToolSettingsBinding2 bind(@NonNull View rootView) {
        int id;
        missingId: {
            // A ClassCastException can arise at each assignment if a view with the ID exists but
            // is not the declared type, for example a TextView carrying this ID.
            id = R.id.image_quick_tool_burst;
            ImageView imageQuickToolBurst = ViewBindings.findChildViewById(rootView, id);
            if (imageQuickToolBurst == null) {
                break missingId;
            }

            id = R.id.image_quick_tool_buzz;
            ImageView imageQuickToolBuzz = ViewBindings.findChildViewById(rootView, id);
            if (imageQuickToolBuzz == null) {
                break missingId;
            }

            id = R.id.image_quick_tool_search;
            ImageView imageQuickToolSearch = ViewBindings.findChildViewById(rootView, id);
            if (imageQuickToolSearch == null) {
                break missingId;
            }

            id = R.id.layout_quick_tool_burst;
            RelativeLayout layoutQuickToolBurst = ViewBindings.findChildViewById(rootView, id);
            if (layoutQuickToolBurst == null) {
                break missingId;
            }

            id = R.id.layout_quick_tool_buzz;
            RelativeLayout layoutQuickToolBuzz = ViewBindings.findChildViewById(rootView, id);
            if (layoutQuickToolBuzz == null) {
                break missingId;
            }

            id = R.id.layout_quick_tool_search;
            RelativeLayout layoutQuickToolSearch = ViewBindings.findChildViewById(rootView, id);
            if (layoutQuickToolSearch == null) {
                break missingId;
            }

            // The only LinearLayout among the children. Its position in the lookup order only
            // affects which missing view is reported first.
            id = R.id.layout_search_auto_change;
            LinearLayout layoutSearchAutoChange = ViewBindings.findChildViewById(rootView, id);
            if (layoutSearchAutoChange == null) {
                break missingId;
            }

            id = R.id.switch_quick_tool_burst;
            SwitchCompat switchQuickToolBurst = ViewBindings.findChildViewById(rootView, id);
            if (switchQuickToolBurst == null) {
                break missingId;
            }

            id = R.id.switch_quick_tool_buzz;
            SwitchCompat switchQuickToolBuzz = ViewBindings.findChildViewById(rootView, id);
            if (switchQuickToolBuzz == null) {
                break missingId;
            }

            id = R.id.switch_quick_tool_search;
            SwitchCompat switchQuickToolSearch = ViewBindings.findChildViewById(rootView, id);
            if (switchQuickToolSearch == null) {
                break missingId;
            }

            id = R.id.switch_search_auto_change;
            SwitchCompat switchSearchAutoChange = ViewBindings.findChildViewById(rootView, id);
            if (switchSearchAutoChange == null) {
                break missingId;
            }

            // The cast is deferred to here, so a root of the wrong class is reported only after
            // all lookups pass. When a view is missing, the NullPointerException below is thrown
            // instead.
            return new QuickToolSettingsBinding2((LinearLayout) rootView, imageQuickToolBurst,
                    imageQuickToolBuzz, imageQuickToolSearch, layoutQuickToolBurst,
                    layoutQuickToolBuzz, layoutQuickToolSearch, layoutSearchAutoChange,
                    switchQuickToolBurst, switchQuickToolBuzz, switchQuickToolSearch,
                    switchSearchAutoChange);
        }
        // Example: if only switch_search_auto_change is absent, the ten earlier lookups succeed
        // and the eleventh breaks with id equal to R.id.switch_search_auto_change, whose resource
        // name ends the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
