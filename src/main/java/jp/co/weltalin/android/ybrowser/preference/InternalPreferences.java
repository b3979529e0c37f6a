/*
 * Gives typed getters and setters over the internal preference store for app state the user does
 * not edit directly: one-time flags, last-used sort orders, clipboard tracking, coupon promo ids,
 * the daily action date, ranking load times and bookmark scroll data. Each method reads or writes
 * one Key.Internal entry, and each getter passes a default for when the key is missing. Most
 * setters write straight through. setLastClippedText instead skips unchanged text and stamps the
 * time, and appendCouponPromoJsonId reads, extends and writes back a comma-separated list.
 */
package jp.co.weltalin.android.ybrowser.preference;

import android.content.Context;
import android.text.TextUtils;

import jp.co.weltalin.android.ybrowser.bookmark.FilterOrderByDateAdapter;
import jp.co.weltalin.android.ybrowser.bookmark.SortOrderType;
import jp.co.weltalin.android.ybrowser.bookmark.SortReadLaterAdapter;
import jp.co.weltalin.android.ybrowser.util.AppDateUtils;

public class InternalPreferences{
    /**
     * Sort order defaults are held as enum constant names because the store keeps these values as
     * strings; the frequent and history lists both default to NEWEST.
     */
    private static final String defaultBookmarkSortOrder
            = SortOrderType.PRIORITY.name();
    private static final String defaultFrequentSortOrder
            = FilterOrderByDateAdapter.FilterType.NEWEST.name();
    private static final String defaultHistorySortOrder
            = FilterOrderByDateAdapter.FilterType.NEWEST.name();
    private static final String defaultScreenMemoSortOrder
            = SortReadLaterAdapter.OrderType.LEFT.name();

    /**
     * Every accessor in this class reads and writes through this one store.
     */
    private final InternalPreferenceStore store;

    public InternalPreferences(Context context) {
        store = BasePreferenceStore.getInternalStore(context);
    }

    //
    // Boolean
    //

    public void markOptimizationTutorialDisplayed() {
        store.putBoolean(Key.Internal.OPTIMIZATION_TUTORIAL_ALREADY_DISPLAYED_BOOLEAN, true);
    }

    public boolean isOptimizationTutorialDisplayed() {
        return store.getBoolean(Key.Internal.OPTIMIZATION_TUTORIAL_ALREADY_DISPLAYED_BOOLEAN, false);
    }

    public boolean isZeroTapLoginFinished() {
        return store.getBoolean(Key.Internal.FINISHED_ZERO_TAP_LOGIN_ON_APP_LAUNCHED_BOOLEAN, false);
    }

    public void markZeroTapLoginFinished() {
        store.putBoolean(Key.Internal.FINISHED_ZERO_TAP_LOGIN_ON_APP_LAUNCHED_BOOLEAN, true);
    }

    public boolean isNotificationPickupWordEnabled() {
        return store.getBoolean(Key.Internal.NOTIFICATION_PICKUP_WORD_ENABLE_BOOLEAN, false);
    }

    /**
     * Removes the key instead of writing false, so the entry no longer exists and the getter falls
     * back to its false default.
     */
    public void clearNotificationPickupWordEnable() {
        store.remove(Key.Internal.NOTIFICATION_PICKUP_WORD_ENABLE_BOOLEAN);
    }

    public boolean isYmobileDialogShouldShow() {
        return store.getBoolean(Key.Internal.YMOBILE_DIALOG_SHOULD_SHOW_BOOLEAN, false);
    }

    public void hideYmobileDialog() {
        store.putBoolean(Key.Internal.YMOBILE_DIALOG_SHOULD_SHOW_BOOLEAN, false);
    }

    /**
     * Returns true while the key has never been written; after hideYmobileDialog stores false, it
     * returns false.
     */
    public boolean shouldShowYmobileDialog() {
        return store.getBoolean(Key.Internal.YMOBILE_DIALOG_SHOULD_SHOW_BOOLEAN, true);
    }

    public boolean isCouponPromoFirstLoadFinished() {
        return store.getBoolean(Key.Internal.COUPON_PROMO_IS_FINISHED_FIRST_LOAD_BOOLEAN, false);
    }

    public void markCouponPromoFirstLoadFinished() {
        store.putBoolean(Key.Internal.COUPON_PROMO_IS_FINISHED_FIRST_LOAD_BOOLEAN, true);
    }

    /**
     * Returns true until setShowHiddenImageDialog(false) is stored.
     */
    public boolean shouldShowHiddenImageDialog() {
        return store.getBoolean(Key.Internal.SHOW_HIDDEN_IMAGE_DIALOG_BOOLEAN, true);
    }

    public void setShowHiddenImageDialog(boolean value) {
        store.putBoolean(Key.Internal.SHOW_HIDDEN_IMAGE_DIALOG_BOOLEAN, value);
    }

    public boolean isContextMenuImageSearchClicked() {
        return store.getBoolean(Key.Internal.CONTEXT_MENU_IMAGE_SEARCH_CLICKED_BOOLEAN, false);
    }

    public void setContextMenuImageSearchClicked(boolean value) {
        store.putBoolean(Key.Internal.CONTEXT_MENU_IMAGE_SEARCH_CLICKED_BOOLEAN, value);
    }

    //
    // Strings
    //

    public String getBookmarkLastSortOrderType() {
        return store.getString(Key.Internal.BOOKMARK_LAST_SORT_ORDER_TYPE_STRING, defaultBookmarkSortOrder);
    }

    public void setBookmarkLastSortOrderType(String value) {
        store.putString(Key.Internal.BOOKMARK_LAST_SORT_ORDER_TYPE_STRING, value);
    }

    /**
     * text must not be null, since equals is called on it. Unchanged text returns early, so the
     * timestamp keeps the moment that text was first clipped: clipping "abc" at 1000 ms and again
     * at 5000 ms leaves LAST_CLIPPED_MS_LONG at 1000.
     */
    public void setLastClippedText(String text) {
        if (text.equals(store.getString(Key.Internal.LAST_CLIPPED_TEXT_STRING, ""))){
            return;
        }
        store.putString(Key.Internal.LAST_CLIPPED_TEXT_STRING, text);
        store.putLong(Key.Internal.LAST_CLIPPED_MS_LONG, System.currentTimeMillis());
    }

    /**
     * Falls back to the current time when nothing has been clipped, which gives about 0. Example:
     * a last clip at 1000 ms and a current time of 61000 ms returns 60000. The two
     * currentTimeMillis calls are separate, so the fallback case can yield a few milliseconds
     * rather than exactly 0.
     */
    public long getTimeSinceLastClipped() {
        long lastClippedMs = store.getLong(Key.Internal.LAST_CLIPPED_MS_LONG,
                System.currentTimeMillis());
        return System.currentTimeMillis() - lastClippedMs;
    }

    public String getFrequentLastSortOrderType() {
        return store.getString(Key.Internal.FREQUENT_LAST_SORT_ORDER_TYPE_STRING, defaultFrequentSortOrder);
    }

    public void setFrequentLastSortOrderType(String value) {
        store.putString(Key.Internal.FREQUENT_LAST_SORT_ORDER_TYPE_STRING, value);
    }

    public String getHistoryLastSortOrderType() {
        return store.getString(Key.Internal.HISTORY_LAST_SORT_ORDER_TYPE_STRING, defaultHistorySortOrder);
    }

    public void setHistoryLastSortOrderType(String value) {
        store.putString(Key.Internal.HISTORY_LAST_SORT_ORDER_TYPE_STRING, value);
    }

    /**
     * Returns 0 until recordLoginTimeOnAppLaunched has run.
     */
    public long getExecuteLoginLastTime() {
        return store.getLong(Key.Internal.EXECUTE_LOGIN_LAST_TIME_ON_APP_LAUNCHED_LONG, 0);
    }

    public void recordLoginTimeOnAppLaunched() {
        store.putLong(Key.Internal.EXECUTE_LOGIN_LAST_TIME_ON_APP_LAUNCHED_LONG, System.currentTimeMillis());
    }

    public String getCouponPromoJsonId() {
        return store.getString(Key.Internal.COUPON_PROMO_JSON_ID_STRING, "");
    }

    private void setCouponPromoJsonId(String ids) {
        store.putString(Key.Internal.COUPON_PROMO_JSON_ID_STRING, ids);
    }

    /**
     * Builds a comma-separated list with no duplicate check. Starting from "", appending "a" gives
     * "a", then "b" gives "a,b", and "a" again gives "a,b,a".
     */
    public void appendCouponPromoJsonId(String id) {
        String currentIds = getCouponPromoJsonId();
        currentIds += TextUtils.isEmpty(currentIds) ? id : ("," + id);
        setCouponPromoJsonId(currentIds);
    }

    private String getDailyActionDate() {
        return store.getString(Key.Internal.DAILY_ACTION_DATE_STRING, "");
    }

    public void setDailyActionDate(String date) {
        store.putString(Key.Internal.DAILY_ACTION_DATE_STRING, date);
    }

    /**
     * Uses exact string equality, so setDailyActionDate must get a value in the same format that
     * AppDateUtils.getTodayShortString returns. The stored date is empty until the first call.
     */
    public boolean isDailyActionToday() {
        return getDailyActionDate().equals(AppDateUtils.getTodayShortString());
    }

    //
    // Long
    //

    public long getPickupRankingDataLastLoadTime() {
        return store.getLong(Key.Internal.PICKUP_RANKING_DATA_LAST_LOAD_TIME_LONG, 0);
    }

    public void setPickupRankingDataLastLoadTime(long time) {
        store.putLong(Key.Internal.PICKUP_RANKING_DATA_LAST_LOAD_TIME_LONG, time);
    }

    public long getPickupRankingLastUpdatedTime() {
        return store.getLong(Key.Internal.PICKUP_RANKING_LAST_UPDATED_TIME_LONG, 0);
    }

    public void setPickupRankingLastUpdatedTime(long time) {
        store.putLong(Key.Internal.PICKUP_RANKING_LAST_UPDATED_TIME_LONG, time);
    }

    public long getPickupRankingBuzzLastUpdatedTime() {
        return store.getLong(Key.Internal.PICKUP_RANKING_BUZZ_LAST_UPDATED_TIME_LONG, 0);
    }

    public void setPickupRankingBuzzLastUpdatedTime(long time) {
        store.putLong(Key.Internal.PICKUP_RANKING_BUZZ_LAST_UPDATED_TIME_LONG, time);
    }

    //
    // Sorted list
    //

    public String getScreenMemoLastSortOrderType() {
        // Falls back to LEFT ordering; getScreenMemoLastSortType below falls back to the CREATED
        // sort type.
        return store.getString(Key.Internal.SCREEN_MEMO_LAST_SORT_ORDER_TYPE_STRING,
                defaultScreenMemoSortOrder);
    }

    public void setScreenMemoLastSortOrderType(String value) {
        store.putString(Key.Internal.SCREEN_MEMO_LAST_SORT_ORDER_TYPE_STRING, value);
    }

    public String getScreenMemoLastSortType() {
        return store.getString(Key.Internal.SCREEN_MEMO_LAST_SORT_TYPE_STRING,
                SortReadLaterAdapter.SortType.CREATED.name());
    }

    public void setScreenMemoLastSortType(String value) {
        store.putString(Key.Internal.SCREEN_MEMO_LAST_SORT_TYPE_STRING, value);
    }

    //
    // Scroll data
    //

    public String getBookmarkLastPageScrollData() {
        return store.getString(Key.Internal.BOOKMARK_LAST_PAGE_SCROLL_DATA_STRING, "");
    }

    public void setBookmarkLastPageScrollData(String value) {
        store.putString(Key.Internal.BOOKMARK_LAST_PAGE_SCROLL_DATA_STRING, value);
    }

    /**
     * After removal, getBookmarkLastPageScrollData returns its empty-string default.
     */
    public void clearBookmarkLastPageScrollData() {
        store.remove(Key.Internal.BOOKMARK_LAST_PAGE_SCROLL_DATA_STRING);
    }
}
