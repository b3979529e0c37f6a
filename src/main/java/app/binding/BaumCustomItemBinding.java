/*
 * Binds the item_baum_custom layout, whose root is a ConstraintLayout, to two ImageViews, a
 * RadioButton and a TextView. Only the three-argument inflate is offered, so callers always pass a
 * parent (which may be null when attachToParent is false). bind performs the lookups in a fixed
 * order and throws on the first view it cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import jp.co.weltalin.android.ybrowser.R;
import androidx.viewbinding.ViewBindings;

public final class BaumCustomItemBinding {
    private final ConstraintLayout rootView;
    public final ImageView imageBaumCustom;
    public final ImageView imageBaumNewBadge;
    public final RadioButton radioBaumCustom;
    public final TextView textBaumCustom;

    private BaumCustomItemBinding(ConstraintLayout rootView, ImageView imageBaumCustom, ImageView imageBaumNewBadge, RadioButton radioBaumCustom, TextView textBaumCustom) {
        this.rootView = rootView;
        this.imageBaumCustom = imageBaumCustom;
        this.imageBaumNewBadge = imageBaumNewBadge;
        this.radioBaumCustom = radioBaumCustom;
        this.textBaumCustom = textBaumCustom;
    }

    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static BaumCustomItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_baum_custom, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each step stores the id in id before looking it up, so when a lookup returns null the
     * exception names exactly that view; for example, if image_baum_new_badge is absent, the first
     * lookup succeeds, id then holds image_baum_new_badge, and the message reports it.
     */
    public static BaumCustomItemBinding bind(View rootView) {
        int id = R.id.image_baum_custom;
        ImageView imageBaumCustom = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (imageBaumCustom != null) {
            id = R.id.image_baum_new_badge;
            ImageView imageBaumNewBadge = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageBaumNewBadge != null) {
                id = R.id.radio_baum_custom;
                RadioButton radioBaumCustom = (RadioButton) ViewBindings.findChildViewById(rootView, id);
                if (radioBaumCustom != null) {
                    id = R.id.text_baum_custom;
                    TextView textBaumCustom = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (textBaumCustom != null) {
                        // The root cast throws ClassCastException if the view passed to bind is
                        // not a ConstraintLayout.
                        return new BaumCustomItemBinding((ConstraintLayout) rootView, imageBaumCustom, imageBaumNewBadge, radioBaumCustom, textBaumCustom);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
