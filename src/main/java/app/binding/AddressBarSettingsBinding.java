/*
 * Holds typed references to the views of an address-bar settings layout whose root is a
 * ConstraintLayout. The static bind method looks up nine child views by resource ID in a fixed
 * alphabetical order. It calls the private constructor only when every one of them is found, and
 * the constructor stores them in final fields. If any ID is not found, the lookups stop at the
 * first gap and bind raises a NullPointerException naming that ID. Callers pass in a root view
 * that has already been inflated.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import jp.co.weltalin.android.ybrowser.R;

/** The type Address bar settings binding. */
public final class AddressBarSettingsBinding {

    /**
     * Root view given to bind, narrowed to ConstraintLayout by the cast in bind.
     */
    @androidx.annotation.NonNull private final ConstraintLayout rootView;

    @androidx.annotation.NonNull public final LinearLayout layoutAddressBarBottom;

    @androidx.annotation.NonNull public final LinearLayout layoutAddressBarTop;

    /**
     * AppCompatRadioButton fields; bind only checks that they exist, and nothing here groups them
     * or sets which one is checked.
     */
    @androidx.annotation.NonNull public final AppCompatRadioButton radioAddressBarBottom;

    @androidx.annotation.NonNull public final AppCompatRadioButton radioAddressBarTop;

    @androidx.annotation.NonNull public final TextView textAddressBarBottom;

    @androidx.annotation.NonNull public final TextView textAddressBarDescription;

    @androidx.annotation.NonNull public final TextView textAddressBarHelp;

    @androidx.annotation.NonNull public final TextView textAddressBarTitle;

    @androidx.annotation.NonNull public final TextView textAddressBarTop;

    /**
     * Private, so instances come only from bind, which passes a non-null view found under the root
     * for every argument.
     */
    private AddressBarSettingsBinding(
            @androidx.annotation.NonNull ConstraintLayout rootView,
            @androidx.annotation.NonNull LinearLayout layoutAddressBarBottom,
            @androidx.annotation.NonNull LinearLayout layoutAddressBarTop,
            @androidx.annotation.NonNull AppCompatRadioButton radioAddressBarBottom,
            @androidx.annotation.NonNull AppCompatRadioButton radioAddressBarTop,
            @androidx.annotation.NonNull TextView textAddressBarBottom,
            @androidx.annotation.NonNull TextView textAddressBarDescription,
            @androidx.annotation.NonNull TextView textAddressBarHelp,
            @androidx.annotation.NonNull TextView textAddressBarTitle,
            @androidx.annotation.NonNull TextView textAddressBarTop) {
        this.rootView = rootView;
        this.layoutAddressBarBottom = layoutAddressBarBottom;
        this.layoutAddressBarTop = layoutAddressBarTop;
        this.radioAddressBarBottom = radioAddressBarBottom;
        this.radioAddressBarTop = radioAddressBarTop;
        this.textAddressBarBottom = textAddressBarBottom;
        this.textAddressBarDescription = textAddressBarDescription;
        this.textAddressBarHelp = textAddressBarHelp;
        this.textAddressBarTitle = textAddressBarTitle;
        this.textAddressBarTop = textAddressBarTop;
    }

    /**
     * Looks up each required child of rootView by ID and returns a binding over them, or throws
     * when one is absent.
     */
    @androidx.annotation.NonNull
    public static AddressBarSettingsBinding bind(@androidx.annotation.NonNull View rootView) {
        // Declared outside the labeled block so the code after the block can still read the last
        // ID tried.
        int id;
        // Each break missingId leaves this block and skips the return, landing on the throw below.
        missingId:
        {
            // The first missing view ends the search, so the error names only that one even if
            // later views are also absent.
            id = R.id.layout_address_bar_bottom;
            // ViewBindings.findChildViewById searches the views under rootView, not rootView
            // itself, and returns null when none of them has this ID.
            LinearLayout layoutAddressBarBottom = ViewBindings.findChildViewById(rootView, id);
            if (layoutAddressBarBottom == null) {
                break missingId;
            }

            id = R.id.layout_address_bar_top;
            LinearLayout layoutAddressBarTop = ViewBindings.findChildViewById(rootView, id);
            if (layoutAddressBarTop == null) {
                break missingId;
            }

            id = R.id.radio_address_bar_bottom;
            AppCompatRadioButton radioAddressBarBottom = ViewBindings.findChildViewById(rootView, id);
            if (radioAddressBarBottom == null) {
                break missingId;
            }

            id = R.id.radio_address_bar_top;
            AppCompatRadioButton radioAddressBarTop = ViewBindings.findChildViewById(rootView, id);
            if (radioAddressBarTop == null) {
                break missingId;
            }

            id = R.id.text_address_bar_bottom;
            TextView textAddressBarBottom = ViewBindings.findChildViewById(rootView, id);
            if (textAddressBarBottom == null) {
                break missingId;
            }

            id = R.id.text_address_bar_description;
            TextView textAddressBarDescription = ViewBindings.findChildViewById(rootView, id);
            if (textAddressBarDescription == null) {
                break missingId;
            }

            id = R.id.text_address_bar_help;
            TextView textAddressBarHelp = ViewBindings.findChildViewById(rootView, id);
            if (textAddressBarHelp == null) {
                break missingId;
            }

            id = R.id.text_address_bar_title;
            TextView textAddressBarTitle = ViewBindings.findChildViewById(rootView, id);
            if (textAddressBarTitle == null) {
                break missingId;
            }

            id = R.id.text_address_bar_top;
            TextView textAddressBarTop = ViewBindings.findChildViewById(rootView, id);
            if (textAddressBarTop == null) {
                break missingId;
            }

            // The cast happens only after all nine lookups succeed, so a root of another type
            // causes a ClassCastException rather than the missing-view error.
            return new AddressBarSettingsBinding(
                    (ConstraintLayout) rootView,
                    layoutAddressBarBottom,
                    layoutAddressBarTop,
                    radioAddressBarBottom,
                    radioAddressBarTop,
                    textAddressBarBottom,
                    textAddressBarDescription,
                    textAddressBarHelp,
                    textAddressBarTitle,
                    textAddressBarTop);
        }
        // Reached only through a break; id still holds the ID whose lookup returned null, and
        // getResourceName turns it into a readable name of the form package:id/entry.
        String missingId = rootView.getResources().getResourceName(id);
        // Example: a layout lacking text_address_bar_help passes six lookups, breaks at the
        // seventh, and the message ends in id/text_address_bar_help.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
