/*
 * Binds the controls of a settings layout: a title, a switch, three ConstraintLayout sections, and
 * icons and texts for the ring and weather entries. bind is the only factory. It expects an
 * inflated tree with a LinearLayout root and looks up thirteen required children in a fixed order.
 * It throws on the first one that is missing. Each public field is final and is assigned once by
 * the private constructor.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;
import jp.co.weltalin.android.ybrowser.R;

public final class RingWeatherSettingsBinding {

    private final LinearLayout rootView;

    public final ImageView ringIcon;

    public final ImageView weatherIcon;

    public final ConstraintLayout ringLayout;

    public final ConstraintLayout weatherLayout;

    /**
     * Filled from layout_show_baum; it is typed ConstraintLayout like ringLayout and
     * weatherLayout, so a change of element type in the layout must be matched here.
     */
    public final ConstraintLayout showBaumLayout;

    /**
     * bind only stores this reference; no checked state or listener is set in this class.
     */
    public final SwitchCompat switchSettingsChecked;

    public final TextView ringText;

    public final TextView ringSubtitleText;

    public final TextView settingsTitleText;

    public final TextView weatherText;

    public final TextView weatherSubtitleText;

    public final TextView weatherTitleText;

    public final TextView weatherWidgetText;

    /**
     * Receives only non-null views, because bind breaks out before reaching the constructor when
     * any lookup fails.
     */
    private RingWeatherSettingsBinding(
            LinearLayout rootView,
            ImageView ringIcon,
            ImageView weatherIcon,
            ConstraintLayout ringLayout,
            ConstraintLayout weatherLayout,
            ConstraintLayout showBaumLayout,
            SwitchCompat switchSettingsChecked,
            TextView ringText,
            TextView ringSubtitleText,
            TextView settingsTitleText,
            TextView weatherText,
            TextView weatherSubtitleText,
            TextView weatherTitleText,
            TextView weatherWidgetText) {
        this.rootView = rootView;
        this.ringIcon = ringIcon;
        this.weatherIcon = weatherIcon;
        this.ringLayout = ringLayout;
        this.weatherLayout = weatherLayout;
        this.showBaumLayout = showBaumLayout;
        this.switchSettingsChecked = switchSettingsChecked;
        this.ringText = ringText;
        this.ringSubtitleText = ringSubtitleText;
        this.settingsTitleText = settingsTitleText;
        this.weatherText = weatherText;
        this.weatherSubtitleText = weatherSubtitleText;
        this.weatherTitleText = weatherTitleText;
        this.weatherWidgetText = weatherWidgetText;
    }

    /**
     * Lookups run in alphabetical order of the id names, which decides what is reported when
     * several views are absent. For example, if both img_settings_weather and
     * text_settings_ring_sub_title are missing, the break happens at img_settings_weather, and the
     * later id is never checked.
     */
    public static RingWeatherSettingsBinding bind(View rootView) {
        int id;
        missingId: {
            // id is set before each lookup so that, at a break, it still names the view just
            // searched for.
            id = R.id.img_settings_ring;
            ImageView ringIcon = ViewBindings.findChildViewById(rootView, id);
            if (ringIcon == null) {
                break missingId;
            }

            id = R.id.img_settings_weather;
            ImageView weatherIcon = ViewBindings.findChildViewById(rootView, id);
            if (weatherIcon == null) {
                break missingId;
            }

            id = R.id.layout_setting_ring;
            ConstraintLayout ringLayout = ViewBindings.findChildViewById(rootView, id);
            if (ringLayout == null) {
                break missingId;
            }

            id = R.id.layout_setting_weather;
            ConstraintLayout weatherLayout = ViewBindings.findChildViewById(rootView, id);
            if (weatherLayout == null) {
                break missingId;
            }

            id = R.id.layout_show_baum;
            ConstraintLayout showBaumLayout = ViewBindings.findChildViewById(rootView, id);
            if (showBaumLayout == null) {
                break missingId;
            }

            id = R.id.switch_settings_checked;
            SwitchCompat switchSettingsChecked = ViewBindings.findChildViewById(rootView, id);
            if (switchSettingsChecked == null) {
                break missingId;
            }

            id = R.id.text_settings_ring;
            TextView ringText = ViewBindings.findChildViewById(rootView, id);
            if (ringText == null) {
                break missingId;
            }

            // A sub-title id follows its base id alphabetically, so text_settings_ring_sub_title
            // is checked after text_settings_ring and before text_settings_title.
            id = R.id.text_settings_ring_sub_title;
            TextView ringSubtitleText = ViewBindings.findChildViewById(rootView, id);
            if (ringSubtitleText == null) {
                break missingId;
            }

            id = R.id.text_settings_title;
            TextView settingsTitleText = ViewBindings.findChildViewById(rootView, id);
            if (settingsTitleText == null) {
                break missingId;
            }

            id = R.id.text_settings_weather;
            TextView weatherText = ViewBindings.findChildViewById(rootView, id);
            if (weatherText == null) {
                break missingId;
            }

            id = R.id.text_settings_weather_sub_title;
            TextView weatherSubtitleText = ViewBindings.findChildViewById(rootView, id);
            if (weatherSubtitleText == null) {
                break missingId;
            }

            id = R.id.text_settings_weather_title;
            TextView weatherTitleText = ViewBindings.findChildViewById(rootView, id);
            if (weatherTitleText == null) {
                break missingId;
            }

            id = R.id.text_settings_weather_widget;
            TextView weatherWidgetText = ViewBindings.findChildViewById(rootView, id);
            if (weatherWidgetText == null) {
                break missingId;
            }

            // The LinearLayout cast is the final check; a root of another type throws
            // ClassCastException even when all thirteen children were found.
            return new RingWeatherSettingsBinding((LinearLayout) rootView, ringIcon, weatherIcon,
                    ringLayout, weatherLayout, showBaumLayout, switchSettingsChecked, ringText, ringSubtitleText,
                    settingsTitleText, weatherText, weatherSubtitleText, weatherTitleText,
                    weatherWidgetText);
        }
        // Turns the failing id into its resource name for the message, for example
        // "jp.co.weltalin.android.ybrowser:id/img_settings_ring" when the ring icon is absent.
        String missingId = rootView.getResources().getResourceName(id);
        // Only one id is named per failure; the label exits the block, so no later lookups run.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
