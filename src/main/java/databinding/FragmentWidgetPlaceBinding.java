/*
 * Gives typed access to the views of fragment_widget_place. inflate creates the layout and passes
 * the new root to bind. bind casts that root to a ScrollView, finds each child by id once, and
 * stores the results in final fields through the private constructor. Callers add getRoot to their
 * screen and read the public fields directly; the class keeps no other state.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import jp.co.weltalin.android.ybrowser.R;

/**
 * Binds fragment_widget_place: the widgets that can be pinned, the help text and the shortcut
 * rows.
 */
public final class FragmentWidgetPlaceBinding {
    /**
     * The inflated layout's root; callers reach it through getRoot.
     */
    private final ScrollView rootView;
    public final LinearLayout pinWidgetArea;
    public final TextView helpDescription;
    /**
     * The six rows from searchWidget to buzzWidget are the widget entries; they come after
     * pinWidgetArea and helpDescription in field, constructor and bind order.
     */
    public final TextView searchWidget;
    public final TextView deviceWidget;
    public final TextView cameraWidget;
    public final TextView compactWidget;
    public final TextView portalWidget;
    public final TextView buzzWidget;
    /**
     * The thirteen rows from searchShortcut to voiceShortcut are the shortcut entries.
     */
    public final TextView searchShortcut;
    public final TextView imageSearchShortcut;
    public final TextView cameraShortcut;
    public final TextView qrShortcut;
    public final TextView ocrShortcut;
    public final TextView personShortcut;
    public final TextView washingMarkShortcut;
    public final TextView spotShortcut;
    public final TextView bookmarkShortcut;
    public final TextView speedDialShortcut;
    public final TextView securityReportShortcut;
    public final TextView deleteCacheShortcut;
    public final TextView voiceShortcut;

    /**
     * Private, so bind is the only way to build a binding. The arguments must stay in field order,
     * since all but the first two share the TextView type and a swap would still compile.
     */
    private FragmentWidgetPlaceBinding(ScrollView rootView, LinearLayout pinWidgetArea, TextView helpDescription, TextView searchWidget, TextView deviceWidget, TextView cameraWidget, TextView compactWidget, TextView portalWidget, TextView buzzWidget, TextView searchShortcut, TextView imageSearchShortcut, TextView cameraShortcut, TextView qrShortcut, TextView ocrShortcut, TextView personShortcut, TextView washingMarkShortcut, TextView spotShortcut, TextView bookmarkShortcut, TextView speedDialShortcut, TextView securityReportShortcut, TextView deleteCacheShortcut, TextView voiceShortcut) {
        this.rootView = rootView;
        this.pinWidgetArea = pinWidgetArea;
        this.helpDescription = helpDescription;
        this.searchWidget = searchWidget;
        this.deviceWidget = deviceWidget;
        this.cameraWidget = cameraWidget;
        this.compactWidget = compactWidget;
        this.portalWidget = portalWidget;
        this.buzzWidget = buzzWidget;
        this.searchShortcut = searchShortcut;
        this.imageSearchShortcut = imageSearchShortcut;
        this.cameraShortcut = cameraShortcut;
        this.qrShortcut = qrShortcut;
        this.ocrShortcut = ocrShortcut;
        this.personShortcut = personShortcut;
        this.washingMarkShortcut = washingMarkShortcut;
        this.spotShortcut = spotShortcut;
        this.bookmarkShortcut = bookmarkShortcut;
        this.speedDialShortcut = speedDialShortcut;
        this.securityReportShortcut = securityReportShortcut;
        this.deleteCacheShortcut = deleteCacheShortcut;
        this.voiceShortcut = voiceShortcut;
    }

    /**
     * Returns the same ScrollView that bind received.
     */
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * parent may be null only when attachToParent is false, since the attached branch reads the
     * parent's children.
     */
    public static FragmentWidgetPlaceBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_widget_place, parent, attachToParent);
        // When attached, LayoutInflater.inflate returns parent rather than the new view, so the
        // new view is taken as the parent's last child; otherwise the returned root is used
        // directly.
        return bind(attachToParent ? parent.getChildAt(parent.getChildCount() - 1) : root);
    }

    /**
     * view must be the root of fragment_widget_place; the cast throws ClassCastException for
     * anything other than a ScrollView.
     */
    public static FragmentWidgetPlaceBinding bind(View view) {
        ScrollView rootView = (ScrollView) view;
        // findViewById searches the root's whole subtree and returns null for a missing id;
        // nothing here checks, so a field is null if the layout lacks that view.
        LinearLayout pinWidgetArea = rootView.findViewById(R.id.pin_widget_area);
        TextView helpDescription = rootView.findViewById(R.id.help_description);
        TextView searchWidget = rootView.findViewById(R.id.search_widget);
        TextView deviceWidget = rootView.findViewById(R.id.device_widget);
        TextView cameraWidget = rootView.findViewById(R.id.camera_widget);
        TextView compactWidget = rootView.findViewById(R.id.compact_widget);
        TextView portalWidget = rootView.findViewById(R.id.portal_widget);
        TextView buzzWidget = rootView.findViewById(R.id.buzz_widget);
        TextView searchShortcut = rootView.findViewById(R.id.search_shortcut);
        TextView imageSearchShortcut = rootView.findViewById(R.id.image_search_shortcut);
        TextView cameraShortcut = rootView.findViewById(R.id.camera_shortcut);
        TextView qrShortcut = rootView.findViewById(R.id.qr_shortcut);
        TextView ocrShortcut = rootView.findViewById(R.id.ocr_shortcut);
        TextView personShortcut = rootView.findViewById(R.id.person_shortcut);
        TextView washingMarkShortcut = rootView.findViewById(R.id.washing_mark_shortcut);
        TextView spotShortcut = rootView.findViewById(R.id.spot_shortcut);
        TextView bookmarkShortcut = rootView.findViewById(R.id.bookmark_shortcut);
        TextView speedDialShortcut = rootView.findViewById(R.id.speed_dial_shortcut);
        TextView securityReportShortcut = rootView.findViewById(R.id.security_report_shortcut);
        TextView deleteCacheShortcut = rootView.findViewById(R.id.delete_cache_shortcut);
        TextView voiceShortcut = rootView.findViewById(R.id.voice_shortcut);
        // Every view is looked up once here, so later reads of the fields do no further search.
        return new FragmentWidgetPlaceBinding(rootView, pinWidgetArea, helpDescription, searchWidget, deviceWidget, cameraWidget, compactWidget, portalWidget, buzzWidget, searchShortcut, imageSearchShortcut, cameraShortcut, qrShortcut, ocrShortcut, personShortcut, washingMarkShortcut, spotShortcut, bookmarkShortcut, speedDialShortcut, securityReportShortcut, deleteCacheShortcut, voiceShortcut);
    }
}
