/*
 * Maps the fragment_setting_home layout onto typed references for a radio group with its four
 * radio buttons, the text labels, and several plain divider views. The inflate overloads create
 * the tree and pass its root to bind; bind can also be called on a tree inflated elsewhere. bind
 * resolves eighteen child IDs in alphabetical order of their field names and throws on the first
 * that is absent. On success the ConstraintLayout root and all children are held in final fields
 * of one object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;
import jp.co.weltalin.android.ybrowser.R;

/**
 * Instances exist only via bind and its private constructor. Each public field therefore refers to
 * a view that bind found under the root.
 */
public final class HomeSettingBinding {
    /**
     * getRoot() returns this field, the view passed to bind cast to ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout root;

    /**
     * The four AppCompatRadioButton fields are each looked up by their own ID from the root, not
     * through radioGroupHomeSetting. They are bound even when they are not children of that group.
     */
    @NonNull
    public final AppCompatRadioButton radioBlankPage;

    /**
     * Checked second, between radio_blank_page and radio_simple_top, because lookups follow
     * alphabetical field order rather than layout nesting.
     */
    @NonNull
    public final RadioGroup radioGroupHomeSetting;

    @NonNull
    public final AppCompatRadioButton radioSimpleTop;

    @NonNull
    public final AppCompatRadioButton radioUserDefined;

    @NonNull
    public final AppCompatRadioButton radioYtop;

    /**
     * The seven TextView fields must be TextView or a subclass in the layout, or the cast in bind
     * throws ClassCastException.
     */
    @NonNull
    public final TextView textBlankPage;

    @NonNull
    public final TextView textEditSettingHome;

    @NonNull
    public final TextView textSettingHomeGuide;

    @NonNull
    public final TextView textSettingSubTitle;

    @NonNull
    public final TextView textSimpleTop;

    @NonNull
    public final TextView textUserDefined;

    @NonNull
    public final TextView textYtop;

    /**
     * The six viewBorder fields are typed as plain View, so bind casts none of them and accepts
     * any view class under those IDs.
     */
    @NonNull
    public final View viewBorderUnderBlankPage;

    @NonNull
    public final View viewBorderUnderGuide;

    @NonNull
    public final View viewBorderUnderSimple;

    @NonNull
    public final View viewBorderUnderUserDefined;

    @NonNull
    public final View viewBorderUnderYtop;

    @NonNull
    public final View viewBorderVertical;

    private HomeSettingBinding(@NonNull ConstraintLayout root,
            @NonNull AppCompatRadioButton radioBlankPage,
            @NonNull RadioGroup radioGroupHomeSetting,
            @NonNull AppCompatRadioButton radioSimpleTop,
            @NonNull AppCompatRadioButton radioUserDefined,
            @NonNull AppCompatRadioButton radioYtop,
            @NonNull TextView textBlankPage, @NonNull TextView textEditSettingHome,
            @NonNull TextView textSettingHomeGuide, @NonNull TextView textSettingSubTitle,
            @NonNull TextView textSimpleTop, @NonNull TextView textUserDefined,
            @NonNull TextView textYtop, @NonNull View viewBorderUnderBlankPage,
            @NonNull View viewBorderUnderGuide, @NonNull View viewBorderUnderSimple,
            @NonNull View viewBorderUnderUserDefined, @NonNull View viewBorderUnderYtop,
            @NonNull View viewBorderVertical) {
        // Assignments without checks. bind guarantees non-null arguments before it calls this
        // constructor.
        this.root = root;
        this.radioBlankPage = radioBlankPage;
        this.radioGroupHomeSetting = radioGroupHomeSetting;
        this.radioSimpleTop = radioSimpleTop;
        this.radioUserDefined = radioUserDefined;
        this.radioYtop = radioYtop;
        this.textBlankPage = textBlankPage;
        this.textEditSettingHome = textEditSettingHome;
        this.textSettingHomeGuide = textSettingHomeGuide;
        this.textSettingSubTitle = textSettingSubTitle;
        this.textSimpleTop = textSimpleTop;
        this.textUserDefined = textUserDefined;
        this.textYtop = textYtop;
        this.viewBorderUnderBlankPage = viewBorderUnderBlankPage;
        this.viewBorderUnderGuide = viewBorderUnderGuide;
        this.viewBorderUnderSimple = viewBorderUnderSimple;
        this.viewBorderUnderUserDefined = viewBorderUnderUserDefined;
        this.viewBorderUnderYtop = viewBorderUnderYtop;
        this.viewBorderVertical = viewBorderVertical;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static HomeSettingBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attaching, so the root receives no layout parameters
        // from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HomeSettingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Giving parent with attachToRoot false lets the inflater build layout parameters for the
        // root from parent. The view itself is attached only by the next step, if requested.
        View root = inflater.inflate(R.layout.fragment_setting_home, parent, false);
        // parent must be non-null whenever attachToParent is true, because addView is called on
        // it.
        if (attachToParent) {
            parent.addView(root);
        }
        // Lookups run only after inflation and any attaching, so a missing ID fails with the tree
        // already built.
        return bind(root);
    }

    @NonNull
    public static HomeSettingBinding bind(@NonNull View rootView) {
        // Look up each required child view; the first one missing is reported by its resource name.
        int id;
        // Every lookup writes its ID to id and breaks out of this labeled block on null. Execution
        // then continues after the block with id naming the failed view, and the return is
        // skipped.
        missingId:
        {
            id = R.id.radio_blank_page;
            AppCompatRadioButton radioBlankPage = (AppCompatRadioButton) ViewBindings.findChildViewById(rootView, id);
            if (radioBlankPage == null) {
                break missingId;
            }

            // id is set before the search so the error path can name this ID. Swapping the two
            // steps would report radio_blank_page instead.
            id = R.id.radio_group_home_setting;
            RadioGroup radioGroupHomeSetting = (RadioGroup) ViewBindings.findChildViewById(rootView, id);
            if (radioGroupHomeSetting == null) {
                break missingId;
            }

            id = R.id.radio_simple_top;
            AppCompatRadioButton radioSimpleTop = (AppCompatRadioButton) ViewBindings.findChildViewById(rootView, id);
            if (radioSimpleTop == null) {
                break missingId;
            }

            id = R.id.radio_user_defined;
            AppCompatRadioButton radioUserDefined = (AppCompatRadioButton) ViewBindings.findChildViewById(rootView, id);
            if (radioUserDefined == null) {
                break missingId;
            }

            id = R.id.radio_ytop;
            AppCompatRadioButton radioYtop = (AppCompatRadioButton) ViewBindings.findChildViewById(rootView, id);
            if (radioYtop == null) {
                break missingId;
            }

            id = R.id.text_blank_page;
            TextView textBlankPage = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textBlankPage == null) {
                break missingId;
            }

            id = R.id.text_edit_setting_home;
            TextView textEditSettingHome = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textEditSettingHome == null) {
                break missingId;
            }

            id = R.id.text_setting_home_guide;
            TextView textSettingHomeGuide = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textSettingHomeGuide == null) {
                break missingId;
            }

            id = R.id.text_setting_sub_title;
            TextView textSettingSubTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textSettingSubTitle == null) {
                break missingId;
            }

            id = R.id.text_simple_top;
            TextView textSimpleTop = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textSimpleTop == null) {
                break missingId;
            }

            id = R.id.text_user_defined;
            TextView textUserDefined = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textUserDefined == null) {
                break missingId;
            }

            id = R.id.text_ytop;
            TextView textYtop = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textYtop == null) {
                break missingId;
            }

            id = R.id.view_border_under_blank_page;
            View viewBorderUnderBlankPage = ViewBindings.findChildViewById(rootView, id);
            if (viewBorderUnderBlankPage == null) {
                break missingId;
            }

            id = R.id.view_border_under_guide;
            View viewBorderUnderGuide = ViewBindings.findChildViewById(rootView, id);
            if (viewBorderUnderGuide == null) {
                break missingId;
            }

            id = R.id.view_border_under_simple;
            View viewBorderUnderSimple = ViewBindings.findChildViewById(rootView, id);
            if (viewBorderUnderSimple == null) {
                break missingId;
            }

            id = R.id.view_border_under_user_defined;
            View viewBorderUnderUserDefined = ViewBindings.findChildViewById(rootView, id);
            if (viewBorderUnderUserDefined == null) {
                break missingId;
            }

            id = R.id.view_border_under_ytop;
            View viewBorderUnderYtop = ViewBindings.findChildViewById(rootView, id);
            if (viewBorderUnderYtop == null) {
                break missingId;
            }

            id = R.id.view_border_vertical;
            View viewBorderVertical = ViewBindings.findChildViewById(rootView, id);
            if (viewBorderVertical == null) {
                break missingId;
            }

            // The root cast happens last, after all eighteen children were found. A root that is
            // not a ConstraintLayout fails with ClassCastException here.
            return new HomeSettingBinding((ConstraintLayout) rootView, radioBlankPage,
                    radioGroupHomeSetting, radioSimpleTop, radioUserDefined, radioYtop,
                    textBlankPage, textEditSettingHome, textSettingHomeGuide, textSettingSubTitle,
                    textSimpleTop, textUserDefined, textYtop, viewBorderUnderBlankPage,
                    viewBorderUnderGuide, viewBorderUnderSimple, viewBorderUnderUserDefined,
                    viewBorderUnderYtop, viewBorderVertical);
        }
        // Example: if view_border_under_simple is absent, fourteen lookups succeed and the
        // fifteenth breaks with id set to R.id.view_border_under_simple. getResourceName yields
        // the full name ending in id/view_border_under_simple.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown as a NullPointerException, so callers never get a binding with unset fields.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
