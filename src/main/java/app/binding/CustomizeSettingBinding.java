/*
 * Wraps an inflated settings screen whose root is a ScrollView and exposes its child views as
 * typed final fields. Callers either inflate the layout with one of the inflate overloads or hand
 * an existing view tree to bind, which the inflate overloads also call. bind looks up every
 * required id in a fixed order and builds the object only if all lookups succeed. Otherwise it
 * throws and names the first id it could not find. After construction the object only holds
 * references; it keeps no other state.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import jp.co.weltalin.android.ybrowser.R;
import androidx.viewbinding.ViewBindings;

/**
 * Instances come only from bind, so every field is filled once, from one view tree, and never
 * reassigned. Keeping the object also keeps the whole view tree reachable, so it should be dropped
 * when the screen's views are destroyed.
 */
public final class CustomizeSettingBinding {
	/**
	 * Holds a nested binding for an included block, not a view. bind builds it by passing the view
	 * found under layout_address_bar to AddressBarSettingsBinding.bind, so its child views are
	 * resolved relative to that container.
	 */
	@NonNull
	public final AddressBarSettingsBinding addressBar;

	/**
	 * The row containers are declared with the exact class the lookup is assigned to. If the
	 * layout file changes a row from ConstraintLayout to another class, the generic lookup result
	 * is cast on assignment and bind fails with a ClassCastException, not the missing-view
	 * exception.
	 */
	@NonNull
	public final ConstraintLayout layoutCloseTabBackKey;

	@NonNull
	public final ConstraintLayout layoutExitCloseAllTab;

	@NonNull
	public final ConstraintLayout layoutFixHeader;

	/**
	 * Some rows are LinearLayout and others ConstraintLayout. Code that reads layout parameters or
	 * adds children must use the matching subclass.
	 */
	@NonNull
	public final LinearLayout layoutNewTabPage;

	@NonNull
	public final ConstraintLayout layoutPullDownRefresh;

	@NonNull
	public final LinearLayout layoutSettingAppLink;

	@NonNull
	public final ConstraintLayout layoutSettingLaunch;

	@NonNull
	public final ConstraintLayout layoutSettingScreenshot;

	@NonNull
	public final LinearLayout layoutSettingTranslate;

	@NonNull
	public final LinearLayout layoutSettingVolumeKey;

	@NonNull
	public final ConstraintLayout layoutSmallTab;

	/**
	 * The dividers are typed as plain View, so any view class under these ids satisfies bind. Only
	 * a missing id makes it fail.
	 */
	@NonNull
	public final View dividerCloseTabBackKey;

	@NonNull
	public final View dividerDescriptionSettingAppLink;

	@NonNull
	public final View dividerDescriptionSettingTranslate;

	@NonNull
	public final View dividerExitCloseAllTab;

	@NonNull
	public final View dividerFixHeader;

	@NonNull
	public final View dividerNewTabPage;

	@NonNull
	public final View dividerPullDownRefresh;

	@NonNull
	public final View dividerSettingLaunch;

	@NonNull
	public final View dividerSettingScreenshot;

	@NonNull
	public final View dividerSmallTab;

	/**
	 * The toggles are appcompat SwitchCompat instances, so checked state and listeners go through
	 * that class. A framework Switch under these ids would fail the cast in bind.
	 */
	@NonNull
	public final SwitchCompat switchCloseTabBackKey;

	@NonNull
	public final SwitchCompat switchExitCloseAllTab;

	@NonNull
	public final SwitchCompat switchFixHeader;

	@NonNull
	public final SwitchCompat switchPullDownRefresh;

	@NonNull
	public final SwitchCompat switchSettingLaunch;

	@NonNull
	public final SwitchCompat switchSettingScreenshot;

	@NonNull
	public final SwitchCompat switchSmallTab;

	/**
	 * The text fields are typed as TextView, so any TextView subclass in the layout is accepted
	 * under these ids.
	 */
	@NonNull
	public final TextView textDescriptionCloseTabBackKey;

	@NonNull
	public final TextView textDescriptionFixHeader;

	@NonNull
	public final TextView textDescriptionNewTabPage;

	@NonNull
	public final TextView textDescriptionSettingAppLink;

	@NonNull
	public final TextView textDescriptionSettingScreenshot;

	@NonNull
	public final TextView textDescriptionSettingTranslate;

	@NonNull
	public final TextView textDescriptionSettingVolumeKey;

	@NonNull
	public final TextView textDescriptionSmallTab;

	@NonNull
	public final TextView textPullDownRefreshDescription;

	@NonNull
	public final TextView textPullDownRefreshTitle;

	@NonNull
	public final TextView textSettingsSectionAddressBar;

	@NonNull
	public final TextView textSettingsSectionOther;

	@NonNull
	public final TextView textSettingsSectionTab;

	@NonNull
	public final TextView textSiteSettingTranslate;

	@NonNull
	public final TextView textTitleCloseTabBackKey;

	@NonNull
	public final TextView textTitleExitCloseAllTab;

	@NonNull
	public final TextView textTitleFixHeader;

	@NonNull
	public final TextView textTitleNewTabPage;

	@NonNull
	public final TextView textTitleSettingAppLink;

	@NonNull
	public final TextView textTitleSettingLaunch;

	@NonNull
	public final TextView textTitleSettingScreenshot;

	@NonNull
	public final TextView textTitleSettingTranslate;

	@NonNull
	public final TextView textTitleSettingVolumeKey;

	@NonNull
	public final TextView textTitleSmallTab;

	/**
	 * Private so that the only way in is through bind, which checks every argument for null first.
	 * The parameter order is not the field order: the dividers come before addressBar here. Any
	 * new view needs a matching slot both here and in the single call in bind, in the same
	 * position.
	 */
	private CustomizeSettingBinding(@NonNull final ScrollView rootView,
			@NonNull final View dividerCloseTabBackKey,
			@NonNull final View dividerDescriptionSettingAppLink,
			@NonNull final View dividerDescriptionSettingTranslate,
			@NonNull final View dividerExitCloseAllTab,
			@NonNull final View dividerFixHeader,
			@NonNull final View dividerNewTabPage,
			@NonNull final View dividerPullDownRefresh,
			@NonNull final View dividerSettingLaunch,
			@NonNull final View dividerSettingScreenshot,
			@NonNull final View dividerSmallTab,
			@NonNull final AddressBarSettingsBinding addressBar,
			@NonNull final ConstraintLayout layoutCloseTabBackKey,
			@NonNull final ConstraintLayout layoutExitCloseAllTab,
			@NonNull final ConstraintLayout layoutFixHeader,
			@NonNull final LinearLayout layoutNewTabPage,
			@NonNull final ConstraintLayout layoutPullDownRefresh,
			@NonNull final LinearLayout layoutSettingAppLink,
			@NonNull final ConstraintLayout layoutSettingLaunch,
			@NonNull final ConstraintLayout layoutSettingScreenshot,
			@NonNull final LinearLayout layoutSettingTranslate,
			@NonNull final LinearLayout layoutSettingVolumeKey,
			@NonNull final ConstraintLayout layoutSmallTab,
			@NonNull final SwitchCompat switchCloseTabBackKey,
			@NonNull final SwitchCompat switchExitCloseAllTab,
			@NonNull final SwitchCompat switchFixHeader,
			@NonNull final SwitchCompat switchPullDownRefresh,
			@NonNull final SwitchCompat switchSettingLaunch,
			@NonNull final SwitchCompat switchSettingScreenshot,
			@NonNull final SwitchCompat switchSmallTab,
			@NonNull final TextView textDescriptionCloseTabBackKey,
			@NonNull final TextView textDescriptionFixHeader,
			@NonNull final TextView textDescriptionNewTabPage,
			@NonNull final TextView textDescriptionSettingAppLink,
			@NonNull final TextView textDescriptionSettingScreenshot,
			@NonNull final TextView textDescriptionSettingTranslate,
			@NonNull final TextView textDescriptionSettingVolumeKey,
			@NonNull final TextView textDescriptionSmallTab,
			@NonNull final TextView textPullDownRefreshDescription,
			@NonNull final TextView textPullDownRefreshTitle,
			@NonNull final TextView textSettingsSectionAddressBar,
			@NonNull final TextView textSettingsSectionOther,
			@NonNull final TextView textSettingsSectionTab,
			@NonNull final TextView textSiteSettingTranslate,
			@NonNull final TextView textTitleCloseTabBackKey,
			@NonNull final TextView textTitleExitCloseAllTab,
			@NonNull final TextView textTitleFixHeader,
			@NonNull final TextView textTitleNewTabPage,
			@NonNull final TextView textTitleSettingAppLink,
			@NonNull final TextView textTitleSettingLaunch,
			@NonNull final TextView textTitleSettingScreenshot,
			@NonNull final TextView textTitleSettingTranslate,
			@NonNull final TextView textTitleSettingVolumeKey,
			@NonNull final TextView textTitleSmallTab) {
		// rootView is the only field not found by id. It is the view bind received, cast to
		// ScrollView there.
		this.rootView = rootView;
		this.dividerCloseTabBackKey = dividerCloseTabBackKey;
		this.dividerDescriptionSettingAppLink = dividerDescriptionSettingAppLink;
		this.dividerDescriptionSettingTranslate = dividerDescriptionSettingTranslate;
		this.dividerExitCloseAllTab = dividerExitCloseAllTab;
		this.dividerFixHeader = dividerFixHeader;
		this.dividerNewTabPage = dividerNewTabPage;
		this.dividerPullDownRefresh = dividerPullDownRefresh;
		this.dividerSettingLaunch = dividerSettingLaunch;
		this.dividerSettingScreenshot = dividerSettingScreenshot;
		this.dividerSmallTab = dividerSmallTab;
		// Assigned in the middle to follow the parameter list, which puts the nested binding
		// between the dividers and the row containers.
		this.addressBar = addressBar;
		this.layoutCloseTabBackKey = layoutCloseTabBackKey;
		this.layoutExitCloseAllTab = layoutExitCloseAllTab;
		this.layoutFixHeader = layoutFixHeader;
		this.layoutNewTabPage = layoutNewTabPage;
		this.layoutPullDownRefresh = layoutPullDownRefresh;
		this.layoutSettingAppLink = layoutSettingAppLink;
		this.layoutSettingLaunch = layoutSettingLaunch;
		this.layoutSettingScreenshot = layoutSettingScreenshot;
		this.layoutSettingTranslate = layoutSettingTranslate;
		this.layoutSettingVolumeKey = layoutSettingVolumeKey;
		this.layoutSmallTab = layoutSmallTab;
		this.switchCloseTabBackKey = switchCloseTabBackKey;
		this.switchExitCloseAllTab = switchExitCloseAllTab;
		this.switchFixHeader = switchFixHeader;
		this.switchPullDownRefresh = switchPullDownRefresh;
		this.switchSettingLaunch = switchSettingLaunch;
		this.switchSettingScreenshot = switchSettingScreenshot;
		this.switchSmallTab = switchSmallTab;
		this.textDescriptionCloseTabBackKey = textDescriptionCloseTabBackKey;
		this.textDescriptionFixHeader = textDescriptionFixHeader;
		this.textDescriptionNewTabPage = textDescriptionNewTabPage;
		this.textDescriptionSettingAppLink = textDescriptionSettingAppLink;
		this.textDescriptionSettingScreenshot = textDescriptionSettingScreenshot;
		this.textDescriptionSettingTranslate = textDescriptionSettingTranslate;
		this.textDescriptionSettingVolumeKey = textDescriptionSettingVolumeKey;
		this.textDescriptionSmallTab = textDescriptionSmallTab;
		this.textPullDownRefreshDescription = textPullDownRefreshDescription;
		this.textPullDownRefreshTitle = textPullDownRefreshTitle;
		this.textSettingsSectionAddressBar = textSettingsSectionAddressBar;
		this.textSettingsSectionOther = textSettingsSectionOther;
		this.textSettingsSectionTab = textSettingsSectionTab;
		this.textSiteSettingTranslate = textSiteSettingTranslate;
		this.textTitleCloseTabBackKey = textTitleCloseTabBackKey;
		this.textTitleExitCloseAllTab = textTitleExitCloseAllTab;
		this.textTitleFixHeader = textTitleFixHeader;
		this.textTitleNewTabPage = textTitleNewTabPage;
		this.textTitleSettingAppLink = textTitleSettingAppLink;
		this.textTitleSettingLaunch = textTitleSettingLaunch;
		this.textTitleSettingScreenshot = textTitleSettingScreenshot;
		this.textTitleSettingTranslate = textTitleSettingTranslate;
		this.textTitleSettingVolumeKey = textTitleSettingVolumeKey;
		this.textTitleSmallTab = textTitleSmallTab;
	}

	/**
	 * Returns the same ScrollView passed to bind, for example for a fragment to return as its
	 * content view or for a caller to add to a container.
	 */
	@NonNull
	public ScrollView getRoot() {
		return rootView;
	}
	/**
	 * Declared after getRoot but still assigned in the constructor, as every final field must be
	 * before the constructor returns.
	 */
	@NonNull
	private final ScrollView rootView;

	/**
	 * Inflates without a parent, so the root's layout parameters from XML are not resolved against
	 * any container. The returned root is not attached anywhere.
	 */
	@NonNull
	public static CustomizeSettingBinding inflate(@NonNull final LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	/**
	 * The parent may be null only when attachToParent is false.
	 */
	@NonNull
	public static CustomizeSettingBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent, final boolean attachToParent) {
		// Always passes false as the attach flag, so the inflater never adds the view itself. The
		// parent, when given, is used only to create the root's layout parameters.
		final View root = inflater.inflate(R.layout.fragment_customize_setting, parent, false);
		// Attaching is done by hand after inflation. With attachToParent true and a null parent,
		// addView is called on null and throws a NullPointerException.
		if (attachToParent) {
			parent.addView(root);
		}
		// The freshly inflated tree goes through the same checks as a tree handed to bind
		// directly, so a layout missing an id fails here too.
		return bind(root);
	}

	/**
	 * Resolves each required id beneath rootView, one after another, in the order written below.
	 * rootView must be a ScrollView, because the final cast assumes it. The cast happens only
	 * after all lookups succeed, so a tree missing ids reports the missing id first.
	 */
	@NonNull
	public static CustomizeSettingBinding bind(@NonNull final View rootView) {
		// Each lookup records its id, so a missing view can be reported after the block.
		int id;
		// The labeled block gives every failed lookup one shared exit. A break skips the return at
		// the end of the block and falls through to the code that builds the error message from
		// id.
		missingId: {
			// Each id is stored in id before its lookup, so at any break id holds exactly the id
			// that came back null. Earlier ids were already found, and later ones were never
			// tried.
			id = R.id.divider_close_tab_back_key;
			final View dividerCloseTabBackKey = ViewBindings.findChildViewById(rootView, id);
			if (dividerCloseTabBackKey == null) {
				break missingId;
			}

			id = R.id.divider_description_setting_app_link;
			final View dividerDescriptionSettingAppLink = ViewBindings.findChildViewById(rootView, id);
			if (dividerDescriptionSettingAppLink == null) {
				break missingId;
			}

			id = R.id.divider_description_setting_translate;
			final View dividerDescriptionSettingTranslate = ViewBindings.findChildViewById(rootView, id);
			if (dividerDescriptionSettingTranslate == null) {
				break missingId;
			}

			id = R.id.divider_exit_close_all_tab;
			final View dividerExitCloseAllTab = ViewBindings.findChildViewById(rootView, id);
			if (dividerExitCloseAllTab == null) {
				break missingId;
			}

			id = R.id.divider_fix_header;
			final View dividerFixHeader = ViewBindings.findChildViewById(rootView, id);
			if (dividerFixHeader == null) {
				break missingId;
			}

			id = R.id.divider_new_tab_page;
			final View dividerNewTabPage = ViewBindings.findChildViewById(rootView, id);
			if (dividerNewTabPage == null) {
				break missingId;
			}

			id = R.id.divider_pull_down_refresh;
			final View dividerPullDownRefresh = ViewBindings.findChildViewById(rootView, id);
			if (dividerPullDownRefresh == null) {
				break missingId;
			}

			id = R.id.divider_setting_launch;
			final View dividerSettingLaunch = ViewBindings.findChildViewById(rootView, id);
			if (dividerSettingLaunch == null) {
				break missingId;
			}

			id = R.id.divider_setting_screenshot;
			final View dividerSettingScreenshot = ViewBindings.findChildViewById(rootView, id);
			if (dividerSettingScreenshot == null) {
				break missingId;
			}

			id = R.id.divider_small_tab;
			final View dividerSmallTab = ViewBindings.findChildViewById(rootView, id);
			if (dividerSmallTab == null) {
				break missingId;
			}

			// The included block is looked up as a plain View, and its container id differs from
			// the field name addressBar. A rename in the layout must touch this id, not the field.
			id = R.id.layout_address_bar;
			final View layoutAddressBar = ViewBindings.findChildViewById(rootView, id);
			if (layoutAddressBar == null) {
				break missingId;
			}
			// The nested bind runs on the container just found. Whatever it does with that
			// container's children is handled inside AddressBarSettingsBinding.
			final AddressBarSettingsBinding addressBar = AddressBarSettingsBinding.bind(layoutAddressBar);

			id = R.id.layout_close_tab_back_key;
			// findChildViewById is generic, so the cast to ConstraintLayout happens on this
			// assignment. A view with this id but another class throws a ClassCastException here.
			final ConstraintLayout layoutCloseTabBackKey = ViewBindings.findChildViewById(rootView, id);
			if (layoutCloseTabBackKey == null) {
				break missingId;
			}

			id = R.id.layout_exit_close_all_tab;
			final ConstraintLayout layoutExitCloseAllTab = ViewBindings.findChildViewById(rootView, id);
			if (layoutExitCloseAllTab == null) {
				break missingId;
			}

			id = R.id.layout_fix_header;
			final ConstraintLayout layoutFixHeader = ViewBindings.findChildViewById(rootView, id);
			if (layoutFixHeader == null) {
				break missingId;
			}

			id = R.id.layout_new_tab_page;
			final LinearLayout layoutNewTabPage = ViewBindings.findChildViewById(rootView, id);
			if (layoutNewTabPage == null) {
				break missingId;
			}

			id = R.id.layout_pull_down_refresh;
			final ConstraintLayout layoutPullDownRefresh = ViewBindings.findChildViewById(rootView, id);
			if (layoutPullDownRefresh == null) {
				break missingId;
			}

			id = R.id.layout_setting_app_link;
			final LinearLayout layoutSettingAppLink = ViewBindings.findChildViewById(rootView, id);
			if (layoutSettingAppLink == null) {
				break missingId;
			}

			id = R.id.layout_setting_launch;
			final ConstraintLayout layoutSettingLaunch = ViewBindings.findChildViewById(rootView, id);
			if (layoutSettingLaunch == null) {
				break missingId;
			}

			id = R.id.layout_setting_screenshot;
			final ConstraintLayout layoutSettingScreenshot = ViewBindings.findChildViewById(rootView, id);
			if (layoutSettingScreenshot == null) {
				break missingId;
			}

			id = R.id.layout_setting_translate;
			final LinearLayout layoutSettingTranslate = ViewBindings.findChildViewById(rootView, id);
			if (layoutSettingTranslate == null) {
				break missingId;
			}

			id = R.id.layout_setting_volume_key;
			final LinearLayout layoutSettingVolumeKey = ViewBindings.findChildViewById(rootView, id);
			if (layoutSettingVolumeKey == null) {
				break missingId;
			}

			id = R.id.layout_small_tab;
			final ConstraintLayout layoutSmallTab = ViewBindings.findChildViewById(rootView, id);
			if (layoutSmallTab == null) {
				break missingId;
			}

			id = R.id.switch_close_tab_back_key;
			final SwitchCompat switchCloseTabBackKey = ViewBindings.findChildViewById(rootView, id);
			if (switchCloseTabBackKey == null) {
				break missingId;
			}

			id = R.id.switch_exit_close_all_tab;
			final SwitchCompat switchExitCloseAllTab = ViewBindings.findChildViewById(rootView, id);
			if (switchExitCloseAllTab == null) {
				break missingId;
			}

			id = R.id.switch_fix_header;
			final SwitchCompat switchFixHeader = ViewBindings.findChildViewById(rootView, id);
			if (switchFixHeader == null) {
				break missingId;
			}

			id = R.id.switch_pull_down_refresh;
			final SwitchCompat switchPullDownRefresh = ViewBindings.findChildViewById(rootView, id);
			if (switchPullDownRefresh == null) {
				break missingId;
			}

			id = R.id.switch_setting_launch;
			final SwitchCompat switchSettingLaunch = ViewBindings.findChildViewById(rootView, id);
			if (switchSettingLaunch == null) {
				break missingId;
			}

			id = R.id.switch_setting_screenshot;
			final SwitchCompat switchSettingScreenshot = ViewBindings.findChildViewById(rootView, id);
			if (switchSettingScreenshot == null) {
				break missingId;
			}

			id = R.id.switch_small_tab;
			final SwitchCompat switchSmallTab = ViewBindings.findChildViewById(rootView, id);
			if (switchSmallTab == null) {
				break missingId;
			}

			id = R.id.text_description_close_tab_back_key;
			final TextView textDescriptionCloseTabBackKey = ViewBindings.findChildViewById(rootView, id);
			if (textDescriptionCloseTabBackKey == null) {
				break missingId;
			}

			id = R.id.text_description_fix_header;
			final TextView textDescriptionFixHeader = ViewBindings.findChildViewById(rootView, id);
			if (textDescriptionFixHeader == null) {
				break missingId;
			}

			id = R.id.text_description_new_tab_page;
			final TextView textDescriptionNewTabPage = ViewBindings.findChildViewById(rootView, id);
			if (textDescriptionNewTabPage == null) {
				break missingId;
			}

			id = R.id.text_description_setting_app_link;
			final TextView textDescriptionSettingAppLink = ViewBindings.findChildViewById(rootView, id);
			if (textDescriptionSettingAppLink == null) {
				break missingId;
			}

			id = R.id.text_description_setting_screenshot;
			final TextView textDescriptionSettingScreenshot = ViewBindings.findChildViewById(rootView, id);
			if (textDescriptionSettingScreenshot == null) {
				break missingId;
			}

			id = R.id.text_description_setting_translate;
			final TextView textDescriptionSettingTranslate = ViewBindings.findChildViewById(rootView, id);
			if (textDescriptionSettingTranslate == null) {
				break missingId;
			}

			id = R.id.text_description_setting_volume_key;
			final TextView textDescriptionSettingVolumeKey = ViewBindings.findChildViewById(rootView, id);
			if (textDescriptionSettingVolumeKey == null) {
				break missingId;
			}

			id = R.id.text_description_small_tab;
			final TextView textDescriptionSmallTab = ViewBindings.findChildViewById(rootView, id);
			if (textDescriptionSmallTab == null) {
				break missingId;
			}

			id = R.id.text_pull_down_refresh_description;
			final TextView textPullDownRefreshDescription = ViewBindings.findChildViewById(rootView, id);
			if (textPullDownRefreshDescription == null) {
				break missingId;
			}

			id = R.id.text_pull_down_refresh_title;
			final TextView textPullDownRefreshTitle = ViewBindings.findChildViewById(rootView, id);
			if (textPullDownRefreshTitle == null) {
				break missingId;
			}

			id = R.id.text_settings_section_address_bar;
			final TextView textSettingsSectionAddressBar = ViewBindings.findChildViewById(rootView, id);
			if (textSettingsSectionAddressBar == null) {
				break missingId;
			}

			id = R.id.text_settings_section_other;
			final TextView textSettingsSectionOther = ViewBindings.findChildViewById(rootView, id);
			if (textSettingsSectionOther == null) {
				break missingId;
			}

			id = R.id.text_settings_section_tab;
			final TextView textSettingsSectionTab = ViewBindings.findChildViewById(rootView, id);
			if (textSettingsSectionTab == null) {
				break missingId;
			}

			id = R.id.text_site_setting_translate;
			final TextView textSiteSettingTranslate = ViewBindings.findChildViewById(rootView, id);
			if (textSiteSettingTranslate == null) {
				break missingId;
			}

			id = R.id.text_title_close_tab_back_key;
			final TextView textTitleCloseTabBackKey = ViewBindings.findChildViewById(rootView, id);
			if (textTitleCloseTabBackKey == null) {
				break missingId;
			}

			id = R.id.text_title_exit_close_all_tab;
			final TextView textTitleExitCloseAllTab = ViewBindings.findChildViewById(rootView, id);
			if (textTitleExitCloseAllTab == null) {
				break missingId;
			}

			id = R.id.text_title_fix_header;
			final TextView textTitleFixHeader = ViewBindings.findChildViewById(rootView, id);
			if (textTitleFixHeader == null) {
				break missingId;
			}

			id = R.id.text_title_new_tab_page;
			final TextView textTitleNewTabPage = ViewBindings.findChildViewById(rootView, id);
			if (textTitleNewTabPage == null) {
				break missingId;
			}

			id = R.id.text_title_setting_app_link;
			final TextView textTitleSettingAppLink = ViewBindings.findChildViewById(rootView, id);
			if (textTitleSettingAppLink == null) {
				break missingId;
			}

			id = R.id.text_title_setting_launch;
			final TextView textTitleSettingLaunch = ViewBindings.findChildViewById(rootView, id);
			if (textTitleSettingLaunch == null) {
				break missingId;
			}

			id = R.id.text_title_setting_screenshot;
			final TextView textTitleSettingScreenshot = ViewBindings.findChildViewById(rootView, id);
			if (textTitleSettingScreenshot == null) {
				break missingId;
			}

			id = R.id.text_title_setting_translate;
			final TextView textTitleSettingTranslate = ViewBindings.findChildViewById(rootView, id);
			if (textTitleSettingTranslate == null) {
				break missingId;
			}

			id = R.id.text_title_setting_volume_key;
			final TextView textTitleSettingVolumeKey = ViewBindings.findChildViewById(rootView, id);
			if (textTitleSettingVolumeKey == null) {
				break missingId;
			}

			// Last check. For example, if only text_title_small_tab were absent, every earlier
			// lookup would pass, id would hold R.id.text_title_small_tab, the break would fire,
			// and the message would end in ":id/text_title_small_tab".
			id = R.id.text_title_small_tab;
			final TextView textTitleSmallTab = ViewBindings.findChildViewById(rootView, id);
			if (textTitleSmallTab == null) {
				break missingId;
			}

			// Reached only when every lookup returned non-null, which upholds the NonNull
			// annotations on all fields. The arguments follow the constructor's parameter order,
			// not the field declaration order.
			return new CustomizeSettingBinding((ScrollView) rootView, dividerCloseTabBackKey,
					dividerDescriptionSettingAppLink, dividerDescriptionSettingTranslate,
					dividerExitCloseAllTab, dividerFixHeader, dividerNewTabPage,
					dividerPullDownRefresh, dividerSettingLaunch, dividerSettingScreenshot,
					dividerSmallTab, addressBar, layoutCloseTabBackKey, layoutExitCloseAllTab,
					layoutFixHeader, layoutNewTabPage, layoutPullDownRefresh, layoutSettingAppLink,
					layoutSettingLaunch, layoutSettingScreenshot, layoutSettingTranslate,
					layoutSettingVolumeKey, layoutSmallTab, switchCloseTabBackKey,
					switchExitCloseAllTab, switchFixHeader, switchPullDownRefresh,
					switchSettingLaunch, switchSettingScreenshot, switchSmallTab,
					textDescriptionCloseTabBackKey, textDescriptionFixHeader,
					textDescriptionNewTabPage, textDescriptionSettingAppLink,
					textDescriptionSettingScreenshot, textDescriptionSettingTranslate,
					textDescriptionSettingVolumeKey, textDescriptionSmallTab,
					textPullDownRefreshDescription, textPullDownRefreshTitle,
					textSettingsSectionAddressBar, textSettingsSectionOther, textSettingsSectionTab,
					textSiteSettingTranslate, textTitleCloseTabBackKey, textTitleExitCloseAllTab,
					textTitleFixHeader, textTitleNewTabPage, textTitleSettingAppLink,
					textTitleSettingLaunch, textTitleSettingScreenshot, textTitleSettingTranslate,
					textTitleSettingVolumeKey, textTitleSmallTab);
		}
		// getResourceName turns the numeric id into the readable "package:type/entry" form, so the
		// message names the layout id instead of a raw integer.
		final String missingId = rootView.getResources().getResourceName(id);
		// Thrown as a NullPointerException carrying the resource name. A layout that lacks any
		// required id fails here, before the constructor runs.
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
