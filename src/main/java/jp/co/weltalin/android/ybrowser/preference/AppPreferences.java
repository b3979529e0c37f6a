/*
 * Wraps two key-value stores behind typed getters and setters for the browser's user settings and
 * its internal UI state. User-facing settings go through the legacy store under Key.User keys.
 * One-shot flags, counters, timestamps and cached JSON go through the internal store under
 * Key.Internal keys. Most members are a get/put pair, and the default passed at the read is what
 * an unset key returns. Changing a default therefore changes behaviour for everyone who never
 * saved that value. A few members chain. Two setters raise an address-bar flag that
 * consumeAddressBarUpdate reports once. Per-site text sizes fall back to the global size. Enums
 * and objects are persisted as names or Gson JSON.
 */
package jp.co.weltalin.android.ybrowser.preference;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.CookieManager;

import com.google.gson.Gson;

import java.net.URI;
import java.net.URISyntaxException;

import jp.co.weltalin.android.commonbrowser.NewTabPosition;
import jp.co.weltalin.android.ybrowser.appwidget.fortune.FortuneNotificationPeriod;
import jp.co.weltalin.android.ybrowser.baum.BaumCustomPack;
import jp.co.weltalin.android.ybrowser.browser.TabConfigHolder;
import jp.co.weltalin.android.ybrowser.common.JsonHelper;
import jp.co.weltalin.android.ybrowser.notification.announcement.model.Announcement;
import jp.co.weltalin.android.ybrowser.notification.announcement.model.CameraAnnouncement;
import jp.co.weltalin.android.ybrowser.notification.permit.NotificationPermit;
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraMode;
import jp.co.weltalin.android.ybrowser.setting.CustomizeSettingFragment;
import jp.co.weltalin.android.ybrowser.setting.enums.HomepageSettingContents;
import jp.co.weltalin.android.ybrowser.setting.navigation.NewTabPageSetting;
import jp.co.weltalin.android.ybrowser.setting.navigation.ThemeType;
import jp.co.weltalin.android.ybrowser.translation.TranslateSite;
import jp.co.weltalin.android.ybrowser.util.TextSize;
import jp.co.weltalin.android.ybrowser.util.UrlUtils;
import jp.co.weltalin.android.ybrowser.util.UserAgentType;
import jp.co.weltalin.android.ybrowser.util.VolumeKeyBehaviorType;

/**
 * Nothing is cached in fields. Every getter reads its store at call time, so a value written
 * through one method is seen by the next read.
 */
public class AppPreferences {
    /**
     * Store for user-facing settings. In this class every Key.User key is read and written only
     * through this field, and clearUserPreferences empties it.
     */
    private final UserPreferences userPrefs;
    /**
     * Store for flags, counters, timestamps and cached JSON under Key.Internal keys.
     * clearUserPreferences does not touch it.
     */
    private final InternalPreferenceStore internalPrefs;

    /**
     * Both stores come from BasePreferenceStore factory methods given the same Context.
     * Construction reads and writes nothing else.
     */
    public AppPreferences(Context context) {
        userPrefs = BasePreferenceStore.getLegacyStore(context);
        internalPrefs = BasePreferenceStore.getInternalStore(context);
    }

    /**
     * Returns a constant true and reads no store.
     */
    public boolean isPermanentlyEnabled() {
        return true;
    }

    /**
     * Overwrites whatever launch-dialog name was stored before.
     */
    public void setLastShowedLaunchDialog(String launchDialog) {
        internalPrefs.putString(Key.Internal.LAST_SHOWED_LAUNCH_DIALOG, launchDialog);
    }

    /**
     * The sample-balloon flags from here on default to true, so each balloon may show until its
     * clear method stores false. None of these four flags is set back to true in this class.
     */
    public boolean isCanShowImageSearchSample() {
        return internalPrefs.getBoolean(Key.Internal.CAN_SHOW_IMAGE_SEARCH_SAMPLE_BALLOON, true);
    }

    public void clearImageSearchSample() {
        internalPrefs.putBoolean(Key.Internal.CAN_SHOW_IMAGE_SEARCH_SAMPLE_BALLOON, false);
    }

    public boolean isCanShowOcrImageSearchSample() {
        return internalPrefs.getBoolean(Key.Internal.CAN_SHOW_OCR_IMAGE_SEARCH_SAMPLE_BALLOON, true);
    }

    public void clearOcrImageSearchSample() {
        internalPrefs.putBoolean(Key.Internal.CAN_SHOW_OCR_IMAGE_SEARCH_SAMPLE_BALLOON, false);
    }

    public boolean isCanShowWashingMarkImageSearchSample() {
        return internalPrefs.getBoolean(Key.Internal.CAN_SHOW_WASHING_MARK_IMAGE_SEARCH_SAMPLE_BALLOON, true);
    }

    public void clearWashingMarkImageSearchSample() {
        internalPrefs.putBoolean(Key.Internal.CAN_SHOW_WASHING_MARK_IMAGE_SEARCH_SAMPLE_BALLOON, false);
    }

    public boolean isCanShowSpotImageSearchSample() {
        return internalPrefs.getBoolean(Key.Internal.CAN_SHOW_SPOT_IMAGE_SEARCH_SAMPLE_BALLOON, true);
    }

    public void clearSpotImageSearchSample() {
        internalPrefs.putBoolean(Key.Internal.CAN_SHOW_SPOT_IMAGE_SEARCH_SAMPLE_BALLOON, false);
    }

    /**
     * Unlike the sample balloons, this flag defaults to false. The in-camera balloon stays hidden
     * until setCanShowInCameraBalloon(true) is stored.
     */
    public boolean isCanShowInCameraBalloon() {
        return internalPrefs.getBoolean(Key.Internal.CAN_SHOW_IN_CAMERA_BALLOON_BOOLEAN, false);
    }

    public void setCanShowInCameraBalloon(Boolean canShow) {
        internalPrefs.putBoolean(Key.Internal.CAN_SHOW_IN_CAMERA_BALLOON_BOOLEAN, canShow);
    }

    /**
     * Same effect as setCanShowInCameraBalloon(false).
     */
    public void clearCanShowInCameraBalloon() {
        setCanShowInCameraBalloon(false);
    }

    public boolean isCanShowBookmarkBackupPromote() {
        return internalPrefs.getBoolean(Key.Internal.CAN_SHOW_BOOKMARK_BACKUP_PROMOTE_BOOLEAN, true);
    }

    public void setCanShowBookmarkBackupPromote(boolean used) {
        internalPrefs.putBoolean(Key.Internal.CAN_SHOW_BOOKMARK_BACKUP_PROMOTE_BOOLEAN, used);
    }

    /**
     * Kept apart from the promote flag above. It defaults to true and is only ever cleared to
     * false here.
     */
    public boolean isCanShowAgainBookmarkBackup() {
        return internalPrefs.getBoolean(Key.Internal.CAN_SHOW_AGAIN_BOOKMARK_BACKUP_PROMOTE_BOOLEAN, true);
    }

    public void clearCanShowAgainBookmarkBackup() {
        internalPrefs.putBoolean(Key.Internal.CAN_SHOW_AGAIN_BOOKMARK_BACKUP_PROMOTE_BOOLEAN, false);
    }

    /**
     * The dialog and notification alerts use separate flags. Each is true until its setter stores
     * false.
     */
    public boolean isCanShowBookmarkAlertDialog() {
        return internalPrefs.getBoolean(Key.Internal.CAN_SHOW_BOOKMARK_ALERT_DIALOG_BOOLEAN, true);
    }

    public void setCanShowBookmarkAlertDialog(boolean canShow) {
        internalPrefs.putBoolean(Key.Internal.CAN_SHOW_BOOKMARK_ALERT_DIALOG_BOOLEAN, canShow);
    }

    public boolean isCanShowBookmarkAlertNotification() {
        return internalPrefs.getBoolean(Key.Internal.CAN_SHOW_BOOKMARK_ALERT_NOTIFICATION_BOOLEAN, true);
    }

    public void setCanShowBookmarkAlertNotification(boolean canShow) {
        internalPrefs.putBoolean(Key.Internal.CAN_SHOW_BOOKMARK_ALERT_NOTIFICATION_BOOLEAN, canShow);
    }

    public boolean isCanShowFindInPageHelp() {
        return internalPrefs.getBoolean(Key.Internal.CAN_SHOW_FIND_IN_PAGE_HELP_BOOLEAN, true);
    }

    public void clearFindInPageHelp() {
        internalPrefs.putBoolean(Key.Internal.CAN_SHOW_FIND_IN_PAGE_HELP_BOOLEAN, false);
    }

    /**
     * Returns 0 when no update time has been stored yet.
     */
    public long getLastUpdatedTimeDefaultSuggestion() {
        return internalPrefs.getLong(Key.Internal.LAST_UPDATED_TIME_DEFAULT_SUGGESTION, 0);
    }

    public void setLastUpdatedTimeDefaultSuggestion(long lastUpdatedTime) {
        internalPrefs.putLong(Key.Internal.LAST_UPDATED_TIME_DEFAULT_SUGGESTION, lastUpdatedTime);
    }

    /**
     * Defaults to true, so the camera suggestion is on until false is stored.
     */
    public boolean isSuggestSearchByCamera() {
        return internalPrefs.getBoolean(Key.Internal.SUGGEST_SEARCH_BY_CAMERA, true);
    }

    public void setSuggestSearchByCamera(boolean suggest) {
        internalPrefs.putBoolean(Key.Internal.SUGGEST_SEARCH_BY_CAMERA, suggest);
    }

    /**
     * Badge flags like this one default to true and are turned off by their clear methods.
     */
    public boolean isFooterSettingNewBadgeShown() {
        return internalPrefs.getBoolean(Key.Internal.CAN_SHOW_FOOTER_SETTING_NEW_BADGE_202405_BOOLEAN, true);
    }

    public void clearFooterSettingNewBadge() {
        internalPrefs.putBoolean(Key.Internal.CAN_SHOW_FOOTER_SETTING_NEW_BADGE_202405_BOOLEAN, false);
    }

    /**
     * The flag records "never show", so its default is false. The balloon is allowed until
     * markTranslateSettingBalloonNeverShown stores true.
     */
    public boolean isTranslateSettingBalloonNeverShown() {
        return internalPrefs.getBoolean(Key.Internal.NEVER_SHOW_TRANSLATE_SETTING_BALLOON_BOOLEAN, false);
    }

    public void markTranslateSettingBalloonNeverShown() {
        internalPrefs.putBoolean(Key.Internal.NEVER_SHOW_TRANSLATE_SETTING_BALLOON_BOOLEAN, true);
    }

    /**
     * Defaults to false. The mark method only writes true, making it a one-way latch.
     */
    public boolean isSuggestSearchWidgetNotification() {
        return internalPrefs.getBoolean(Key.Internal.SUGGEST_SEARCH_WIDGET_NOTIFICATION, false);
    }

    public void markSuggestSearchWidgetNotification() {
        internalPrefs.putBoolean(Key.Internal.SUGGEST_SEARCH_WIDGET_NOTIFICATION, true);
    }

    /**
     * True only when the stored int equals the constant that markUpdateCompleteNotification
     * writes. An unset key reads -1, and any other stored value also gives false. The two methods
     * must use the same constant for the check to succeed.
     */
    public boolean isUpdateCompleteNotificationMarked() {
        return internalPrefs.getInt(Key.Internal.LAST_UPDATE_COMPLETE_NOTIFICATION_INT, -1) == 69;
    }

    public void markUpdateCompleteNotification() {
        internalPrefs.putInt(Key.Internal.LAST_UPDATE_COMPLETE_NOTIFICATION_INT, 69);
    }

    /**
     * Reads the count through the getter, where an unset key is 0, and writes count + 1. It is
     * private and runs only from setLastNotifiedDefaultBrowserSuggestionTime.
     */
    private void incrementDefaultBrowserSuggestionCount() {
        internalPrefs.putInt(Key.Internal.NOTIFIED_DEFAULT_BROWSER_SUGGESTION_COUNT_INT,
                getNotifiedDefaultBrowserSuggestionCount() + 1);
    }

    public int getNotifiedDefaultBrowserSuggestionCount() {
        return internalPrefs.getInt(Key.Internal.NOTIFIED_DEFAULT_BROWSER_SUGGESTION_COUNT_INT, 0);
    }

    /**
     * Returns 0L when no suggestion time was saved.
     */
    public long getLastNotifiedDefaultBrowserSuggestionTime() {
        return internalPrefs.getLong(Key.Internal.LAST_NOTIFIED_DEFAULT_BROWSER_SUGGESTION_BOOLEAN, 0L);
    }

    /**
     * Every call records the time and also bumps the counter, so the count equals the number of
     * calls. For example, a stored count of 2 becomes 3 after one call, even if the same time is
     * passed again.
     */
    public void setLastNotifiedDefaultBrowserSuggestionTime(long time) {
        internalPrefs.putLong(Key.Internal.LAST_NOTIFIED_DEFAULT_BROWSER_SUGGESTION_BOOLEAN, time);
        incrementDefaultBrowserSuggestionCount();
    }

    /**
     * Defaults to true until clearLoginSuggestRecommend stores false.
     */
    public boolean isCanShowLoginSuggestRecommend() {
        return internalPrefs.getBoolean(Key.Internal.CAN_SHOW_LOGIN_SUGGEST_RECOMMEND_BOOLEAN, true);
    }

    public void clearLoginSuggestRecommend() {
        internalPrefs.putBoolean(Key.Internal.CAN_SHOW_LOGIN_SUGGEST_RECOMMEND_BOOLEAN, false);
    }

    /**
     * Defaults to false, so the menu counts as not yet displayed.
     */
    public boolean isLoginSuggestMenuDisplayed() {
        return internalPrefs.getBoolean(Key.Internal.LOGIN_SUGGEST_MENU_DISPLAYED, false);
    }

    public void setLoginSuggestMenuDisplayed(boolean displayed) {
        internalPrefs.putBoolean(Key.Internal.LOGIN_SUGGEST_MENU_DISPLAYED, displayed);
    }

    public int getBookmarkCount() {
        return internalPrefs.getInt(Key.Internal.BOOKMARK_COUNT_INT, 0);
    }

    /**
     * An unset key reads 0, so the first call stores 1. resetBookmarkCount puts the value back to
     * 0.
     */
    public void incrementBookmarkCount() {
        int bookmarkCount = getBookmarkCount() + 1;
        internalPrefs.putInt(Key.Internal.BOOKMARK_COUNT_INT, bookmarkCount);
    }

    public void resetBookmarkCount() {
        internalPrefs.putInt(Key.Internal.BOOKMARK_COUNT_INT, 0);
    }

    /**
     * The hide flags in this group live in the user store and default to false. Each dialog shows
     * until it is hidden.
     */
    public boolean isSpeedDialAddDialogHidden() {
        return userPrefs.getBoolean(Key.User.SPEED_DIAL_ADD_DIALOG_HIDE_FLAG_BOOLEAN, false);
    }

    public void setSpeedDialAddDialogHidden(boolean hideFlag) {
        userPrefs.putBoolean(Key.User.SPEED_DIAL_ADD_DIALOG_HIDE_FLAG_BOOLEAN, hideFlag);
    }

    public boolean isCreateShortcutDialogHidden() {
        return userPrefs.getBoolean(Key.User.CREATE_SHORTCUT_DIALOG_HIDE_FLAG_BOOLEAN, false);
    }

    /**
     * Only ever writes true. This class has no method that shows the dialog again.
     */
    public void hideCreateShortcutDialog() {
        userPrefs.putBoolean(Key.User.CREATE_SHORTCUT_DIALOG_HIDE_FLAG_BOOLEAN, true);
    }

    public boolean isCreateFolderShortcutDialogHidden() {
        return userPrefs.getBoolean(Key.User.CREATE_FOLDER_SHORTCUT_DIALOG_HIDE_FLAG_BOOLEAN, false);
    }

    public void hideCreateFolderShortcutDialog() {
        userPrefs.putBoolean(Key.User.CREATE_FOLDER_SHORTCUT_DIALOG_HIDE_FLAG_BOOLEAN, true);
    }

    public boolean isReadLaterAddDialogHidden() {
        return userPrefs.getBoolean(Key.User.READ_LATER_ADD_DIALOG_HIDE_FLAG_BOOLEAN, false);
    }

    public void setReadLaterAddDialogHidden(boolean hideFlag) {
        userPrefs.putBoolean(Key.User.READ_LATER_ADD_DIALOG_HIDE_FLAG_BOOLEAN, hideFlag);
    }

    /**
     * A "never show" flag that defaults to false, so the add dialog is shown until true is stored.
     */
    public boolean isBookmarkAddDialogNeverShow() {
        return userPrefs.getBoolean(Key.User.BOOKMARK_ADD_DIALOG_NEVER_SHOW_BOOLEAN, false);
    }

    public void setBookmarkAddDialogNeverShow(boolean neverShowFlag) {
        userPrefs.putBoolean(Key.User.BOOKMARK_ADD_DIALOG_NEVER_SHOW_BOOLEAN, neverShowFlag);
    }

    /**
     * Read-only here. An unset key reads true.
     */
    @Deprecated
    public boolean isBlacklistBlockingEnabled() {
        return userPrefs.getBoolean(Key.User.BLACKLIST_BLOCKING_ENABLED_BOOLEAN, true);
    }

    public boolean isZeroTapLoginEnabled() {
        return userPrefs.getBoolean(Key.User.ZERO_TAP_LOGIN_ENABLED_BOOLEAN, true);
    }

    public void setZeroTapLoginEnabled(boolean enabled) {
        userPrefs.putBoolean(Key.User.ZERO_TAP_LOGIN_ENABLED_BOOLEAN, enabled);
    }

    public boolean isLoginMenuBadgeEnabled() {
        return userPrefs.getBoolean(Key.User.LOGIN_MENU_BADGE_ENABLE_BOOLEAN, true);
    }

    public void setLoginMenuBadgeEnabled(boolean enabled) {
        userPrefs.putBoolean(Key.User.LOGIN_MENU_BADGE_ENABLE_BOOLEAN, enabled);
    }

    /**
     * Returns the same value as isLoginMenuBadgeEnabled and consults no other state.
     */
    public boolean isLoginMenuBadgeActive() {
        return isLoginMenuBadgeEnabled();
    }

    /**
     * Each search-suggestion source below has its own flag defaulting to true. All sources are on
     * until a setter turns one off.
     */
    public boolean isSearchSuggestionBookmarkHistoryEnabled() {
        return userPrefs.getBoolean(Key.User.SEARCH_SUGGESTION_BOOKMARK_HISTORY_ENABLED_BOOLEAN, true);
    }

    public void setSearchSuggestionBookmarkHistoryEnabled(boolean enabled) {
        userPrefs.putBoolean(Key.User.SEARCH_SUGGESTION_BOOKMARK_HISTORY_ENABLED_BOOLEAN, enabled);
    }

    public boolean isSearchSuggestionSearchHistoryEnabled() {
        return userPrefs.getBoolean(Key.User.SEARCH_SUGGESTION_SEARCH_HISTORY_ENABLED_BOOLEAN, true);
    }

    public void setSearchSuggestionSearchHistoryEnabled(boolean enabled) {
        userPrefs.putBoolean(Key.User.SEARCH_SUGGESTION_SEARCH_HISTORY_ENABLED_BOOLEAN, enabled);
    }

    public boolean isSearchSuggestionCopiedClipboardEnabled() {
        return userPrefs.getBoolean(Key.User.SEARCH_SUGGESTION_COPIED_CLIPBOARD_ENABLED_BOOLEAN, true);
    }

    public void setSearchSuggestionCopiedClipboardEnabled(boolean enabled) {
        userPrefs.putBoolean(Key.User.SEARCH_SUGGESTION_COPIED_CLIPBOARD_ENABLED_BOOLEAN, enabled);
    }

    public boolean isSearchSuggestionBurstWordsEnabled() {
        return userPrefs.getBoolean(Key.User.SEARCH_SUGGESTION_BURST_WORDS_ENABLED_BOOLEAN, true);
    }

    public void setSearchSuggestionBurstWordsEnabled(boolean enabled) {
        userPrefs.putBoolean(Key.User.SEARCH_SUGGESTION_BURST_WORDS_ENABLED_BOOLEAN, enabled);
    }

    public boolean isSearchSuggestionKeywordsWebsiteEnabled() {
        return userPrefs.getBoolean(Key.User.SEARCH_SUGGESTION_KEYWORDS_WEBSITE_ENABLED_BOOLEAN, true);
    }

    public void setSearchSuggestionKeywordsWebsiteEnabled(boolean enabled) {
        userPrefs.putBoolean(Key.User.SEARCH_SUGGESTION_KEYWORDS_WEBSITE_ENABLED_BOOLEAN, enabled);
    }

    /**
     * The stored flag records "warning enabled", and this method negates it. With nothing stored
     * the read gives false, so this returns true. After setSslWarningEnabled(true) it returns
     * false.
     */
    public boolean isSslWarningDisabled() {
        return !userPrefs.getBoolean(Key.User.SSL_WARNING_ENABLED_BOOLEAN, false);
    }

    /**
     * The notification toggles read here default to true. Their setters appear further down the
     * class.
     */
    public boolean isColdTempNotificationEnabled() {
        return userPrefs.getBoolean(Key.User.COLD_TEMP_NOTIFICATION_ENABLED_BOOLEAN, true);
    }

    public boolean isHeatCauseNotificationEnabled() {
        return userPrefs.getBoolean(Key.User.HEAT_CAUSE_NOTIFICATION_ENABLED_BOOLEAN, true);
    }

    public boolean isBatteryLowNotificationEnabled() {
        return userPrefs.getBoolean(Key.User.BATTERY_LOW_NOTIFICATION_ENABLED_BOOLEAN, true);
    }

    public boolean isQuestNotificationEnabled() {
        return userPrefs.getBoolean(Key.User.QUEST_NOTIFICATION_ENABLED_BOOLEAN, true);
    }

    public boolean isCacheNotificationEnabled() {
        return userPrefs.getBoolean(Key.User.CACHE_NOTIFICATION_ENABLE_BOOLEAN, true);
    }

    public boolean isCouponNotificationEnabled() {
        return userPrefs.getBoolean(Key.User.COUPON_NOTIFICATION_ENABLED_BOOLEAN, true);
    }

    public boolean isSecurityReportNotificationEnabled() {
        return userPrefs.getBoolean(Key.User.SECURITY_REPORT_NOTIFICATION_ENABLE_BOOLEAN, true);
    }

    /**
     * Existence markers for pending notifications default to false. The mark method sets true and
     * the clear method sets false.
     */
    public boolean isPickupNotificationExists() {
        return internalPrefs.getBoolean(Key.Internal.PICKUP_NOTIFICATION_EXISTS_BOOLEAN, false);
    }

    public void markPickupNotificationExists() {
        internalPrefs.putBoolean(Key.Internal.PICKUP_NOTIFICATION_EXISTS_BOOLEAN, true);
    }

    public void clearPickupNotificationExists() {
        internalPrefs.putBoolean(Key.Internal.PICKUP_NOTIFICATION_EXISTS_BOOLEAN, false);
    }

    public boolean isLatestBuzzNotificationExists() {
        return internalPrefs.getBoolean(Key.Internal.LATEST_BUZZ_NOTIFICATION_EXISTS_BOOLEAN, false);
    }

    public void markLatestBuzzNotificationExists() {
        internalPrefs.putBoolean(Key.Internal.LATEST_BUZZ_NOTIFICATION_EXISTS_BOOLEAN, true);
    }

    public void clearLatestBuzzNotificationExists() {
        internalPrefs.putBoolean(Key.Internal.LATEST_BUZZ_NOTIFICATION_EXISTS_BOOLEAN, false);
    }

    public void setColdTempNotificationEnabled(boolean enabled) {
        userPrefs.putBoolean(Key.User.COLD_TEMP_NOTIFICATION_ENABLED_BOOLEAN, enabled);
    }

    public void setHeatCauseNotificationEnabled(boolean enabled) {
        userPrefs.putBoolean(Key.User.HEAT_CAUSE_NOTIFICATION_ENABLED_BOOLEAN, enabled);
    }

    /**
     * Backed by Key.User.QUICK_CONTROL_ENABLED_BOOLEAN with a default of false.
     */
    public boolean isSelveRexEnabled() {
        return userPrefs.getBoolean(Key.User.QUICK_CONTROL_ENABLED_BOOLEAN, false);
    }

    public void setSelveRexEnabled(boolean enabled) {
        userPrefs.putBoolean(Key.User.QUICK_CONTROL_ENABLED_BOOLEAN, enabled);
    }

    public void setBatteryLowNotificationEnabled(boolean enabled) {
        userPrefs.putBoolean(Key.User.BATTERY_LOW_NOTIFICATION_ENABLED_BOOLEAN, enabled);
    }

    public void setQuestNotificationEnabled(boolean enabled) {
        userPrefs.putBoolean(Key.User.QUEST_NOTIFICATION_ENABLED_BOOLEAN, enabled);
    }

    /**
     * Reads through isQuestNotificationEnabled, so an unset key counts as true and the first
     * toggle stores false. A second toggle stores true.
     */
    public void toggleQuestNotificationEnabled() {
        boolean toggled = !isQuestNotificationEnabled();
        userPrefs.putBoolean(Key.User.QUEST_NOTIFICATION_ENABLED_BOOLEAN, toggled);
    }

    public void setCacheNotificationEnabled(boolean enabled) {
        userPrefs.putBoolean(Key.User.CACHE_NOTIFICATION_ENABLE_BOOLEAN, enabled);
    }

    public void setCouponNotificationEnabled(boolean enabled) {
        userPrefs.putBoolean(Key.User.COUPON_NOTIFICATION_ENABLED_BOOLEAN, enabled);
    }

    public void setSecurityReportNotificationEnabled(boolean enabled) {
        userPrefs.putBoolean(Key.User.SECURITY_REPORT_NOTIFICATION_ENABLE_BOOLEAN, enabled);
    }

    /**
     * Defaults to false, unlike the other notification toggles, which default to true.
     */
    public boolean isFortuneNotificationEnabled() {
        return userPrefs.getBoolean(Key.User.FORTUNE_NOTIFICATION_ENABLED_BOOLEAN, false);
    }

    /**
     * The stored int is an index mapped back through FortuneNotificationPeriod.findByIndex. An
     * unset key falls back to FortuneNotificationPeriod.defaultIndex().
     */
    public FortuneNotificationPeriod getFortuneNotificationPeriod() {
        return FortuneNotificationPeriod.findByIndex(
                userPrefs.getInt(Key.User.FORTUNE_NOTIFICATION_PERIOD_INDEX_INT, FortuneNotificationPeriod.defaultIndex()));
    }

    /**
     * Stores the index as passed. Conversion to a period happens only when reading.
     */
    public void setFortuneNotificationPeriodIndex(int index) {
        userPrefs.putInt(Key.User.FORTUNE_NOTIFICATION_PERIOD_INDEX_INT, index);
    }

    public void setFortuneNotificationEnabled(boolean enabled) {
        userPrefs.putBoolean(Key.User.FORTUNE_NOTIFICATION_ENABLED_BOOLEAN, enabled);
    }

    public boolean isLatestBuzzwordNotificationEnabled() {
        return userPrefs.getBoolean(Key.User.LATEST_BUZZWORD_NOTIFICATION_ENABLED_BOOLEAN, true);
    }

    public void setLatestBuzzwordNotificationEnabled(boolean enabled) {
        userPrefs.putBoolean(Key.User.LATEST_BUZZWORD_NOTIFICATION_ENABLED_BOOLEAN, enabled);
    }

    /**
     * Returns an empty string when no word was stored. The id getter below returns 0 in the same
     * case.
     */
    public String getLastBuzzwordNotificationWord() {
        return internalPrefs.getString(Key.Internal.LAST_BUZZWORD_NOTIFICATION_WORD_STRING, "");
    }

    public void setLastBuzzwordNotificationWord(String word) {
        internalPrefs.putString(Key.Internal.LAST_BUZZWORD_NOTIFICATION_WORD_STRING, word);
    }

    public int getLastBuzzwordNotificationId() {
        return internalPrefs.getInt(Key.Internal.LAST_BUZZWORD_NOTIFICATION_ID_INT, 0);
    }

    public void setLastBuzzwordNotificationId(int id) {
        internalPrefs.putInt(Key.Internal.LAST_BUZZWORD_NOTIFICATION_ID_INT, id);
    }

    /**
     * Reads only the stored preference and does not query CookieManager.
     */
    public boolean isCookieEnabled() {
        return userPrefs.getBoolean(Key.User.COOKIE_ENABLED_BOOLEAN, true);
    }

    /**
     * The preference is written first. The same value is then pushed to the shared CookieManager,
     * and flush() writes the cookie store to persistent storage. Only this method keeps the stored
     * flag and the live WebView setting in step.
     */
    public void setCookieEnabled(boolean enabled) {
        userPrefs.putBoolean(Key.User.COOKIE_ENABLED_BOOLEAN, enabled);
        CookieManager.getInstance().setAcceptCookie(enabled);
        CookieManager.getInstance().flush();
    }

    /**
     * A null URI is stored as an empty string, which getHomepageUri turns back into null, so null
     * round-trips.
     */
    public void setHomepageUri(Uri uri) {
        String newUriString = uri == null ? "" : uri.toString();
        userPrefs.putString(Key.User.HOMEPAGE_URI_STRING, newUriString);
    }

    /**
     * An empty or unset value reads as null. Any other text goes through Uri.parse.
     */
    public Uri getHomepageUri() {
        String currentUriStr = userPrefs.getString(Key.User.HOMEPAGE_URI_STRING, "");
        return currentUriStr.isEmpty() ? null : Uri.parse(currentUriStr);
    }

    /**
     * Falls back to getDefaultHomepageUri when no homepage was set or it was cleared with null.
     */
    public Uri getHomepageUriOrDefault() {
        Uri uri = getHomepageUri();
        return uri == null ? getDefaultHomepageUri() : uri;
    }

    /**
     * Acts only when the setting is USER_DEFINED and the stored homepage equals
     * UrlUtils.getAboutBlankUri(). In that case the setting switches to BLANK_PAGE and the stored
     * URI is left as it is. A null stored homepage compares unequal, so nothing changes.
     */
    public void resetUserDefinedHomepage() {
        if (getHomepageSetting() != HomepageSettingContents.USER_DEFINED) {
            return;
        }
        if (UrlUtils.getAboutBlankUri().equals(getHomepageUri())) {
            setHomepageSetting(HomepageSettingContents.BLANK_PAGE);
        }
    }

    /**
     * Reads the older int setting, where an unset key is -1. Index 0 maps to SIMPLE_TOP; every
     * other value, including -1, maps to USER_DEFINED. The result is written to the enum-name key
     * and overwrites whatever setHomepageSetting stored before. Running this again after a user
     * choice replaces that choice.
     */
    public void migrateHomepageSetting() {
        int settingIndex = userPrefs.getInt(Key.User.HOMEPAGE_SETTING_INT, -1);
        if (settingIndex == 0) {
            setHomepageSetting(HomepageSettingContents.SIMPLE_TOP);
        } else {
            setHomepageSetting(HomepageSettingContents.USER_DEFINED);
        }
    }

    /**
     * The stored int is an id. An unset key uses the id of NewTabPageSetting.getDefault().
     */
    public NewTabPageSetting getNewTabPageSetting() {
        NewTabPageSetting current =
                NewTabPageSetting.findById(userPrefs.getInt(Key.User.NEW_TAB_PAGE_SETTING_INT, NewTabPageSetting.getDefault().getId()));
        return current;
    }

    /**
     * Stores setting.getId(), so ids must stay stable for stored values to map back.
     */
    public void setNewTabPageSetting(NewTabPageSetting setting) {
        userPrefs.putInt(Key.User.NEW_TAB_PAGE_SETTING_INT, setting.getId());
    }

    /**
     * True once any value has been written, including the default id. getNewTabPageSetting alone
     * cannot tell that case apart from an unset key.
     */
    public boolean hasNewTabPageSetting() {
        return userPrefs.contains(Key.User.NEW_TAB_PAGE_SETTING_INT);
    }

    /** Whether a search-result page posts its visibility event (off unless stored). */
    public boolean isSearchResultEventEnabled() {
        return userPrefs.getBoolean(Key.User.SEARCH_RESULT_EVENT_ENABLED_BOOLEAN, false);
    }

    /** The visibility the search-result event carries. */
    public boolean getSearchResultEventFlag() {
        return userPrefs.getBoolean(Key.User.SEARCH_RESULT_EVENT_FLAG_BOOLEAN, false);
    }

    /**
     * Each overload passes this instance to a new TabConfigHolder. The other two overloads also
     * pass a URL or a NewTabPosition.
     */
    public TabConfigHolder createTabConfigHolder() {
        return new TabConfigHolder(this);
    }

    public TabConfigHolder createTabConfigHolder(String url) {
        return new TabConfigHolder(this, url);
    }

    public TabConfigHolder createTabConfigHolder(NewTabPosition position) {
        return new TabConfigHolder(this, position);
    }

    public boolean isScreenshotShareEnabled() {
        return userPrefs.getBoolean(Key.User.SCREENSHOT_SHARE_ENABLED_BOOLEAN, true);
    }

    public void setScreenshotShareEnabled(boolean enabled) {
        userPrefs.putBoolean(Key.User.SCREENSHOT_SHARE_ENABLED_BOOLEAN, enabled);
    }

    public void setNewEntryV1DisplayAtLaunch(boolean enabled) {
        userPrefs.putBoolean(Key.User.NEW_ENTRY_V1_DISPLAY_AT_LAUNCH, enabled);
    }

    /**
     * Defaults to true when unset.
     */
    public boolean isNewEntryV1DisplayAtLaunch() {
        return userPrefs.getBoolean(Key.User.NEW_ENTRY_V1_DISPLAY_AT_LAUNCH, true);
    }

    /**
     * Only stored. Unlike setCookieEnabled, this does not touch CookieManager.
     */
    public boolean isThirdPartyCookiesEnabled() {
        return userPrefs.getBoolean(Key.User.THIRD_PARTY_COOKIES_ENABLED_BOOLEAN, true);
    }

    public void setThirdPartyCookiesEnabled(boolean enabled) {
        userPrefs.putBoolean(Key.User.THIRD_PARTY_COOKIES_ENABLED_BOOLEAN, enabled);
    }

    public void setPullDownRefreshEnabled(boolean enabled) {
        userPrefs.putBoolean(Key.User.PULL_DOWN_REFRESH_BOOLEAN, enabled);
    }

    /**
     * Defaults to false, so pull-down refresh is off until enabled.
     */
    public boolean isPullDownRefreshEnabled() {
        return userPrefs.getBoolean(Key.User.PULL_DOWN_REFRESH_BOOLEAN, false);
    }

    public boolean isFixedHeader() {
        return userPrefs.getBoolean(Key.User.FIXED_HEADER_BOOLEAN, true);
    }

    /**
     * Raises the address-bar update flag before writing the new value, whether or not the value
     * changed. consumeAddressBarUpdate later reports that flag once.
     */
    public void setFixedHeader(boolean isFixedHeader) {
        setShouldUpdateAddressBar(true);
        userPrefs.putBoolean(Key.User.FIXED_HEADER_BOOLEAN, isFixedHeader);
    }

    public void setLoadsImagesAutomatically(boolean b) {
        userPrefs.putBoolean(Key.User.LOADS_IMAGES_AUTOMATICALLY_BOOLEAN, b);
    }

    public boolean isLoadsImagesAutomatically() {
        return userPrefs.getBoolean(Key.User.LOADS_IMAGES_AUTOMATICALLY_BOOLEAN, true);
    }

    /**
     * A one-way latch that defaults to false.
     */
    public boolean isTutorialTriedToPlaceWidgetSearch() {
        return internalPrefs.getBoolean(Key.Internal.TUTORIAL_TRIED_TO_PLACE_WIDGET_SEARCH_BOOLEAN, false);
    }

    public void markTutorialTriedToPlaceWidgetSearch() {
        internalPrefs.putBoolean(Key.Internal.TUTORIAL_TRIED_TO_PLACE_WIDGET_SEARCH_BOOLEAN, true);
    }

    /**
     * An unset key reads true, so the banner counts as closed until setClosedBannerSuggest(false)
     * is stored.
     */
    public boolean isClosedBannerSuggest() {
        return userPrefs.getBoolean(Key.User.CLOSED_BANNER_SUGGEST_BOOLEAN, true);
    }

    public void setClosedBannerSuggest(boolean closedBannerSuggest) {
        userPrefs.putBoolean(Key.User.CLOSED_BANNER_SUGGEST_BOOLEAN, closedBannerSuggest);
    }

    public boolean isCameraQrSearchOpenResultImmediately() {
        return userPrefs.getBoolean(Key.User.CAMERA_QR_SEARCH_OPEN_RESULT_IMMEDIATELY_BOOLEAN, true);
    }

    public void setCameraQrSearchOpenResultImmediately(boolean open) {
        userPrefs.putBoolean(Key.User.CAMERA_QR_SEARCH_OPEN_RESULT_IMMEDIATELY_BOOLEAN, open);
    }

    /**
     * Defaults to false.
     */
    public boolean isJavascriptOpenWindowsAuto() {
        return userPrefs.getBoolean(Key.User.JAVASCRIPT_OPEN_WINDOWS_AUTO_BOOLEAN, false);
    }

    public void setJavascriptOpenWindowsAuto(boolean allowScript) {
        userPrefs.putBoolean(Key.User.JAVASCRIPT_OPEN_WINDOWS_AUTO_BOOLEAN, allowScript);
    }

    public void setDeletePageHistoryEnabled(boolean enabled) {
        userPrefs.putBoolean(Key.User.DELETE_PAGE_HISTORY_BOOLEAN, enabled);
    }

    public boolean isDeletePageHistoryEnabled() {
        return userPrefs.getBoolean(Key.User.DELETE_PAGE_HISTORY_BOOLEAN, false);
    }

    /**
     * Defaults to false. enableCameraResearch only ever writes true.
     */
    public boolean isCameraResearch() {
        return userPrefs.getBoolean(Key.User.RESEARCH_CAMERA_RESEARCH_BOOLEAN, false);
    }

    public void enableCameraResearch() {
        userPrefs.putBoolean(Key.User.RESEARCH_CAMERA_RESEARCH_BOOLEAN, true);
    }

    public void setDeleteGpsPermissionHistory(boolean delete) {
        userPrefs.putBoolean(Key.User.DELETE_GPS_PERMISSION_HISTORY_BOOLEAN, delete);
    }

    public boolean isDeleteGpsPermissionHistory() {
        return userPrefs.getBoolean(Key.User.DELETE_GPS_PERMISSION_HISTORY_BOOLEAN, false);
    }

    /**
     * Stored as a long that reads 0L when unset. resetToDefaults writes 0L back.
     */
    public void setBookmarkLastPage(long page) {
        userPrefs.putLong(Key.User.BOOKMARK_LAST_PAGE_LONG, page);
    }

    public long getBookmarkLastPage() {
        return userPrefs.getLong(Key.User.BOOKMARK_LAST_PAGE_LONG, 0L);
    }

    public void setFullscreenModeEnabled(boolean enabled) {
        userPrefs.putBoolean(Key.User.FULLSCREEN_MODE_IS_ENABLED_BOOLEAN, enabled);
    }

    public boolean isFullscreenModeEnabled() {
        return userPrefs.getBoolean(Key.User.FULLSCREEN_MODE_IS_ENABLED_BOOLEAN, false);
    }

    /**
     * Returns 0 when the quick tool time was never marked.
     */
    public long getCacheQuickToolLastTimeMillis() {
        return internalPrefs.getLong(Key.Internal.CACHE_QUICK_TOOL_LAST_TIME_MILLIS_LONG, 0);
    }

    /**
     * Stamps wall-clock System.currentTimeMillis(), so changing the device clock shifts
     * comparisons. setCacheNotificationLastTimeMillis instead takes a value from the caller.
     */
    public void markCacheQuickToolLastTime() {
        internalPrefs.putLong(Key.Internal.CACHE_QUICK_TOOL_LAST_TIME_MILLIS_LONG, System.currentTimeMillis());
    }

    public long getCacheNotificationLastTimeMillis() {
        return internalPrefs.getLong(Key.Internal.CACHE_NOTIFICATION_LAST_TIME_MILLIS_LONG, 0);
    }

    public void setCacheNotificationLastTimeMillis(long time) {
        internalPrefs.putLong(Key.Internal.CACHE_NOTIFICATION_LAST_TIME_MILLIS_LONG, time);
    }

    /**
     * This is the global percent, which reads 100 when unset. Per-site values are compared against
     * it only when they are written.
     */
    public void setTextSizePercent(int percent) {
        userPrefs.putInt(Key.User.TEXT_SIZE_PERCENT_INT, percent);
    }

    public int getTextSizePercent() {
        return userPrefs.getInt(Key.User.TEXT_SIZE_PERCENT_INT, 100);
    }

    /**
     * Null and empty both become "", and getTextEncoding also returns "" when unset. "No encoding
     * chosen" therefore has a single stored form.
     */
    public void setTextEncoding(String textEncoding) {
        String encoding = (TextUtils.isEmpty(textEncoding) ? "" : textEncoding);
        userPrefs.putString(Key.User.TEXT_ENCODING_STRING, encoding);
    }

    public String getTextEncoding() {
        return userPrefs.getString(Key.User.TEXT_ENCODING_STRING, "");
    }

    /**
     * Fixed bounds with no store access. Indices run from 0 through 8, which gives nine steps.
     */
    public int getMinTextSizeIndex() {
        return 0;
    }

    public int getMaxTextSizeIndex() {
        return 8;
    }

    /**
     * The key is the prefix followed by the host. With a global of 100, setSiteTextSizePercent(h,
     * 100) removes the entry and setSiteTextSizePercent(h, 130) stores 130. The comparison happens
     * only here, so an entry that later equals a new global value stays stored.
     */
    public void setSiteTextSizePercent(String host, int percent) {
        String key = siteTextSizePercentKey(host);
        // 全体設定と同じ値ならサイト別の設定を削除する
        if (percent == getTextSizePercent()) {
            userPrefs.removeByName(key);
        } else {
            userPrefs.putIntByName(key, percent);
        }
    }

    /**
     * With no entry, the current global percent is returned. For example, if the entry was removed
     * and the global later changes to 120, this site reads 120.
     */
    public int getSiteTextSizePercent(String host) {
        return userPrefs.getIntByName(siteTextSizePercentKey(host), getTextSizePercent());
    }

    /**
     * Returns 0 rather than the global value when no entry exists, so callers can detect that no
     * override is stored.
     */
    public int getRawSiteTextSizePercent(String host) {
        return userPrefs.getIntByName(siteTextSizePercentKey(host), 0);
    }

    /**
     * A null URL and an unparseable URL both yield the global percent. The key uses the raw
     * authority, which keeps any user info and port, so "host" and "host:8080" are looked up as
     * different sites. A URI without an authority gives a null host, and concatenation then makes
     * the key end in the text "null".
     */
    public int getSiteTextSizePercentFromUrl(String url) {
        if (url == null) {
            return getTextSizePercent();
        }
        try {
            String host = new URI(url).getRawAuthority();
            return getSiteTextSizePercent(host);
        } catch (URISyntaxException ignored) {
        }
        return getTextSizePercent();
    }

    /**
     * Plain concatenation of Key.User.SITE_TEXT_SIZE_PERCENT_INT_PREFIX and host. These dynamic
     * keys go through the *ByName store methods.
     */
    private String siteTextSizePercentKey(String host) {
        return Key.User.SITE_TEXT_SIZE_PERCENT_INT_PREFIX + host;
    }

    public boolean isUseWideViewPortEnabled() {
        return userPrefs.getBoolean(Key.User.USE_WIDE_VIEW_PORT_ENABLED_BOOLEAN, true);
    }

    public void setUseWideViewPortEnabled(boolean isEnabled) {
        userPrefs.putBoolean(Key.User.USE_WIDE_VIEW_PORT_ENABLED_BOOLEAN, isEnabled);
    }

    /**
     * The enum is persisted by name(), and the empty default is handed to findByName. Renaming a
     * ThemeType constant changes how old stored names resolve.
     */
    public ThemeType getThemeType() {
        return ThemeType.findByName(userPrefs.getString(Key.User.THEME_TYPE_NAME_STRING, ""));
    }

    public void setThemeType(ThemeType themeType) {
        userPrefs.putString(Key.User.THEME_TYPE_NAME_STRING, themeType.name());
    }

    /**
     * The default is TOP's name. valueOfOrDefault decides what happens with a stored name that no
     * longer matches.
     */
    public CustomizeSettingFragment.AddressBarState getAddressBarState() {
        return CustomizeSettingFragment.AddressBarState.valueOfOrDefault(
                userPrefs.getString(Key.User.ADDRESS_BAR_STATE_STRING, CustomizeSettingFragment.AddressBarState.TOP.name()));
    }

    /**
     * Follows the same order as setFixedHeader: the flag is raised first, then the value is
     * written.
     */
    public void setAddressBarState(CustomizeSettingFragment.AddressBarState addressBarState) {
        setShouldUpdateAddressBar(true);
        userPrefs.putString(Key.User.ADDRESS_BAR_STATE_STRING, addressBarState.name());
    }

    /**
     * Can also be called directly to force or cancel a pending address-bar update.
     */
    public void setShouldUpdateAddressBar(boolean shouldUpdateAddressBar) {
        internalPrefs.putBoolean(Key.Internal.SHOULD_UPDATE_ADDRESS_BAR_BOOLEAN, shouldUpdateAddressBar);
    }

    /**
     * Read-and-clear. It returns true once after the flag was raised and writes false, so the next
     * call returns false until a setter raises it again. An unset key reads false.
     */
    public boolean consumeAddressBarUpdate() {
        boolean shouldUpdate = internalPrefs.getBoolean(Key.Internal.SHOULD_UPDATE_ADDRESS_BAR_BOOLEAN, false);
        if (shouldUpdate) {
            setShouldUpdateAddressBar(false);
            return true;
        }
        return false;
    }

    public void setJavascriptEnabled(boolean enabled) {
        userPrefs.putBoolean(Key.User.JAVASCRIPT_ENABLED_BOOLEAN, enabled);
    }

    /**
     * Defaults to true.
     */
    public boolean isJavascriptEnabled() {
        return userPrefs.getBoolean(Key.User.JAVASCRIPT_ENABLED_BOOLEAN, true);
    }

    /**
     * The delete-on-clear flags in this group default to false.
     */
    public void setDeleteCookie(boolean enabled) {
        userPrefs.putBoolean(Key.User.DELETE_COOKIE_BOOLEAN, enabled);
    }

    public boolean isDeleteCookie() {
        return userPrefs.getBoolean(Key.User.DELETE_COOKIE_BOOLEAN, false);
    }

    public void setDeleteCache(boolean enabled) {
        userPrefs.putBoolean(Key.User.DELETE_CACHE_BOOLEAN, enabled);
    }

    public boolean isDeleteCache() {
        return userPrefs.getBoolean(Key.User.DELETE_CACHE_BOOLEAN, false);
    }

    public void setDeleteSearchHistoryEnabled(boolean enabled) {
        userPrefs.putBoolean(Key.User.DELETE_SEARCH_HISTORY_BOOLEAN, enabled);
    }

    public boolean isDeleteSearchHistoryEnabled() {
        return userPrefs.getBoolean(Key.User.DELETE_SEARCH_HISTORY_BOOLEAN, false);
    }

    public void setTabRestorationEnabled(boolean enabled) {
        userPrefs.putBoolean(Key.User.TAB_RESTORATION_ENABLED_BOOLEAN, enabled);
    }

    /**
     * Defaults to true, so tabs are restored until this is turned off.
     */
    public boolean isTabRestorationEnabled() {
        return userPrefs.getBoolean(Key.User.TAB_RESTORATION_ENABLED_BOOLEAN, true);
    }

    public boolean isGeolocationEnabled() {
        return userPrefs.getBoolean(Key.User.GEOLOCATION_ENABLED_BOOLEAN, true);
    }

    public void setGeolocationEnabled(boolean enabled) {
        userPrefs.putBoolean(Key.User.GEOLOCATION_ENABLED_BOOLEAN, enabled);
    }

    public boolean isCloseTabByBackKeyEnabled() {
        return userPrefs.getBoolean(Key.User.CLOSE_TAB_BY_BACK_KEY_ENABLED_BOOLEAN, true);
    }

    public void setCloseTabByBackKeyEnabled(boolean enabled) {
        userPrefs.putBoolean(Key.User.CLOSE_TAB_BY_BACK_KEY_ENABLED_BOOLEAN, enabled);
    }

    public boolean isTapToSearchEnabled() {
        return userPrefs.getBoolean(Key.User.TAP_TO_SEARCH_ENABLED_BOOLEAN, false);
    }

    public void setTapToSearchEnabled(boolean enabled) {
        userPrefs.putBoolean(Key.User.TAP_TO_SEARCH_ENABLED_BOOLEAN, enabled);
    }

    /**
     * Defaults to false.
     */
    public boolean isSmallTabEnabled() {
        return userPrefs.getBoolean(Key.User.SMALL_TAB_ENABLED_BOOLEAN, false);
    }

    /**
     * When unset, returns the index of CameraMode.FASHION.
     */
    public int getLastCameraTabPosition() {
        return userPrefs.getInt(Key.User.LAST_CAMERA_TAB_POSITION_INT, CameraMode.FASHION.getIndex());
    }

    public void setLastCameraTabPosition(int position) {
        userPrefs.putInt(Key.User.LAST_CAMERA_TAB_POSITION_INT, position);
    }

    /**
     * Distinguishes an unset key from a stored value equal to the default.
     * removeLastCameraTabPosition returns the key to unset, so the getter falls back again.
     */
    public boolean hasLastCameraTabPosition() {
        return userPrefs.contains(Key.User.LAST_CAMERA_TAB_POSITION_INT);
    }

    public void removeLastCameraTabPosition() {
        userPrefs.remove(Key.User.LAST_CAMERA_TAB_POSITION_INT);
    }

    public void setSmallTabEnabled(boolean enabled) {
        userPrefs.putBoolean(Key.User.SMALL_TAB_ENABLED_BOOLEAN, enabled);
    }

    /**
     * Returns -1 when no clicked id was stored.
     */
    public int getLastCameraAnnouncementClickedId() {
        return userPrefs.getInt(Key.User.LAST_CAMERA_ANNOUNCEMENT_CLICKED_ID_INT, -1);
    }

    public void setLastCameraAnnouncementClickedId(int id) {
        userPrefs.putInt(Key.User.LAST_CAMERA_ANNOUNCEMENT_CLICKED_ID_INT, id);
    }

    /**
     * Returns 0 until an automatic bookmark backup time is stored.
     */
    public long getLastAutoBackupBookmark() {
        return internalPrefs.getLong(Key.Internal.LAST_AUTO_BACKUP_BOOKMARK, 0);
    }

    public void setLastAutoBackupBookmark(long timeMillis) {
        internalPrefs.putLong(Key.Internal.LAST_AUTO_BACKUP_BOOKMARK, timeMillis);
    }

    public int getLastBackupBookmarkRecordCount() {
        return internalPrefs.getInt(Key.Internal.LAST_BACKUP_BOOKMARK_RECORD_COUNT_INT, 0);
    }

    public void setLastBackupBookmarkRecordCount(int count) {
        internalPrefs.putInt(Key.Internal.LAST_BACKUP_BOOKMARK_RECORD_COUNT_INT, count);
    }

    /**
     * Both history-saving flags default to true, so saving is on until turned off.
     */
    public boolean isSavePageHistoryEnabled() {
        return userPrefs.getBoolean(Key.User.SAVE_PAGE_HISTORY_BOOLEAN, true);
    }

    public void setSavePageHistoryEnabled(boolean isSavePageHistoryEnabled) {
        userPrefs.putBoolean(Key.User.SAVE_PAGE_HISTORY_BOOLEAN, isSavePageHistoryEnabled);
    }

    public boolean isSaveSearchHistoryEnabled() {
        return userPrefs.getBoolean(Key.User.SAVE_SEARCH_HISTORY_BOOLEAN, true);
    }

    public void setSaveSearchHistoryEnabled(boolean enabled) {
        userPrefs.putBoolean(Key.User.SAVE_SEARCH_HISTORY_BOOLEAN, enabled);
    }

    public boolean isBookmarkPositionStoreEnabled() {
        return userPrefs.getBoolean(Key.User.BOOKMARK_POSITION_STORE_ENABLED_BOOLEAN, true);
    }

    public void setBookmarkPositionStoreEnabled(boolean isBookmarkPositionStoreEnabled) {
        userPrefs.putBoolean(Key.User.BOOKMARK_POSITION_STORE_ENABLED_BOOLEAN, isBookmarkPositionStoreEnabled);
    }

    /**
     * The notification defaults to false, while its auto-change flag below defaults to true.
     */
    public boolean isSearchNotificationEnabled() {
        return userPrefs.getBoolean(Key.User.SEARCH_NOTIFICATION_ENABLED_BOOLEAN, false);
    }

    public void setSearchNotificationEnabled(boolean isNotificationEnabled) {
        userPrefs.putBoolean(Key.User.SEARCH_NOTIFICATION_ENABLED_BOOLEAN, isNotificationEnabled);
    }

    public boolean isSearchNotificationAutoChange() {
        return userPrefs.getBoolean(Key.User.SEARCH_NOTIFICATION_AUTO_CHANGE_BOOLEAN, true);
    }

    public void setSearchNotificationAutoChange(boolean isNotificationAutoChange) {
        userPrefs.putBoolean(Key.User.SEARCH_NOTIFICATION_AUTO_CHANGE_BOOLEAN, isNotificationAutoChange);
    }

    /**
     * Read-only here, with a default of false.
     */
    public boolean isSearchByImageAccepted() {
        return userPrefs.getBoolean(Key.User.SEARCH_BY_IMAGE_ACCEPTED_BOOLEAN, false);
    }

    /**
     * Stores name(). getHomepageSetting reads it back with Enum.valueOf.
     */
    public void setHomepageSetting(HomepageSettingContents homepageSettingContents) {
        userPrefs.putString(Key.User.HOMEPAGE_SETTING_ENUM, homepageSettingContents.name());
    }

    /**
     * An unset key reads Y_TOP. Enum.valueOf throws IllegalArgumentException for a stored name
     * that is no longer in HomepageSettingContents, so renaming or removing a constant affects
     * existing data.
     */
    public HomepageSettingContents getHomepageSetting() {
        return HomepageSettingContents.valueOf(userPrefs.getString(Key.User.HOMEPAGE_SETTING_ENUM, HomepageSettingContents.Y_TOP.name()));
    }

    /**
     * Serialised with a new Gson instance into the internal store, replacing any earlier camera
     * announcement.
     */
    public void setLastCameraAnnouncement(CameraAnnouncement cameraAnnouncement) {
        String cameraAnnouncementJson = new Gson().toJson(cameraAnnouncement);
        internalPrefs.putString(Key.Internal.LAST_CAMERA_ANNOUNCEMENT_JSON_STRING, cameraAnnouncementJson);
    }

    /**
     * An empty or unset value returns null without parsing. Otherwise only the first element of
     * the pair from JsonHelper.fromJson is returned.
     */
    public CameraAnnouncement getLastCameraAnnouncement() {
        String json = internalPrefs.getString(Key.Internal.LAST_CAMERA_ANNOUNCEMENT_JSON_STRING, "");
        if (!TextUtils.isEmpty(json)) {
            return JsonHelper.fromJson(json, CameraAnnouncement.class).first;
        }
        return null;
    }

    /**
     * The general announcement goes to the user store, unlike the camera announcement.
     * clearUserPreferences therefore drops this one but not the camera one.
     */
    public void setLastAnnouncement(Announcement announcement) {
        String announcementJson = new Gson().toJson(announcement);
        userPrefs.putString(Key.User.LAST_ANNOUNCEMENT_JSON_STRING, announcementJson);
    }

    /**
     * Returns the parsed value only when the pair's Boolean is true, and null otherwise, even
     * though an empty announcement is supplied as the fallback. An unset key passes "" to the
     * parser.
     */
    public Announcement getLastAnnouncement() {
        String announcementJson = userPrefs.getString(Key.User.LAST_ANNOUNCEMENT_JSON_STRING, "");
        Pair<Announcement, Boolean> result =
                JsonHelper.fromJsonOrDefault(announcementJson, Announcement.class, Announcement.emptyAnnouncement());
        return result.second.booleanValue() ? result.first : null;
    }

    /**
     * Uses wall-clock time. It is private and reached only through saveValidAnnouncement.
     */
    private void saveAnnouncementRequestTime() {
        userPrefs.putLong(Key.User.LAST_TIME_REQUEST_ANNOUNCEMENT_SUCCESSFULLY_LONG, System.currentTimeMillis());
    }

    /**
     * Returns -1L until a valid announcement has been saved.
     */
    public long getLastAnnouncementRequestTime() {
        return userPrefs.getLong(Key.User.LAST_TIME_REQUEST_ANNOUNCEMENT_SUCCESSFULLY_LONG, -1L);
    }

    /**
     * An announcement whose id is null or empty writes nothing at all. Otherwise the request time
     * is stamped first and the JSON is stored after it.
     */
    public void saveValidAnnouncement(Announcement announcement) {
        if (TextUtils.isEmpty(announcement.getId())) {
            return;
        }
        saveAnnouncementRequestTime();
        setLastAnnouncement(announcement);
    }

    /**
     * Separates "no choice stored" from an explicit false. isAllowCollectData returns false in
     * both cases.
     */
    public boolean hasAllowCollectDataSetting() {
        return userPrefs.contains(Key.User.ALLOW_COLLECT_DATA_BOOLEAN);
    }

    public void setAllowCollectData(boolean allow) {
        userPrefs.putBoolean(Key.User.ALLOW_COLLECT_DATA_BOOLEAN, allow);
    }

    public boolean isAllowCollectData() {
        return userPrefs.getBoolean(Key.User.ALLOW_COLLECT_DATA_BOOLEAN, false);
    }

    /**
     * An empty or unset value returns the default without parsing. Otherwise the JSON is parsed
     * with the default as fallback, and repairIfNeed runs on whichever pack results. The repaired
     * pack is only returned; the stored JSON changes only when setBaumCustomPack is called.
     */
    public BaumCustomPack getBaumCustomPack() {
        String packJson = userPrefs.getString(Key.User.BAUM_CUSTOM_PACK_JSON_STRING, "");
        if (packJson.isEmpty()) {
            return BaumCustomPack.getDefault();
        }
        Pair<BaumCustomPack, Boolean> result = JsonHelper.fromJsonOrDefault(packJson, BaumCustomPack.class, BaumCustomPack.getDefault());
        BaumCustomPack baumCustomPack = result.first;
        baumCustomPack.repairIfNeed();
        return baumCustomPack;
    }

    /**
     * Serialises the whole pack and overwrites the previous JSON.
     */
    public void setBaumCustomPack(BaumCustomPack baumCustomPack) {
        String baumJson = new Gson().toJson(baumCustomPack);
        userPrefs.putString(Key.User.BAUM_CUSTOM_PACK_JSON_STRING, baumJson);
    }

    public boolean isConfirmExitDialogHidden() {
        return userPrefs.getBoolean(Key.User.CONFIRM_EXIT_DIALOG_HIDE_FLAG_BOOLEAN, false);
    }

    public void setConfirmExitDialogHidden(boolean hide) {
        userPrefs.putBoolean(Key.User.CONFIRM_EXIT_DIALOG_HIDE_FLAG_BOOLEAN, hide);
    }

    /**
     * A null URI is stored as "", which getDefaultHomepageUri treats the same as unset.
     */
    public void setHomepageUriDefault(Uri uri) {
        String defaultUri = (uri != null ? uri.toString() : "");
        userPrefs.putString(Key.User.HOMEPAGE_URI_DEFAULT_STRING, defaultUri);
    }

    /**
     * A non-empty stored default wins. Unset and empty both yield the built-in address, which
     * serves as the read default and also as the fallback for an empty stored value.
     */
    public Uri getDefaultHomepageUri() {
        String uriStr =
                userPrefs.getString(Key.User.HOMEPAGE_URI_DEFAULT_STRING, "https://www.weltalin.co.jp/?fr=top_ybr_and_hp");
        if (TextUtils.isEmpty(uriStr)) {
            uriStr = "https://www.weltalin.co.jp/?fr=top_ybr_and_hp";
        }
        return Uri.parse(uriStr);
    }

    /**
     * Both bookmark auto-backup flags in this group default to false.
     */
    public void setBookmarkAutoBackupDoneNotification(boolean isAutoBackupDoneNotification) {
        userPrefs.putBoolean(Key.User.BOOKMARK_AUTO_BACKUP_DONE_NOTIFICATION_BOOLEAN, isAutoBackupDoneNotification);
    }

    public boolean isBookmarkAutoBackupDoneNotification() {
        return userPrefs.getBoolean(Key.User.BOOKMARK_AUTO_BACKUP_DONE_NOTIFICATION_BOOLEAN, false);
    }

    public void setBookmarkAutoBackup(boolean isAutoBackup) {
        userPrefs.putBoolean(Key.User.BOOKMARK_AUTO_BACKUP_BOOLEAN, isAutoBackup);
    }

    public boolean isBookmarkAutoBackup() {
        return userPrefs.getBoolean(Key.User.BOOKMARK_AUTO_BACKUP_BOOLEAN, false);
    }

    /**
     * Defaults to false and is set only by markCameraSearchAgreed.
     */
    public boolean isCameraSearchGranted() {
        return internalPrefs.getBoolean(Key.Internal.CAMERA_SEARCH_GRANTED_BOOLEAN, false);
    }

    public void markCameraSearchAgreed() {
        internalPrefs.putBoolean(Key.Internal.CAMERA_SEARCH_GRANTED_BOOLEAN, true);
    }

    /**
     * A separate one-way flag with its own getter, defaulting to false.
     */
    public void markCameraSearchNaverLensGranted() {
        internalPrefs.putBoolean(Key.Internal.CAMERA_SEARCH_NAVER_LENS_GRANTED_BOOLEAN, true);
    }

    public boolean isCameraSearchNaverLensGranted() {
        return internalPrefs.getBoolean(Key.Internal.CAMERA_SEARCH_NAVER_LENS_GRANTED_BOOLEAN, false);
    }

    /**
     * Parses the stored text-size string. An unset key passes "" to TextSize.fromString.
     */
    @Deprecated
    public TextSize getTextSize() {
        return TextSize.fromString(userPrefs.getString(Key.User.TEXT_SIZE_STRING, ""));
    }

    /**
     * Copies the deprecated setting into the percent key via setTextSizePercent, overwriting the
     * current global percent. Per-site entries are left as they are.
     */
    public void applyTextSizeSetting() {
        setTextSizePercent(getTextSize().getSize());
    }

    /**
     * A null type is stored as -1, the same value an unset key reads, so fromPrefIndex sees both
     * cases alike.
     */
    public void setVolumeKeyBehaviorType(VolumeKeyBehaviorType type) {
        int index = (type != null ? type.getIndex() : -1);
        userPrefs.putInt(Key.User.VOLUME_TYPE_INT, index);
    }

    public VolumeKeyBehaviorType getVolumeKeyBehaviorType() {
        return VolumeKeyBehaviorType.fromPrefIndex(userPrefs.getInt(Key.User.VOLUME_TYPE_INT, -1));
    }

    /**
     * Writes explicit values for the listed settings; every other setting is left untouched. Most
     * values equal their getters' read defaults, but the keys now exist in the store.
     * setCookieEnabled(true) also updates CookieManager and flushes it. The volume key stores the
     * index of CHANGE_VOLUME rather than -1.
     */
    public void resetToDefaults() {
        setVolumeKeyBehaviorType(VolumeKeyBehaviorType.CHANGE_VOLUME);
        setCookieEnabled(true);
        setSaveSearchHistoryEnabled(true);
        setSavePageHistoryEnabled(true);
        setDeleteCache(false);
        setDeleteCookie(false);
        setDeleteGpsPermissionHistory(false);
        setDeleteSearchHistoryEnabled(false);
        setDeletePageHistoryEnabled(false);
        setZeroTapLoginEnabled(true);
        setBookmarkPositionStoreEnabled(true);
        setBookmarkLastPage(0L);
    }

    /**
     * Only the user store is cleared. Internal flags, counters and the cached camera announcement
     * survive. Afterwards every Key.User getter returns its read default.
     */
    public void clearUserPreferences() {
        userPrefs.clearAll();
    }

    /**
     * Stored as a long, which reads 0 when unset.
     */
    public void setLatestBuzzwordLastTimeNotify(long lastTimeNotify) {
        userPrefs.putLong(Key.User.LATEST_BUZZWORD_LAST_TIME_NOTIFY_LONG, lastTimeNotify);
    }

    public long getLatestBuzzwordLastTimeNotify() {
        return userPrefs.getLong(Key.User.LATEST_BUZZWORD_LAST_TIME_NOTIFY_LONG, 0);
    }

    /**
     * One-way: an unset key reads true, and this method writes false.
     */
    public void disableFirstTimeLaunchContextSearchByCamera() {
        userPrefs.putBoolean(Key.User.FIRST_TIME_LAUNCH_CONTEXT_SEARCH_BY_CAMERA_BOOLEAN, false);
    }

    public boolean isFirstTimeLaunchContextSearchByCamera() {
        return userPrefs.getBoolean(Key.User.FIRST_TIME_LAUNCH_CONTEXT_SEARCH_BY_CAMERA_BOOLEAN, true);
    }

    /**
     * A "never show" flag that defaults to false until markSwipeDeleteGuideNeverShown stores true.
     */
    public boolean isNeverShowSwipeDeleteGuide() {
        return internalPrefs.getBoolean(Key.Internal.NEVER_SHOW_SWIPE_DELETE_GUIDE_BOOLEAN, false);
    }

    public void markSwipeDeleteGuideNeverShown() {
        internalPrefs.putBoolean(Key.Internal.NEVER_SHOW_SWIPE_DELETE_GUIDE_BOOLEAN, true);
    }

    /**
     * The setting badges in this section default to true and are hidden by their clear methods.
     */
    public boolean isSettingNotificationBadgeShown() {
        return internalPrefs.getBoolean(Key.Internal.CAN_SHOW_SETTING_NOTIFICATION_BADGE_BOOLEAN, true);
    }

    public void clearSettingNotificationBadge() {
        internalPrefs.putBoolean(Key.Internal.CAN_SHOW_SETTING_NOTIFICATION_BADGE_BOOLEAN, false);
    }

    public boolean isSettingIconBadgeShown() {
        return internalPrefs.getBoolean(Key.Internal.CAN_SHOW_SETTING_ICON_BADGE_202405_BOOLEAN, true);
    }

    public void clearSettingIconBadge() {
        internalPrefs.putBoolean(Key.Internal.CAN_SHOW_SETTING_ICON_BADGE_202405_BOOLEAN, false);
    }

    public boolean isCanShowPrintPdfNewBadge() {
        return internalPrefs.getBoolean(Key.Internal.CAN_SHOW_PRINT_PDF_NEW_BADGE_BOOLEAN, true);
    }

    public void clearPrintPdfNewBadge() {
        internalPrefs.putBoolean(Key.Internal.CAN_SHOW_PRINT_PDF_NEW_BADGE_BOOLEAN, false);
    }

    /**
     * Defaults to true until clearBaumEditBadge stores false.
     */
    public boolean isShowBaumEditBalloon() {
        return internalPrefs.getBoolean(Key.Internal.CAN_SHOW_BAUM_EDIT_BADGE_202402_BALLOON, true);
    }

    public void clearBaumEditBadge() {
        internalPrefs.putBoolean(Key.Internal.CAN_SHOW_BAUM_EDIT_BADGE_202402_BALLOON, false);
    }

    public boolean isCanShowSpotSearchGuide() {
        return internalPrefs.getBoolean(Key.Internal.CAN_SHOW_SPOT_SEARCH_GUIDE_BOOLEAN, true);
    }

    public void clearSpotSearchGuide() {
        internalPrefs.putBoolean(Key.Internal.CAN_SHOW_SPOT_SEARCH_GUIDE_BOOLEAN, false);
    }

    /**
     * Counterpart of isSslWarningDisabled: storing true here makes that method return false.
     */
    public void setSslWarningEnabled(boolean enabled) {
        userPrefs.putBoolean(Key.User.SSL_WARNING_ENABLED_BOOLEAN, enabled);
    }

    /**
     * A null permit is replaced by NotificationPermit.makeDefault() before serialising. Every call
     * writes the JSON and a wall-clock request time together.
     */
    public void setLastNotificationPermit(NotificationPermit notificationPermit) {
        if (notificationPermit == null) {
            notificationPermit = NotificationPermit.makeDefault();
        }
        String permitJson = new Gson().toJson(notificationPermit);
        userPrefs.putString(Key.User.LAST_NOTIFICATION_PERMIT_JSON_STRING, permitJson);
        userPrefs.putLong(Key.User.LAST_TIME_REQUEST_NOTIFICATION_PERMIT_SUCCESSFULLY_LONG, System.currentTimeMillis());
    }

    /**
     * Returns the pair's first element whatever its Boolean says, with
     * NotificationPermit.makeDefault() supplied as the fallback. An unset key passes "" to the
     * parser.
     */
    public NotificationPermit getLastNotificationPermit() {
        String savedPermitJson = userPrefs.getString(Key.User.LAST_NOTIFICATION_PERMIT_JSON_STRING, "");
        Pair<NotificationPermit, Boolean> result =
                JsonHelper.fromJsonOrDefault(savedPermitJson, NotificationPermit.class, NotificationPermit.makeDefault());
        return result.first;
    }

    /**
     * Returns 0 until setLastNotificationPermit has run.
     */
    public long getLastUpdateRequestNotificationPermitTime() {
        return userPrefs.getLong(Key.User.LAST_TIME_REQUEST_NOTIFICATION_PERMIT_SUCCESSFULLY_LONG, 0);
    }

    public void setTranslateSite(TranslateSite translateSite) {
        userPrefs.putString(Key.User.TRANSLATE_SITE_SETTING_STRING, translateSite.name());
    }

    /**
     * Reads the stored name, defaulting to NOT_SPECIFY's name, and resolves it with findByName.
     */
    public TranslateSite getTranslateSite() {
        String savedState = userPrefs.getString(Key.User.TRANSLATE_SITE_SETTING_STRING, TranslateSite.NOT_SPECIFY.name());
        return TranslateSite.findByName(savedState);
    }

    public void setUserAgentType(UserAgentType userAgentType) {
        userPrefs.putString(Key.User.USER_AGENT_TYPE_STRING, userAgentType.name());
    }

    /**
     * The setter above stores name(). An unset key passes "" to UserAgentType.of.
     */
    public UserAgentType getUserAgentType() {
        return UserAgentType.of(userPrefs.getString(Key.User.USER_AGENT_TYPE_STRING, ""));
    }
}
