/*
 * Binds the activity_settings layout, whose root is a LinearLayout, to 28 typed child views: a
 * back button and toolbar, a title TextView, dividers, icon images and the LinearLayout rows and
 * labels of each settings entry. inflate builds the tree and passes it to bind, which checks every
 * required id one after another in a single chain of nested null checks. Only when all 28 lookups
 * succeed is the private constructor called, so every public field of a returned instance is
 * non-null; the first failure stops the chain and throws.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import jp.co.weltalin.android.ybrowser.R;
import androidx.viewbinding.ViewBindings;

/**
 * All fields are final and set once, so a binding holds the views found at bind time; views added
 * or replaced in the tree later are not picked up.
 */
public final class SettingsActivityBinding {
    /**
     * The back button is the first lookup, so any tree lacking it fails immediately and reports
     * this id before any other check.
     */
    public final ImageButton buttonSettingsBack;
    /**
     * The three dividers are typed as plain View, so bind does not cast them and a view of any
     * class with these ids is accepted.
     */
    public final View dividerAccountSetting;
    public final View dividerDefaultBrowser;
    public final View dividerUpperDeleteYid;
    public final ImageView imageAccountSetting;
    public final ImageView imageNotificationSetting;
    /**
     * Required like every other field: there is no optional view here, so a layout variant without
     * this badge would make bind throw.
     */
    public final ImageView imageNotificationSettingBadge;
    /**
     * The fifteen row fields are all required LinearLayouts; bind checks them in the order
     * declared here, from layout_account_setting to layout_widget_setting, and stops at the first
     * one absent.
     */
    public final LinearLayout layoutAccountSetting;
    public final LinearLayout layoutCustomizeSetting;
    public final LinearLayout layoutDefaultBrowser;
    public final LinearLayout layoutDeleteYid;
    public final LinearLayout layoutFeedback;
    public final LinearLayout layoutHomePageSetting;
    public final LinearLayout layoutInformation;
    public final LinearLayout layoutInitialize;
    public final LinearLayout layoutNotificationSetting;
    /**
     * Holds the view with id layout_quick_control_setting, not an id matching the field name, so
     * search the layout for that id when changing this row.
     */
    public final LinearLayout layoutSelveRexSetting;
    public final LinearLayout layoutSearchSetting;
    /**
     * Looked up by the id layout_secutiry_setting; the field name and the resource id are spelled
     * differently, so a search for one will not find the other.
     */
    public final LinearLayout layoutSecuritySetting;
    public final LinearLayout layoutThemeSetting;
    public final LinearLayout layoutWebpageSetting;
    public final LinearLayout layoutWidgetSetting;
    /**
     * The root is kept private and exposed only through getRoot, typed as the LinearLayout that
     * bind casts it to.
     */
    private final LinearLayout rootView;
    public final TextView textAccountSetting;
    public final TextView textDefaultBrowser;
    public final TextView textHomeSetting;
    public final TextView textNotificationSettingSubtitle;
    /**
     * textSettingsTitle and toolbarSettings use the same ids as in SettingsDetailBinding, so code
     * handling either screen's title finds views under the same id names.
     */
    public final TextView textSettingsTitle;
    /**
     * The androidx appcompat Toolbar, not the framework one, so the layout must declare that class
     * or the cast in bind fails.
     */
    public final Toolbar toolbarSettings;

    /**
     * Private, so instances only come from bind; argument order must match the list in bind's
     * final call, and since many parameters share a type, a swap would compile and quietly wire
     * the wrong view.
     */
    private SettingsActivityBinding(LinearLayout rootView, ImageButton buttonSettingsBack, View dividerAccountSetting, View dividerDefaultBrowser, View dividerUpperDeleteYid, ImageView imageAccountSetting, ImageView imageNotificationSetting, ImageView imageNotificationSettingBadge, LinearLayout layoutAccountSetting, LinearLayout layoutCustomizeSetting, LinearLayout layoutDefaultBrowser, LinearLayout layoutDeleteYid, LinearLayout layoutFeedback, LinearLayout layoutHomePageSetting, LinearLayout layoutInformation, LinearLayout layoutInitialize, LinearLayout layoutNotificationSetting, LinearLayout layoutSelveRexSetting, LinearLayout layoutSearchSetting, LinearLayout layoutSecuritySetting, LinearLayout layoutThemeSetting, LinearLayout layoutWebpageSetting, LinearLayout layoutWidgetSetting, TextView textAccountSetting, TextView textDefaultBrowser, TextView textHomeSetting, TextView textNotificationSettingSubtitle, TextView textSettingsTitle, Toolbar toolbarSettings) {
        this.rootView = rootView;
        this.buttonSettingsBack = buttonSettingsBack;
        this.dividerAccountSetting = dividerAccountSetting;
        this.dividerDefaultBrowser = dividerDefaultBrowser;
        this.dividerUpperDeleteYid = dividerUpperDeleteYid;
        this.imageAccountSetting = imageAccountSetting;
        this.imageNotificationSetting = imageNotificationSetting;
        this.imageNotificationSettingBadge = imageNotificationSettingBadge;
        this.layoutAccountSetting = layoutAccountSetting;
        this.layoutCustomizeSetting = layoutCustomizeSetting;
        this.layoutDefaultBrowser = layoutDefaultBrowser;
        this.layoutDeleteYid = layoutDeleteYid;
        this.layoutFeedback = layoutFeedback;
        this.layoutHomePageSetting = layoutHomePageSetting;
        this.layoutInformation = layoutInformation;
        this.layoutInitialize = layoutInitialize;
        this.layoutNotificationSetting = layoutNotificationSetting;
        this.layoutSelveRexSetting = layoutSelveRexSetting;
        this.layoutSearchSetting = layoutSearchSetting;
        this.layoutSecuritySetting = layoutSecuritySetting;
        this.layoutThemeSetting = layoutThemeSetting;
        this.layoutWebpageSetting = layoutWebpageSetting;
        this.layoutWidgetSetting = layoutWidgetSetting;
        this.textAccountSetting = textAccountSetting;
        this.textDefaultBrowser = textDefaultBrowser;
        this.textHomeSetting = textHomeSetting;
        this.textNotificationSettingSubtitle = textNotificationSettingSubtitle;
        this.textSettingsTitle = textSettingsTitle;
        this.toolbarSettings = toolbarSettings;
    }

    /**
     * Returns the same view object that was inflated or passed to bind, cast to LinearLayout.
     */
    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * Overload with no parent and no attachment; the root comes back detached and must be added to
     * a window or parent by the caller.
     */
    public static SettingsActivityBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SettingsActivityBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // false is passed regardless of attachToParent, so the inflater returns the layout root
        // itself rather than the parent, which is the view bind needs.
        View root = inflater.inflate(R.layout.activity_settings, parent, false);
        // With attachToParent true, parent must be non-null; the root is appended after the
        // parent's existing children.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Precondition: rootView is the root of an inflated activity_settings tree and a LinearLayout.
     * Lookups run in field order, and each reassigns id first, so after a failure id holds the id
     * that was not found.
     */
    public static SettingsActivityBinding bind(View rootView) {
        int id = R.id.button_settings_back;
        // findChildViewById returns null when rootView is not a ViewGroup, so passing a leaf view
        // fails here on the first lookup, with button_settings_back named in the message.
        ImageButton buttonSettingsBack = (ImageButton) ViewBindings.findChildViewById(rootView, id);
        if (buttonSettingsBack != null) {
            id = R.id.divider_account_setting;
            View dividerAccountSetting = ViewBindings.findChildViewById(rootView, id);
            if (dividerAccountSetting != null) {
                id = R.id.divider_default_browser;
                // Dividers are found by id only; visibility and position do not matter, since any
                // descendant with the id matches and the first match in child order wins.
                View dividerDefaultBrowser = ViewBindings.findChildViewById(rootView, id);
                if (dividerDefaultBrowser != null) {
                    id = R.id.divider_upper_delete_yid;
                    View dividerUpperDeleteYid = ViewBindings.findChildViewById(rootView, id);
                    if (dividerUpperDeleteYid != null) {
                        id = R.id.image_account_setting;
                        // Casts happen before the null check, so a view that exists under this id
                        // but has another class throws ClassCastException instead of the
                        // missing-view exception.
                        ImageView imageAccountSetting = (ImageView) ViewBindings.findChildViewById(rootView, id);
                        if (imageAccountSetting != null) {
                            id = R.id.image_notification_setting;
                            ImageView imageNotificationSetting = (ImageView) ViewBindings.findChildViewById(rootView, id);
                            if (imageNotificationSetting != null) {
                                id = R.id.image_notification_setting_badge;
                                // The badge must be present even when hidden, since a view set to
                                // gone still exists in the tree and is found by id.
                                ImageView imageNotificationSettingBadge = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                if (imageNotificationSettingBadge != null) {
                                    id = R.id.layout_account_setting;
                                    // This and the following fourteen lookups all cast to
                                    // LinearLayout; each success adds one more level of nesting,
                                    // and every failure falls out to the same throw.
                                    LinearLayout layoutAccountSetting = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                    if (layoutAccountSetting != null) {
                                        id = R.id.layout_customize_setting;
                                        LinearLayout layoutCustomizeSetting = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                        if (layoutCustomizeSetting != null) {
                                            id = R.id.layout_default_browser;
                                            LinearLayout layoutDefaultBrowser = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                            if (layoutDefaultBrowser != null) {
                                                id = R.id.layout_delete_yid;
                                                LinearLayout layoutDeleteYid = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                if (layoutDeleteYid != null) {
                                                    id = R.id.layout_feedback;
                                                    // Worked case: if layout_feedback is absent, the
                                                    // first eleven lookups succeed, the twelfth returns
                                                    // null, control falls through all enclosing blocks
                                                    // to the throw, and the message ends with the
                                                    // resource name for layout_feedback.
                                                    LinearLayout layoutFeedback = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                    if (layoutFeedback != null) {
                                                        id = R.id.layout_home_page_setting;
                                                        LinearLayout layoutHomePageSetting = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                        if (layoutHomePageSetting != null) {
                                                            id = R.id.layout_information;
                                                            LinearLayout layoutInformation = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                            if (layoutInformation != null) {
                                                                id = R.id.layout_initialize;
                                                                LinearLayout layoutInitialize = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                if (layoutInitialize != null) {
                                                                    id = R.id.layout_notification_setting;
                                                                    LinearLayout layoutNotificationSetting = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                    if (layoutNotificationSetting != null) {
                                                                        id = R.id.layout_quick_control_setting;
                                                                        LinearLayout layoutSelveRexSetting = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                        if (layoutSelveRexSetting != null) {
                                                                            id = R.id.layout_search_setting;
                                                                            LinearLayout layoutSearchSetting = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                            if (layoutSearchSetting != null) {
                                                                                id = R.id.layout_secutiry_setting;
                                                                                LinearLayout layoutSecuritySetting = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                if (layoutSecuritySetting != null) {
                                                                                    id = R.id.layout_theme_setting;
                                                                                    LinearLayout layoutThemeSetting = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                    if (layoutThemeSetting != null) {
                                                                                        id = R.id.layout_webpage_setting;
                                                                                        LinearLayout layoutWebpageSetting = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                        if (layoutWebpageSetting != null) {
                                                                                            id = R.id.layout_widget_setting;
                                                                                            LinearLayout layoutWidgetSetting = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                            if (layoutWidgetSetting != null) {
                                                                                                id = R.id.text_account_setting;
                                                                                                // The text lookups come after all layout lookups, so
                                                                                                // a tree missing both a row and a label reports the
                                                                                                // row.
                                                                                                TextView textAccountSetting = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (textAccountSetting != null) {
                                                                                                    id = R.id.text_default_browser;
                                                                                                    TextView textDefaultBrowser = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                    if (textDefaultBrowser != null) {
                                                                                                        id = R.id.text_home_setting;
                                                                                                        TextView textHomeSetting = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                        if (textHomeSetting != null) {
                                                                                                            id = R.id.text_notification_setting_subtitle;
                                                                                                            TextView textNotificationSettingSubtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                            if (textNotificationSettingSubtitle != null) {
                                                                                                                id = R.id.text_settings_title;
                                                                                                                TextView textSettingsTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                if (textSettingsTitle != null) {
                                                                                                                    id = R.id.toolbar_settings;
                                                                                                                    // Last of the 28 lookups; reaching the constructor
                                                                                                                    // below proves that none of the earlier ones
                                                                                                                    // returned null.
                                                                                                                    Toolbar toolbarSettings = (Toolbar) ViewBindings.findChildViewById(rootView, id);
                                                                                                                    if (toolbarSettings != null) {
                                                                                                                        // The root cast to LinearLayout happens only now,
                                                                                                                        // after all children are found, so a wrong root type
                                                                                                                        // surfaces only for a tree that has every child.
                                                                                                                        return new SettingsActivityBinding((LinearLayout) rootView, buttonSettingsBack, dividerAccountSetting, dividerDefaultBrowser, dividerUpperDeleteYid, imageAccountSetting, imageNotificationSetting, imageNotificationSettingBadge, layoutAccountSetting, layoutCustomizeSetting, layoutDefaultBrowser, layoutDeleteYid, layoutFeedback, layoutHomePageSetting, layoutInformation, layoutInitialize, layoutNotificationSetting, layoutSelveRexSetting, layoutSearchSetting, layoutSecuritySetting, layoutThemeSetting, layoutWebpageSetting, layoutWidgetSetting, textAccountSetting, textDefaultBrowser, textHomeSetting, textNotificationSettingSubtitle, textSettingsTitle, toolbarSettings);
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached from any failed null check, because every success path returns; getResourceName
        // gives a string in package:type/name form, for example ending in id/toolbar_settings when
        // that view is the first missing one.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
