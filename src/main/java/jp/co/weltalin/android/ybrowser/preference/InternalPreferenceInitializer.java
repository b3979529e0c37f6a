/*
 * Seeds the internal preference store with launch and browsing values from the legacy YBrowser
 * preferences file. The static initialize opens that file and builds an initializer around one
 * PreferenceBinder that pairs the internal store with it. It then runs the launch group and after
 * it the browsing group. Each step names a store key and its legacy key through setKey, and passes
 * the typed load a value for that key: 0 for timestamps, -1 for version codes, false or true for
 * flags, and an empty string or null for text.
 */
package jp.co.weltalin.android.ybrowser.preference;

import android.content.Context;
import android.content.SharedPreferences;

import jp.co.weltalin.android.ybrowser.bookmark.SortOrderType;

class InternalPreferenceInitializer {
    /**
     * Every setKey and load chain in this class goes through this one binder, so all of them read
     * the same legacy file and write the same owner store.
     */
    private final PreferenceBinder<Key.Internal, InternalPreferenceStore> binder;

    private InternalPreferenceInitializer(InternalPreferenceStore owner,
            SharedPreferences legacyPreferences) {
        binder = PreferenceBinder.of(owner, legacyPreferences);
    }

    private void applyDefaults() {
        initLaunchDefaults();
        initBrowsingDefaults();
    }

    /**
     * The only entry point, since the constructor is private; each call opens the legacy file
     * again and reruns both groups.
     */
    public static void initialize(Context context, InternalPreferenceStore internal) {
        SharedPreferences legacyPreferences = context.getSharedPreferences(
                "YBrowser",
                Context.MODE_PRIVATE);
        new InternalPreferenceInitializer(internal, legacyPreferences).applyDefaults();
    }

    private void initLaunchDefaults() {
        binder.setKey(Key.Internal.FIRST_TIME_LAUNCH_APP_LONG,
                "first_time_launch_app").loadLong(0);
        binder.setKey(Key.Internal.APP_VERSION_CODE_INT,
                "YBrowser_AppVersionCode").loadInt(-1);
        binder.setKey(Key.Internal.FIRST_LAUNCH_FLAG_BOOLEAN,
                "first_launch").loadBoolean(false);
        binder.setKey(Key.Internal.TUTORIAL_DONE_FLAG_BOOLEAN,
                "tutorial_done").loadBoolean(false);
        binder.setKey(Key.Internal.APP_LAST_LAUNCH_TIME_LONG,
                "last_launch_time").loadLong(0);
        binder.setKey(Key.Internal.FIRST_INSTALLED_APP_VERSION_CODE_INT,
                "YBrowser_FirstInstalledAppVersionCode").loadInt(-1);
        binder.setKey(Key.Internal.POSTIN_FR_STRING, "postin_fr")
                .loadString("");
        binder.setKey(Key.Internal.POSTIN_FROM_APP_NAME_STRING,
                "postin_from_app_name").loadString("");
        binder.setKey(Key.Internal.POSTIN_DEVICE_STRING, "postin_device")
                .loadString("");
        binder.setKey(Key.Internal.UPGRADE_OLD_VERSION_STRING,
                "PREF_UPGRADE_OLD_VERSION_KEY").loadInt(-1);
        binder.setKey(Key.Internal.UPGRADE_NEW_VERSION_STRING,
                "PREF_UPGRADE_NEW_VERSION_KEY").loadInt(-1);
    }

    private void initBrowsingDefaults() {
        binder.setKey(Key.Internal.CONTEXT_MENU_IMAGE_SEARCH_CLICKED_BOOLEAN,
                "context_menu_image_search_clicked_key").loadBoolean(false);
        // The last clipped time is loaded only when the legacy file holds it. Otherwise
        // LAST_CLIPPED_MS_LONG stays unset, and getTimeSinceLastClipped in InternalPreferences
        // falls back to the current time and returns about 0 instead of the time since the epoch.
        if (binder.getPreferences().contains("last_clipped_ms")) {
            binder.setKey(Key.Internal.LAST_CLIPPED_MS_LONG,
                    "last_clipped_ms").loadLong(System.currentTimeMillis());
        }
        binder.setKey(Key.Internal.LAST_CLIPPED_TEXT_STRING,
                "last_clipped_text").loadString("");
        binder.setKey(Key.Internal.NOTIFICATION_ACCESS_WARNING_SITE_DISPLAYED_BOOLEAN,
                "notification_access_warning_site_displayed").loadBoolean(false);
        // The value passed here, true, matches the default that shouldShowYmobileDialog reads when
        // the key is missing.
        binder.setKey(Key.Internal.YMOBILE_DIALOG_SHOULD_SHOW_BOOLEAN,
                "ymobile_dialog_should_show").loadBoolean(true);
        binder.setKey(Key.Internal.PICKUP_RANKING_DATA_LAST_LOAD_TIME_LONG,
                "pickup_ranking_data_last_load_time").loadLong(0);
        binder.setKey(Key.Internal.COUPON_PROMO_IS_FINISHED_FIRST_LOAD_BOOLEAN,
                "coupon_promo_is_finished_first_load")
                .loadBoolean(false);
        binder.setKey(Key.Internal.COUPON_PROMO_JSON_ID_STRING,
                "coupon_promo_json_id")
                .loadString(null);
        binder.setKey(Key.Internal.NOTIFICATION_PICKUP_WORD_ENABLE_BOOLEAN,
                "YBrowser_NotificationPickupWordEnable")
                .loadBoolean(false);
        // PRIORITY matches the default that getBookmarkLastSortOrderType in InternalPreferences
        // returns when the key is missing.
        binder.setKey(Key.Internal.BOOKMARK_LAST_SORT_ORDER_TYPE_STRING,
                "BookmarkFragment_last_sort_order")
                .loadString(SortOrderType.PRIORITY.name());
        binder.setKey(Key.Internal.BOOKMARK_SLIDE_EVENT_DATE_STRING,
                "Bookmark_Slide_Event_Date").loadString(null);
        binder.setKey(Key.Internal.DAILY_ACTION_DATE_STRING,
                "YBrowser_DailyActionDate").loadString("");
    }
}
