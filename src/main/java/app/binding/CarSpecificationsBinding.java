/*
 * Wraps a specifications layout whose root is a ConstraintLayout and exposes twenty-one of its
 * child views. These are four image views, two inner ConstraintLayouts and fifteen text views,
 * twelve of which form value-and-title pairs. bind looks up each child by resource ID in a fixed
 * alphabetical order, then passes the views in the same order to the private constructor; any
 * missing ID stops the lookups and throws. CameraSearchResultCarBinding reaches this class through
 * bind, handing over the view it found for layout_car_basic_info, so that view must be a
 * ConstraintLayout holding all these IDs.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import jp.co.weltalin.android.ybrowser.R;

/** The type Car specifications binding. */
public final class CarSpecificationsBinding {
    /**
     * The bound view itself, returned by getRoot.
     */
    @androidx.annotation.NonNull
    private final ConstraintLayout rootView;

    /**
     * Four ImageView children; bind only checks that each is present and never reads or sets their
     * images.
     */
    @androidx.annotation.NonNull public final ImageView imageFuelConsumption;

    @androidx.annotation.NonNull public final ImageView imgAround;

    @androidx.annotation.NonNull public final ImageView imgCarviewIcon;

    @androidx.annotation.NonNull public final ImageView imgDivider;

    /**
     * Two inner ConstraintLayouts under the root; they are distinct from rootView, because
     * findChildViewById never returns the root itself.
     */
    @androidx.annotation.NonNull public final ConstraintLayout layoutCarSpecifications;

    @androidx.annotation.NonNull public final ConstraintLayout layoutOpenAllAroundCarView;

    /**
     * Fifteen TextViews follow. Six of them have a matching Title field (capacity, displacement,
     * fuel consumption, fuel efficiency, new car price, vehicle dimensions), and bind requires
     * both halves of each pair.
     */
    @androidx.annotation.NonNull public final TextView textAllAround;

    @androidx.annotation.NonNull public final TextView textBasicInfoTitle;

    @androidx.annotation.NonNull public final TextView textCapacity;

    @androidx.annotation.NonNull public final TextView textCapacityTitle;

    @androidx.annotation.NonNull public final TextView textCarviewTitle;

    @androidx.annotation.NonNull public final TextView textDisplacement;

    @androidx.annotation.NonNull public final TextView textDisplacementTitle;

    @androidx.annotation.NonNull public final TextView textFuelConsumption;

    @androidx.annotation.NonNull public final TextView textFuelConsumptionTitle;

    @androidx.annotation.NonNull public final TextView textFuelEfficiency;

    @androidx.annotation.NonNull public final TextView textFuelEfficiencyTitle;

    @androidx.annotation.NonNull public final TextView textNewCarPrice;

    @androidx.annotation.NonNull public final TextView textNewCarPriceTitle;

    @androidx.annotation.NonNull public final TextView textVehicleDimensions;

    @androidx.annotation.NonNull public final TextView textVehicleDimensionsTitle;

    /**
     * Takes twenty-two views: the root first, then the children in the order bind finds them. Most
     * parameters share a type, so swapping two TextView arguments would compile and silently mix
     * up the fields.
     */
    private CarSpecificationsBinding(@androidx.annotation.NonNull ConstraintLayout rootView,
                                     @androidx.annotation.NonNull ImageView imageFuelConsumption,
                                     @androidx.annotation.NonNull ImageView imgAround,
                                     @androidx.annotation.NonNull ImageView imgCarviewIcon,
                                     @androidx.annotation.NonNull ImageView imgDivider,
                                     @androidx.annotation.NonNull ConstraintLayout layoutCarSpecifications,
                                     @androidx.annotation.NonNull ConstraintLayout layoutOpenAllAroundCarView,
                                     @androidx.annotation.NonNull TextView textAllAround,
                                     @androidx.annotation.NonNull TextView textBasicInfoTitle,
                                     @androidx.annotation.NonNull TextView textCapacity,
                                     @androidx.annotation.NonNull TextView textCapacityTitle,
                                     @androidx.annotation.NonNull TextView textCarviewTitle,
                                     @androidx.annotation.NonNull TextView textDisplacement,
                                     @androidx.annotation.NonNull TextView textDisplacementTitle,
                                     @androidx.annotation.NonNull TextView textFuelConsumption,
                                     @androidx.annotation.NonNull TextView textFuelConsumptionTitle,
                                     @androidx.annotation.NonNull TextView textFuelEfficiency,
                                     @androidx.annotation.NonNull TextView textFuelEfficiencyTitle,
                                     @androidx.annotation.NonNull TextView textNewCarPrice,
                                     @androidx.annotation.NonNull TextView textNewCarPriceTitle,
                                     @androidx.annotation.NonNull TextView textVehicleDimensions,
                                     @androidx.annotation.NonNull TextView textVehicleDimensionsTitle) {
        this.rootView = rootView;
        this.imageFuelConsumption = imageFuelConsumption;
        this.imgAround = imgAround;
        this.imgCarviewIcon = imgCarviewIcon;
        this.imgDivider = imgDivider;
        this.layoutCarSpecifications = layoutCarSpecifications;
        this.layoutOpenAllAroundCarView = layoutOpenAllAroundCarView;
        this.textAllAround = textAllAround;
        this.textBasicInfoTitle = textBasicInfoTitle;
        this.textCapacity = textCapacity;
        this.textCapacityTitle = textCapacityTitle;
        this.textCarviewTitle = textCarviewTitle;
        this.textDisplacement = textDisplacement;
        this.textDisplacementTitle = textDisplacementTitle;
        this.textFuelConsumption = textFuelConsumption;
        this.textFuelConsumptionTitle = textFuelConsumptionTitle;
        this.textFuelEfficiency = textFuelEfficiency;
        this.textFuelEfficiencyTitle = textFuelEfficiencyTitle;
        this.textNewCarPrice = textNewCarPrice;
        this.textNewCarPriceTitle = textNewCarPriceTitle;
        this.textVehicleDimensions = textVehicleDimensions;
        this.textVehicleDimensionsTitle = textVehicleDimensionsTitle;
    }

    /**
     * Returns the ConstraintLayout that bind received.
     */
    @androidx.annotation.NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Runs twenty-one lookups, any of which can end the method early. Example: a layout that has
     * every ID except text_fuel_efficiency passes fifteen lookups, breaks at the sixteenth and
     * throws naming text_fuel_efficiency; later IDs such as text_new_car_price are never checked.
     */
    @androidx.annotation.NonNull
    public static CarSpecificationsBinding bind(@androidx.annotation.NonNull View rootView) {
        // Set before every lookup, so when a break fires it identifies the ID that was not found.
        int id;
        missingId: {
            id = R.id.image_fuel_consumption;
            // The generic result is cast to the declared type on assignment, so a view that has
            // this ID but is not an ImageView makes this line throw a ClassCastException.
            ImageView imageFuelConsumption = ViewBindings.findChildViewById(rootView, id);
            if (imageFuelConsumption == null) {
                break missingId;
            }

            id = R.id.img_around;
            ImageView imgAround = ViewBindings.findChildViewById(rootView, id);
            if (imgAround == null) {
                break missingId;
            }

            id = R.id.img_carview_icon;
            ImageView imgCarviewIcon = ViewBindings.findChildViewById(rootView, id);
            if (imgCarviewIcon == null) {
                break missingId;
            }

            id = R.id.img_divider;
            ImageView imgDivider = ViewBindings.findChildViewById(rootView, id);
            if (imgDivider == null) {
                break missingId;
            }

            // Requested as ConstraintLayout, so these two IDs must belong to ConstraintLayout
            // views or to subclasses of it.
            id = R.id.layout_car_specifications;
            ConstraintLayout layoutCarSpecifications = ViewBindings.findChildViewById(rootView, id);
            if (layoutCarSpecifications == null) {
                break missingId;
            }

            id = R.id.layout_open_all_around_car_view;
            ConstraintLayout layoutOpenAllAroundCarView = ViewBindings.findChildViewById(rootView, id);
            if (layoutOpenAllAroundCarView == null) {
                break missingId;
            }

            // Text lookups start here; their order matches the constructor's parameter list.
            id = R.id.text_all_around;
            TextView textAllAround = ViewBindings.findChildViewById(rootView, id);
            if (textAllAround == null) {
                break missingId;
            }

            id = R.id.text_basic_info_title;
            TextView textBasicInfoTitle = ViewBindings.findChildViewById(rootView, id);
            if (textBasicInfoTitle == null) {
                break missingId;
            }

            id = R.id.text_capacity;
            TextView textCapacity = ViewBindings.findChildViewById(rootView, id);
            if (textCapacity == null) {
                break missingId;
            }

            id = R.id.text_capacity_title;
            TextView textCapacityTitle = ViewBindings.findChildViewById(rootView, id);
            if (textCapacityTitle == null) {
                break missingId;
            }

            id = R.id.text_carview_title;
            TextView textCarviewTitle = ViewBindings.findChildViewById(rootView, id);
            if (textCarviewTitle == null) {
                break missingId;
            }

            id = R.id.text_displacement;
            TextView textDisplacement = ViewBindings.findChildViewById(rootView, id);
            if (textDisplacement == null) {
                break missingId;
            }

            id = R.id.text_displacement_title;
            TextView textDisplacementTitle = ViewBindings.findChildViewById(rootView, id);
            if (textDisplacementTitle == null) {
                break missingId;
            }

            id = R.id.text_fuel_consumption;
            TextView textFuelConsumption = ViewBindings.findChildViewById(rootView, id);
            if (textFuelConsumption == null) {
                break missingId;
            }

            id = R.id.text_fuel_consumption_title;
            TextView textFuelConsumptionTitle = ViewBindings.findChildViewById(rootView, id);
            if (textFuelConsumptionTitle == null) {
                break missingId;
            }

            id = R.id.text_fuel_efficiency;
            TextView textFuelEfficiency = ViewBindings.findChildViewById(rootView, id);
            if (textFuelEfficiency == null) {
                break missingId;
            }

            id = R.id.text_fuel_efficiency_title;
            TextView textFuelEfficiencyTitle = ViewBindings.findChildViewById(rootView, id);
            if (textFuelEfficiencyTitle == null) {
                break missingId;
            }

            id = R.id.text_new_car_price;
            TextView textNewCarPrice = ViewBindings.findChildViewById(rootView, id);
            if (textNewCarPrice == null) {
                break missingId;
            }

            id = R.id.text_new_car_price_title;
            TextView textNewCarPriceTitle = ViewBindings.findChildViewById(rootView, id);
            if (textNewCarPriceTitle == null) {
                break missingId;
            }

            id = R.id.text_vehicle_dimensions;
            TextView textVehicleDimensions = ViewBindings.findChildViewById(rootView, id);
            if (textVehicleDimensions == null) {
                break missingId;
            }

            id = R.id.text_vehicle_dimensions_title;
            TextView textVehicleDimensionsTitle = ViewBindings.findChildViewById(rootView, id);
            if (textVehicleDimensionsTitle == null) {
                break missingId;
            }

            // The root cast comes last, so a missing child is reported before a wrong root type.
            return new CarSpecificationsBinding((ConstraintLayout) rootView, imageFuelConsumption,
                    imgAround, imgCarviewIcon, imgDivider, layoutCarSpecifications,
                    layoutOpenAllAroundCarView, textAllAround, textBasicInfoTitle, textCapacity,
                    textCapacityTitle, textCarviewTitle, textDisplacement, textDisplacementTitle,
                    textFuelConsumption, textFuelConsumptionTitle, textFuelEfficiency, textFuelEfficiencyTitle,
                    textNewCarPrice, textNewCarPriceTitle, textVehicleDimensions, textVehicleDimensionsTitle);
        }
        // Reached only by a break; getResourceName resolves the int id to its full resource name
        // for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // The exception carries only text, joining the fixed prefix and the resource name; it
        // holds no reference to any view.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
