/*
 * Binds the five views of the update information dialog layout: a button, an image and three
 * texts. inflate builds R.layout.dialog_update_info and passes the root to bind. bind returns a
 * binding only when every id is found and the root is a ConstraintLayout; otherwise it throws.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;
import jp.co.weltalin.android.ybrowser.R;

public final class UpdateInfoDialogBinding {

    private final ConstraintLayout rootView;

    public final Button updateButton;

    public final ImageView dialogImage;

    public final TextView closeText;

    public final TextView detailText;

    public final TextView dialogTitleText;

    /**
     * Stores references only; every argument has already passed bind's null check.
     */
    private UpdateInfoDialogBinding(
            ConstraintLayout rootView,
            Button updateButton,
            ImageView dialogImage,
            TextView closeText,
            TextView detailText,
            TextView dialogTitleText) {
        this.rootView = rootView;
        this.updateButton = updateButton;
        this.dialogImage = dialogImage;
        this.closeText = closeText;
        this.detailText = detailText;
        this.dialogTitleText = dialogTitleText;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Uses no parent, so the dialog root is left detached and gets no layout parameters from a
     * container.
     */
    public static UpdateInfoDialogBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Always inflates unattached and adds the root itself when asked, so the binding wraps the
     * dialog root and not parent. attachToParent true needs a non-null parent, or addView throws
     * NullPointerException.
     */
    public static UpdateInfoDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_update_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Example trace: with the button and image present but text_close_update_info_dialog missing,
     * the third check breaks out with id equal to that id. The two remaining text lookups never
     * run.
     */
    public static UpdateInfoDialogBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.button_update_info_dialog;
            Button updateButton = ViewBindings.findChildViewById(rootView, id);
            if (updateButton == null) {
                break missingId;
            }

            id = R.id.image_update_info_dialog;
            ImageView dialogImage = ViewBindings.findChildViewById(rootView, id);
            if (dialogImage == null) {
                break missingId;
            }

            id = R.id.text_close_update_info_dialog;
            // The close control is bound as a TextView, not a Button, so only TextView methods are
            // available on it here.
            TextView closeText = ViewBindings.findChildViewById(rootView, id);
            if (closeText == null) {
                break missingId;
            }

            id = R.id.text_detail_update_info_dialog;
            TextView detailText = ViewBindings.findChildViewById(rootView, id);
            if (detailText == null) {
                break missingId;
            }

            id = R.id.text_title_update_info_dialog;
            TextView dialogTitleText = ViewBindings.findChildViewById(rootView, id);
            if (dialogTitleText == null) {
                break missingId;
            }

            // The ConstraintLayout cast happens only after all five children are found, so a wrong
            // root type surfaces as ClassCastException, not as a missing-view message.
            return new UpdateInfoDialogBinding((ConstraintLayout) rootView, updateButton, dialogImage, closeText,
                    detailText, dialogTitleText);
        }
        // The failure is a NullPointerException carrying the full resource name, for example
        // "jp.co.weltalin.android.ybrowser:id/button_update_info_dialog". Callers never receive a
        // partly filled binding.
        String missingId = rootView.getResources().getResourceName(id);
        // Only the first absent view in lookup order is named; the message text is fixed, and only
        // the appended resource name varies.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
