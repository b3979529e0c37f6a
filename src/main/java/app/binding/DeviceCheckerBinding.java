/*
 * Binds the device checker fragment layout: a ScrollView root containing an image, an updated-time
 * label and four included sections. Each section is found by ID as a plain View and handed to its
 * own binding class, so the result nests one binding per section. Failures surface as a
 * NullPointerException naming the first missing ID. A nested bind such as MemoryInfoBinding's can
 * throw that error for an ID inside its own section.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBindings;

import jp.co.weltalin.android.ybrowser.R;

public final class DeviceCheckerBinding {
    private final ScrollView rootView;

    public final AppCompatImageView imageDeviceChecker;

    public final BatteryLayoutBinding layoutBattery;

    public final MemoryInfoBinding layoutMemory;

    public final DeviceTrafficBinding layoutMobileTraffic;

    public final TemperatureDetailBinding layoutTemperature;

    public final ScrollView scrollView;

    public final TextView textUpdatedTime;

    private DeviceCheckerBinding(ScrollView rootView, AppCompatImageView imageDeviceChecker,
            BatteryLayoutBinding batteryBinding, MemoryInfoBinding memoryBinding,
            DeviceTrafficBinding mobileTrafficBinding, TemperatureDetailBinding temperatureBinding,
            ScrollView scrollView, TextView textUpdatedTime) {
        this.rootView = rootView;
        this.imageDeviceChecker = imageDeviceChecker;
        this.layoutBattery = batteryBinding;
        this.layoutMemory = memoryBinding;
        this.layoutMobileTraffic = mobileTrafficBinding;
        this.layoutTemperature = temperatureBinding;
        this.scrollView = scrollView;
        this.textUpdatedTime = textUpdatedTime;
    }

    public ScrollView getRoot() {
        return rootView;
    }

    public static DeviceCheckerBinding bind(View rootView) {
        // Leaves the block with the ID of the first missing view.
        int id;
        missingId: {
            id = R.id.image_device_checker;
            AppCompatImageView imageDeviceChecker = ViewBindings.findChildViewById(rootView, id);
            if (imageDeviceChecker == null) {
                break missingId;
            }

            id = R.id.layout_battery;
            // Only the include's root is found here. Its children are resolved by
            // BatteryLayoutBinding.bind on the next line, which runs before any later ID is
            // checked.
            View layoutBattery = ViewBindings.findChildViewById(rootView, id);
            if (layoutBattery == null) {
                break missingId;
            }
            BatteryLayoutBinding batteryBinding = BatteryLayoutBinding.bind(layoutBattery);

            id = R.id.layout_memory;
            View layoutMemory = ViewBindings.findChildViewById(rootView, id);
            if (layoutMemory == null) {
                break missingId;
            }
            // The memory section's root must be a ConstraintLayout, because MemoryInfoBinding.bind
            // casts it before looking up its children.
            MemoryInfoBinding memoryBinding = MemoryInfoBinding.bind(layoutMemory);

            id = R.id.layout_mobile_traffic;
            View layoutMobileTraffic = ViewBindings.findChildViewById(rootView, id);
            if (layoutMobileTraffic == null) {
                break missingId;
            }
            DeviceTrafficBinding mobileTrafficBinding = DeviceTrafficBinding.bind(layoutMobileTraffic);

            id = R.id.layout_temperature;
            View layoutTemperature = ViewBindings.findChildViewById(rootView, id);
            if (layoutTemperature == null) {
                break missingId;
            }
            TemperatureDetailBinding temperatureBinding = TemperatureDetailBinding.bind(layoutTemperature);

            // The root is cast only after all four sections have bound, so a nested failure is
            // reported ahead of a wrong root type.
            ScrollView scrollView = (ScrollView) rootView;

            id = R.id.text_updated_time;
            TextView textUpdatedTime = ViewBindings.findChildViewById(rootView, id);
            if (textUpdatedTime == null) {
                break missingId;
            }

            // The rootView and scrollView fields end up holding the same reference.
            return new DeviceCheckerBinding((ScrollView) rootView, imageDeviceChecker,
                    batteryBinding, memoryBinding, mobileTrafficBinding, temperatureBinding,
                    scrollView, textUpdatedTime);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * The only inflate overload here. When attachToParent is true, parent must be non-null for
     * addView.
     */
    public static DeviceCheckerBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_device_checker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
