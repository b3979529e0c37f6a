/*
 * Builds the parameter maps for the app's analytics events and hands each one to sendEventLog
 * inherited from UltLogSender. Event names and parameter keys come mostly from UltConst values, a
 * few from string literals. Many features use a pair of methods that send the same event name with
 * a show or a click action value. The default-browser notification methods send two events in
 * sequence. Some values are computed at send time, such as the launch type of an opening intent
 * and the current default-browser result from DefaultBrowserChecker.
 */
package jp.co.weltalin.android.ybrowser.ult;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import defaultbrowser.DefaultBrowserChecker;
import jp.co.weltalin.android.ybrowser.ShortcutIntentHandler;
import jp.co.weltalin.android.ybrowser.pickup.PickupRankingSettingList;

/**
 * LogSender for Ult EventName transmission.
 */
public class UltEventLogger extends UltLogSender {
    /**
     * Passes the context and a fixed space id string to UltLogSender; this class keeps no other
     * state.
     */
    public UltEventLogger(Context context) {
        super(context, "YOUR_SPACE_ID");
    }

    /**
     * Sends a pickup notification action
     */
    private void sendPickupAction(String value) {
        // Shared by sendPickupClick and sendPickupShow; value becomes the single action parameter
        // of the pickup notification event.
        Map<String, String> params = new HashMap<>();
        params.put(UltConst.EVENT_PARAM_ACTION.getValue(), value);
        sendEventLog(UltConst.EVENT_NOTIFY_PICKUP.getValue(), params);
    }

    /**
     * Same one-parameter shape as sendPickupAction, used by sendBuzzClick and sendBuzzShow with
     * the notification click or show value.
     */
    private void sendBuzzAction(String value) {
        Map<String, String> params = new HashMap<>();
        params.put(UltConst.EVENT_PARAM_ACTION.getValue(), value);
        sendEventLog(UltConst.EVENT_NOTIFY_BUZZ.getValue(), params);
    }

    /**
     * Fortune events carry both a notification action and a detail; this one fixes the action to
     * show.
     */
    public void sendFortuneShown(String value) {
        Map<String, String> params = new HashMap<>();
        params.put(UltConst.EVENT_PARAM_NOTIFICATION_ACTION.getValue(), UltConst.EVENT_VALUE_NOTIFICATION_SHOW.getValue());
        params.put(UltConst.EVENT_PARAM_NOTIFICATION_DETAIL.getValue(), value);
        sendEventLog(UltConst.EVENT_NOTIFY_FORTUNE.getValue(), params);
    }

    /**
     * From application launcher shortcut
     */
    public void sendLaunchAction(UltConst value) {
        // The launch-from-shortcut key holds the value of the UltConst passed in.
        Map<String, String> params = new HashMap<>();
        params.put(UltConst.EVENT_PARAM_LAUNCH_FROM_APP_SHORTCUTS.getValue(), value.getValue());
        sendEventLog(UltConst.EVENT_LAUNCH_ACTION.getValue(), params);
    }

    /**
     * when launching from self-browser or OtherApp
     */
    public void sendOpenUrl(Context context, Intent intent) {
        // The checks run in order and the first match wins. An intent with both the FROM extra and
        // should_tab_life is typed self_portal_widget, and one with none of them stays other_app.
        Map<String, String> params = new HashMap<>();
        String type = "other_app";
        if (intent.hasExtra("jp.co.weltalin.android.ybrowser.intent.extra.FROM")) {
            // from self-portal widget
            type = "self_portal_widget";
        } else if (ShortcutIntentHandler.isUrlShortcut(intent)) {
            // from self shortcut
            type = "self_shortcut";
        } else if (intent.hasExtra("should_tab_life")) {
            // from other self entry points
            type = "self_others";
        }
        params.put(UltConst.EVENT_PARAM_TYPE.getValue(), type);
        // Adds the default-browser state read at the time of sending.
        params.put(UltConst.EVENT_PARAM_DEFAULT_BROWSER.getValue(), DefaultBrowserChecker.syncDefaultBrowser(context));
        sendEventLog("open_url", params);
    }

    public void sendPickupClick(PickupRankingSettingList.PickupRankPeriod detail) {
        sendPickupAction(detail.getClickAction());
    }

    public void sendPickupShow(PickupRankingSettingList.PickupRankPeriod detail) {
        sendPickupAction(detail.getShowAction());
    }

    /**
     * The key comes from a page parameter constant in UltConst, here used for an event.
     */
    public void sendLoginRequest(String from){
        Map<String, String> map = new HashMap<>();
        map.put(UltConst.PAGE_PARAM_KEY_FROM.getValue(), from);
        sendEventLog("reqlogin", map);
    }

    public void sendScreenshotSearchClick() {
        Map<String, String> map = new HashMap<>();
        map.put(UltConst.EVENT_PARAM_ACTION.getValue(), UltConst.EVENT_VALUE_CLICK.getValue());
        sendEventLog(UltConst.EVENT_SCREENSHOT_SEARCH.getValue(), map);
    }

    public void sendScreenshotSearchShow() {
        Map<String, String> map = new HashMap<>();
        map.put(UltConst.EVENT_PARAM_ACTION.getValue(), UltConst.EVENT_VALUE_SHOW.getValue());
        sendEventLog(UltConst.EVENT_SCREENSHOT_SEARCH.getValue(), map);
    }

    public void sendScreenshotShareClick() {
        Map<String, String> map = new HashMap<>();
        map.put(UltConst.EVENT_PARAM_ACTION.getValue(), UltConst.EVENT_VALUE_CLICK.getValue());
        sendEventLog(UltConst.EVENT_SCREENSHOT_SHARE.getValue(), map);
    }

    public void sendScreenshotShareShow() {
        Map<String, String> map = new HashMap<>();
        map.put(UltConst.EVENT_PARAM_ACTION.getValue(), UltConst.EVENT_VALUE_SHOW.getValue());
        sendEventLog(UltConst.EVENT_SCREENSHOT_SHARE.getValue(), map);
    }

    /**
     * Sends the event with an empty parameter map.
     */
    public void sendCopySearchSnackbar() {
        Map<String, String> map = new HashMap<>();
        sendEventLog("click_search_from_copy_snackbar", map);
    }

    /**
     * Uses the same launch action event name as sendLaunchAction but fills the plain action key
     * rather than the shortcut key.
     */
    public void sendShareToBookmark() {
        Map<String,String> map = new HashMap<>();
        map.put(UltConst.EVENT_PARAM_ACTION.getValue(), UltConst.EVENT_VALUE_SHARE_TO_BOOKMARK.getValue());
        sendEventLog(UltConst.EVENT_LAUNCH_ACTION.getValue(),map);
    }

    public void sendUpdateCompleteClick(){
        Map<String, String> map = new HashMap<>();
        map.put(UltConst.EVENT_PARAM_NOTIFICATION_ACTION.getValue(), UltConst.EVENT_VALUE_NOTIFICATION_CLICK.getValue());
        sendEventLog(UltConst.EVENT_NOTIFY_UPDATE_COMPLETE.getValue(), map);
    }

    public void sendUpdateCompleteShow(){
        Map<String, String> map = new HashMap<>();
        map.put(UltConst.EVENT_PARAM_NOTIFICATION_ACTION.getValue(), UltConst.EVENT_VALUE_NOTIFICATION_SHOW.getValue());
        sendEventLog(UltConst.EVENT_NOTIFY_UPDATE_COMPLETE.getValue(), map);
    }

    public void sendSuggestClick(){
        Map<String, String> map = new HashMap<>();
        map.put(UltConst.EVENT_PARAM_NOTIFICATION_ACTION.getValue(), UltConst.EVENT_VALUE_NOTIFICATION_CLICK.getValue());
        sendEventLog(UltConst.EVENT_WIDGET_SUGGEST_NOTIFICATION.getValue(), map);
    }

    public void sendSuggestShow(){
        Map<String, String> map = new HashMap<>();
        map.put(UltConst.EVENT_PARAM_NOTIFICATION_ACTION.getValue(), UltConst.EVENT_VALUE_NOTIFICATION_SHOW.getValue());
        sendEventLog(UltConst.EVENT_WIDGET_SUGGEST_NOTIFICATION.getValue(), map);
    }

    /**
     * The event name and key are string literals, not UltConst values.
     */
    public void sendPickupLaunch(String from) {
        Map<String, String> map = new HashMap<>();
        map.put("slflnch", from);
        sendEventLog("piknotcl", map);
    }

    public void sendBuzzClick() {
        sendBuzzAction(UltConst.EVENT_VALUE_NOTIFICATION_CLICK.getValue());
    }

    public void sendBuzzShow() {
        sendBuzzAction(UltConst.EVENT_VALUE_NOTIFICATION_SHOW.getValue());
    }

    /**
     * Click and show send the same event name and differ only in the action value.
     */
    public void sendCouponClick() {
        Map<String, String> map = new HashMap<>();
        map.put("action", "coupon");
        sendEventLog("coupon_notification", map);
    }

    public void sendCouponShow() {
        Map<String, String> map = new HashMap<>();
        map.put("action", "show_coupon");
        sendEventLog("coupon_notification", map);
    }

    /**
     * Package-private, unlike sendDaily; both forward the map from SettingsEventParams.getParams
     * unchanged, under different event names.
     */
    void sendDailyAll(SettingsEventParams data) {
        sendEventLog(UltConst.EVENT_DAILY_ALL.getValue(), data.getParams());
    }

    public void sendDaily(SettingsEventParams data) {
        sendEventLog(UltConst.EVENT_DAILY.getValue(), data.getParams());
    }

    /**
     * The parameter key is the value of type, so click and show produce different keys; its value
     * is the default-browser result read now.
     */
    public void sendDefaultBrowserType(Context context, UltConst type) {
        Map<String, String> map = new HashMap<>();
        map.put(type.getValue(), DefaultBrowserChecker.syncDefaultBrowser(context));
        sendEventLog("default_notification_type", map);
    }

    /**
     * Sends two events in a row. First comes the default-browser notification with the count as a
     * decimal string, for example 3 becomes "3". Then comes default_notification_type keyed by the
     * click parameter.
     */
    public void sendDefaultBrowserClick(Context context, int count) {
        Map<String, String> map = new HashMap<>();
        map.put(UltConst.EVENT_PARAM_NOTIFICATION_ACTION.getValue(), UltConst.EVENT_VALUE_NOTIFICATION_CLICK.getValue());
        map.put(UltConst.EVENT_PARAM_COUNT.getValue(), Integer.toString(count));
        sendEventLog(UltConst.EVENT_NOTIFY_DEFAULT_BROWSER.getValue(), map);
        sendDefaultBrowserType(context, UltConst.EVENT_PARAM_CLICK);
    }

    /**
     * Mirrors sendDefaultBrowserClick with the show action and the show key.
     */
    public void sendDefaultBrowserShow(Context context, int count) {
        Map<String, String> map = new HashMap<>();
        map.put(UltConst.EVENT_PARAM_NOTIFICATION_ACTION.getValue(), UltConst.EVENT_VALUE_NOTIFICATION_SHOW.getValue());
        map.put(UltConst.EVENT_PARAM_COUNT.getValue(), Integer.toString(count));
        sendEventLog(UltConst.EVENT_NOTIFY_DEFAULT_BROWSER.getValue(), map);
        sendDefaultBrowserType(context, UltConst.EVENT_PARAM_SHOW);
    }

    /**
     * Before and after are sent exactly as given.
     */
    public void sendDefaultBrowserChange(String before, String after) {
        Map<String, String> map = new HashMap<>();
        map.put(UltConst.EVENT_PARAM_BEFORE.getValue(), before);
        map.put(UltConst.EVENT_PARAM_AFTER.getValue(), after);
        sendEventLog("def_browser_change", map);
    }

    /**
     * TextUtils.isEmpty is true for null and for "", so a missing ext or type is sent as empty;
     * name is sent unchanged.
     */
    public void sendFileDownload(final String name, final String ext, final String type) {
        Map<String, String> map = new HashMap<>();
        map.put("name", name);
        map.put("ext", TextUtils.isEmpty(ext) ? "empty" : ext);
        map.put("type", TextUtils.isEmpty(type) ? "empty" : type );
        sendEventLog("f_dl_ext", map);
    }

    public void sendExternal(String from) {
        Map<String, String> map = new HashMap<>();
        map.put(UltConst.EVENT_PARAM_EXTERNAL_FROM.getValue(), from);
        sendEventLog(UltConst.EVENT_EXTERNAL.getValue(), map);
    }

    /**
     * Sends the value of detail as the external-from parameter through sendExternal.
     */
    public void sendExternalFrom(UltConst detail) {
        sendExternal(detail.getValue());
    }

    /**
     * Same event as sendFortuneShown but with the click action; the detail comes from the caller.
     */
    public void sendFortuneClick(String detail) {
        Map<String,String> map = new HashMap<>();
        map.put(UltConst.EVENT_PARAM_NOTIFICATION_ACTION.getValue(), UltConst.EVENT_VALUE_NOTIFICATION_CLICK.getValue());
        map.put(UltConst.EVENT_PARAM_NOTIFICATION_DETAIL.getValue(), detail);
        sendEventLog(UltConst.EVENT_NOTIFY_FORTUNE.getValue(),map);
    }

    /**
     * Fixes the detail to the setting-button value, so a setting tap is told apart from other
     * fortune clicks.
     */
    public void sendFortuneSettingClick() {
        Map<String,String> map = new HashMap<>();
        map.put(UltConst.EVENT_PARAM_NOTIFICATION_ACTION.getValue(), UltConst.EVENT_VALUE_NOTIFICATION_CLICK.getValue());
        map.put(UltConst.EVENT_PARAM_NOTIFICATION_DETAIL.getValue(), UltConst.EVENT_VALUE_BUTTON_SETTING.getValue());
        sendEventLog(UltConst.EVENT_NOTIFY_FORTUNE.getValue(),map);
    }
}
