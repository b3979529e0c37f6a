/*
 * Binds a toolbar layout whose root view is itself a Toolbar. It exposes a background overlay
 * view, four icon ImageViews in black and white variants, a title TextView and the toolbar. bind
 * finds the six children by ID, takes the toolbar from the root by casting rather than by lookup,
 * and passes everything to the private constructor. A missing child stops bind at the first gap
 * and throws a NullPointerException naming its ID.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import jp.co.weltalin.android.ybrowser.R;

/** The type Toolbar binding. */
public final class ToolbarBinding {
    /**
     * rootView and toolbarView always hold the same Toolbar object, since bind passes the same
     * cast root for both.
     */
    @androidx.annotation.NonNull private final Toolbar rootView;

    /**
     * Typed as plain View, so the lookup accepts a view of any class under this ID.
     */
    @androidx.annotation.NonNull public final View bgOverlayWhite;

    /**
     * The close and navigation icons each come as a black and a white ImageView, and bind requires
     * all four.
     */
    @androidx.annotation.NonNull public final ImageView imvCloseIconBlack;

    @androidx.annotation.NonNull public final ImageView imvCloseIconWhite;

    @androidx.annotation.NonNull public final ImageView imvNavigationIconBlack;

    @androidx.annotation.NonNull public final ImageView imvNavigationIconWhite;

    @androidx.annotation.NonNull public final TextView textToolbar;

    /**
     * Public handle on the root Toolbar; unlike the other fields it is not searched for, so it can
     * never be reported missing.
     */
    @androidx.annotation.NonNull public final Toolbar toolbarView;

    private ToolbarBinding(
            @androidx.annotation.NonNull Toolbar rootView,
            @androidx.annotation.NonNull View bgOverlayWhite,
            @androidx.annotation.NonNull ImageView imvCloseIconBlack,
            @androidx.annotation.NonNull ImageView imvCloseIconWhite,
            @androidx.annotation.NonNull ImageView imvNavigationIconBlack,
            @androidx.annotation.NonNull ImageView imvNavigationIconWhite,
            @androidx.annotation.NonNull TextView textToolbar,
            @androidx.annotation.NonNull Toolbar toolbarView) {
        this.rootView = rootView;
        this.bgOverlayWhite = bgOverlayWhite;
        this.imvCloseIconBlack = imvCloseIconBlack;
        this.imvCloseIconWhite = imvCloseIconWhite;
        this.imvNavigationIconBlack = imvNavigationIconBlack;
        this.imvNavigationIconWhite = imvNavigationIconWhite;
        this.textToolbar = textToolbar;
        this.toolbarView = toolbarView;
    }

    /**
     * Looks up six children in order; the toolbar itself needs no lookup. Example: a layout with
     * everything except imv_close_icon_white breaks on the third lookup, and the message names
     * that ID.
     */
    @androidx.annotation.NonNull
    public static ToolbarBinding bind(@androidx.annotation.NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.bg_overlay_white;
            View bgOverlayWhite = ViewBindings.findChildViewById(rootView, id);
            if (bgOverlayWhite == null) {
                break missingId;
            }

            id = R.id.imv_close_icon_black;
            ImageView imvCloseIconBlack = ViewBindings.findChildViewById(rootView, id);
            if (imvCloseIconBlack == null) {
                break missingId;
            }

            id = R.id.imv_close_icon_white;
            ImageView imvCloseIconWhite = ViewBindings.findChildViewById(rootView, id);
            if (imvCloseIconWhite == null) {
                break missingId;
            }

            id = R.id.imv_navigation_icon_black;
            ImageView imvNavigationIconBlack = ViewBindings.findChildViewById(rootView, id);
            if (imvNavigationIconBlack == null) {
                break missingId;
            }

            id = R.id.imv_navigation_icon_white;
            ImageView imvNavigationIconWhite = ViewBindings.findChildViewById(rootView, id);
            if (imvNavigationIconWhite == null) {
                break missingId;
            }

            id = R.id.text_toolbar;
            TextView textToolbar = ViewBindings.findChildViewById(rootView, id);
            if (textToolbar == null) {
                break missingId;
            }

            // findChildViewById does not search the root itself, so the toolbar is taken by
            // casting rootView; a root that is not a Toolbar throws a ClassCastException here,
            // after all lookups have passed.
            Toolbar toolbarView = (Toolbar) rootView;

            // The same cast object is passed twice, filling both rootView and toolbarView.
            return new ToolbarBinding(
                    (Toolbar) rootView,
                    bgOverlayWhite,
                    imvCloseIconBlack,
                    imvCloseIconWhite,
                    imvNavigationIconBlack,
                    imvNavigationIconWhite,
                    textToolbar,
                    toolbarView);
        }
        // id holds the ID whose lookup came back null, and getResourceName turns it into the
        // readable name used in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
