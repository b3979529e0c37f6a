/*
 * Keeps the browser's settings as in-memory fields backed by the private SharedPreferences file
 * "YBrowser", reached through one lazily created shared instance. The first getInstance(Context)
 * call with a non-null context must bind a context so that initialize opens the file. Every later
 * read and write goes through that one SharedPreferences object. resetState first puts defaults
 * into the fields and then overlays any stored values; the setters change only the fields, and
 * saveSettings writes them all back with one blocking commit per key. The generic get, put and
 * commit helpers reach the same file by key, and clearDataOnExit turns the exit-delete flags into
 * EventBus posts or direct clears of search and browsing history.
 */
package jp.co.weltalin.android.ybrowser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.webkit.CookieManager;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.ybrowser.browser.event.ClearStoredDataEvent;
import jp.co.weltalin.android.ybrowser.notification.quicktool.search.QuickToolSearchNotifier;
import jp.co.weltalin.android.ybrowser.search.history.SearchHistory;
import jp.co.weltalin.android.ybrowser.util.BackgroundTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Settingsの保存、読み込み
 *
 */
@Deprecated
public class YBrowserPreferenceManager {

	/**
	 * Shared singleton: getInstance() creates it without a context, and the first
	 * getInstance(Context) call with a non-null context binds it.
	 */
	private static YBrowserPreferenceManager instance;

	/**
	 * Volume-key behaviours; the number of each is what saveSettings stores under
	 * "YBrowser_VolumeKey" and what loadSettings maps back through valueOfIndex.
	 */
	public enum volumeState
	{
		VOLUME(0, "音声"),
		TAB(1, "タブ切り替え"),
		SCROLL(2,"画面スクロール"),
		MOVE(3, "戻る、進む"),
		ZOOM(4, "画面の拡大、縮小");

		private int number;
		private String text;
		private volumeState(int number, String text) {
			this.number = number;
			this.text = text;
		}
		public int Number() {
			return number;
		}
		public String Text() {
			return text;
		}
		/**
		 * Linear search over values() for a matching number; an unknown index falls back to
		 * VOLUME, so a stored 3 gives MOVE while a stored 7 gives VOLUME.
		 */
		public static volumeState valueOfIndex(int index) {
			for (volumeState state : values()) {
				if (state.Number() == index) {
					return state;
				}
			}
			return VOLUME;
		}
	}

	// プリファレンス
	private Context context = null;
	/**
	 * Null until initialize runs; every getter, put and commit dereferences it, so initialize,
	 * usually reached through getInstance(Context), must come first.
	 */
	private SharedPreferences preferences = null;

	/**
	 * Makes sure the instance exists, then binds it only the first time a non-null context
	 * arrives; later contexts are ignored, so the first caller's context is the one kept for
	 * notifications and history clearing.
	 */
	public static synchronized YBrowserPreferenceManager getInstance(Context context)
	{
		YBrowserPreferenceManager.getInstance();
		if (instance.context == null && context != null)
		{
			instance.initialize(context);
		}
		return instance;
	}

	/**
	 * Returns the instance without binding a context, so its preferences stay null unless an
	 * earlier getInstance(Context) call initialized it.
	 */
	public static synchronized YBrowserPreferenceManager getInstance()
	{
		if(instance == null)
		{
			instance = new YBrowserPreferenceManager();
		}
		return instance;
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public int getInt(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	public long getLong(String key, long defValue) {
		return preferences.getLong(key, defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	/**
	 * The lint check is silenced because the editor is finished inside applyEditor rather than in
	 * this method; each put returns before the value reaches disk.
	 */
	@SuppressLint({"CommitPrefEdits"})
	public void putStringAsync(String key, String value) {
		final Editor editor = preferences.edit();
		editor.putString(key, value);
		applyEditor(editor);
	}

	@SuppressLint({"CommitPrefEdits"})
	public void putBooleanAsync(String key, boolean value) {
		final Editor editor = preferences.edit();
		editor.putBoolean(key, value);
		applyEditor(editor);
	}

	@SuppressLint({"CommitPrefEdits"})
	public void putIntAsync(String key, int value) {
		final Editor editor = preferences.edit();
		editor.putInt(key, value);
		applyEditor(editor);
	}

	@SuppressLint({"CommitPrefEdits"})
	public void putLongAsync(String key, long value) {
		final Editor editor = preferences.edit();
		editor.putLong(key, value);
		applyEditor(editor);
	}

	/**
	 * Finishes an edit without blocking the caller: from API 9 it uses apply, which updates memory
	 * at once and writes to disk later; on older releases it runs the blocking commit through
	 * BackgroundTask instead.
	 */
	private static void applyEditor(final Editor editor) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			editor.apply();
		} else {
			BackgroundTask.execute(
					new Runnable() {
						@Override
						public void run() {
							editor.commit();
						}
					}
					);
		}
	}

	/**
	 * Stores the context and opens the private "YBrowser" file; calling it again rebinds both.
	 */
	public void initialize(Context context)
	{
		this.context = context;
		preferences = this.context.getSharedPreferences("YBrowser", Context.MODE_PRIVATE);
	}

	/**
	 * Order matters: resetDefaults fills every field, and loadSettings then uses those values as
	 * fallbacks, so stored keys win and absent keys keep their defaults; a stored false under
	 * "YBrowser_HistorySave", for example, overrides the default true.
	 */
	public void resetState(boolean notificationSearchEnable)
	{
		resetDefaults(notificationSearchEnable);
		loadSettings();
	}

	/**
	 * Sets the in-memory defaults without persisting them, apart from the notification flag; it
	 * also gives volumeKeyState the non-null value that loadSettings and saveSettings dereference.
	 */
	public void resetDefaults(boolean notificationSearchEnable)
	{
		// 初期設定値
		volumeKeyState = volumeState.VOLUME;
		easyInputEnabled = true;
		// Clears the existing list in place, so a list handed in through setEasyInputStrings is
		// emptied as well.
		if(easyInputStrings != null)
		{
			easyInputStrings.clear();
		}
		accessCookie = true;
		searchHistorySave = true;
		historySave = true;
		exitDeleteCache = false;
		exitDeleteCookie = false;
		exitDeleteFormData = false;
		exitDeleteAccessHistory = false;
		exitDeleteSearchHistory = false;
		exitDeleteViewHistory = false;
		exitDeletePassword = false;
		execZerotapLogin = true;
		inputAssist = true;
		searchWordToSearchBox = true;
		searchChangeYahoo = false;	// 検索エンジン変更ダイアログの表示をしない
		searchChangeYahooDialog = false;
		searchInPageAfterYSearch = false;
		shortcutEnable = false;
		memoryBookmarkPositionEnable = true;
		suggestSearchFromYTalk = true;

		lastBookmarkPage = 0;

		// While the search notification stays enabled, only the in-memory suggestion flag is
		// reset; otherwise the stored flag is turned off asynchronously and the notification is
		// refreshed with the bound context.
		if (notificationSearchEnable) {
			yJWidgetSuggestDone = false;
		} else {
			putBooleanAsync("YBrowser_NotificationSearchEnable", false);
			QuickToolSearchNotifier.updateNotification(context);
		}
	}

	// 設定読み込み
	private boolean easyInputEnabled;
	/**
	 * Starts empty rather than null; loadSettings keeps the current list when nothing parseable is
	 * stored.
	 */
	private List<String> easyInputStrings = new ArrayList<String>();
	private volumeState volumeKeyState;
	private boolean accessCookie;
	private boolean searchHistorySave;
	private boolean historySave;
	private boolean exitDeleteCache;
	private boolean exitDeleteCookie;
	private boolean exitDeleteFormData;
	private boolean exitDeleteAccessHistory;
	private boolean exitDeleteSearchHistory;
	private boolean exitDeleteViewHistory;
	private boolean exitDeletePassword;
	private boolean execZerotapLogin;
	private boolean inputAssist;
	private boolean searchWordToSearchBox;
	private boolean searchChangeYahoo;
	private boolean searchChangeYahooDialog;
	private boolean searchInPageAfterYSearch;
	private boolean shortcutEnable;						// ホームショートカット
	private boolean memoryBookmarkPositionEnable;
	private boolean yJWidgetSuggestDone;
	private boolean suggestSearchFromYTalk;
	private long lastBookmarkPage;

	/**
	 * Writes each field with its own blocking commit, so it waits for one disk write per key;
	 * volumeKeyState must be non-null, as resetDefaults or setVolumeKeyState make sure.
	 */
	public void saveSettings()
	{

		// 簡単入力
		commitInt("YBrowser_VolumeKey", volumeKeyState.Number());
		commitBoolean("YBrowser_EasyInput", easyInputEnabled);
		// A null list is stored as an empty string, which getStringList cannot parse as a JSON
		// array, so a later load keeps whatever list is in memory.
		if (easyInputStrings != null)
		{
			saveStringList("YBrowser_EasyInputStrings", easyInputStrings);
		}
		else
		{
			commitString("YBrowser_EasyInputStrings", "");
		}

		// Cookieの保存判定
		commitBoolean("YBrowser_AccessCookie", accessCookie);
		// Applies the cookie choice to the WebView cookie manager as well as storing it.
		CookieManager.getInstance().setAcceptCookie(accessCookie);

		// 履歴の保存判定
		commitBoolean("YBrowser_SearchHistorySave", searchHistorySave);
		commitBoolean("YBrowser_HistorySave", historySave);

		// 終了時データ削除
		commitBoolean("YBrowser_ExitDeleteCache", exitDeleteCache);
		commitBoolean("YBrowser_ExitDeleteCookie", exitDeleteCookie);
		commitBoolean("YBrowser_ExitDeleteFormData", exitDeleteFormData);
		commitBoolean("YBrowser_ExitDeleteAccessHistory", exitDeleteAccessHistory);
		commitBoolean("YBrowser_ExitDeleteSearchHistory", exitDeleteSearchHistory);
		commitBoolean("YBrowser_ExitDeleteViewHistory", exitDeleteViewHistory);
		commitBoolean("YBrowser_ExitDeletePassword", exitDeletePassword);

		// ログインに関する設定
		commitBoolean("YBrowser_ExecZerotapLogin", execZerotapLogin);

		//　インプットアシスト
		commitBoolean("YBrowser_InputAssist", inputAssist);

		// 選択ワード検索
		commitBoolean("YBrowser_SearchWordToSearchBox", searchWordToSearchBox);

		// 検索エンジン変更ダイアログの表示
		commitBoolean("YBrowser_SearchChangeYahoo", searchChangeYahoo);

		// ダイアログの表示判定
		commitBoolean("YBrowser_SearchChangeYahooDialog", searchChangeYahooDialog);

		// 検索結果からのページ内検索遷移可能化
		commitBoolean("YBrowser_SearchInPageAfterYSearchEnable", searchInPageAfterYSearch);

		// ショートカットWidget
		commitBoolean("YBrowser_ShortcutEnable", shortcutEnable);

		// 最後に閲覧したブックマークページ保持
		commitBoolean("YBrowser_MemoryBookmarkPositionEnable", memoryBookmarkPositionEnable);

		// YTalkからの検索捕捉
		commitBoolean("YBrowser_SuggestSearchFromYTalk", suggestSearchFromYTalk);

		commitLong("Bookmark_Last_Page", lastBookmarkPage);

		// 検索Widget表示Suggest
		commitBoolean("YJWidget_Suggest_Done", yJWidgetSuggestDone);
	}

	/**
	 * Each current field value serves as the default for its missing key, so volumeKeyState must
	 * already be non-null before this runs.
	 */
	public void loadSettings()
	{

		// 簡単入力
		volumeKeyState = volumeState.valueOfIndex(preferences.getInt("YBrowser_VolumeKey", volumeKeyState.Number()));
		easyInputEnabled = preferences.getBoolean("YBrowser_EasyInput", easyInputEnabled);
		List<String> esl = getStringList("YBrowser_EasyInputStrings");
		// getStringList returns null for a missing or unparseable value, and in that case the
		// existing list is kept.
		easyInputStrings = (esl == null) ? easyInputStrings : esl;

		// Cookieの保存判定
		accessCookie = preferences.getBoolean("YBrowser_AccessCookie", accessCookie);

		// 履歴の保存判定
		searchHistorySave = preferences.getBoolean("YBrowser_SearchHistorySave", searchHistorySave);
		historySave = preferences.getBoolean("YBrowser_HistorySave", historySave);

		// 終了時データ削除
		exitDeleteCache = preferences.getBoolean("YBrowser_ExitDeleteCache", exitDeleteCache);
		exitDeleteCookie = preferences.getBoolean("YBrowser_ExitDeleteCookie", exitDeleteCookie);
		exitDeleteFormData = preferences.getBoolean("YBrowser_ExitDeleteFormData", exitDeleteFormData);
		exitDeleteAccessHistory = preferences.getBoolean("YBrowser_ExitDeleteAccessHistory", exitDeleteAccessHistory);
		exitDeleteSearchHistory = preferences.getBoolean("YBrowser_ExitDeleteSearchHistory", exitDeleteSearchHistory);
		exitDeleteViewHistory = preferences.getBoolean("YBrowser_ExitDeleteViewHistory", exitDeleteViewHistory);
		exitDeletePassword = preferences.getBoolean("YBrowser_ExitDeletePassword", exitDeletePassword);

		// ログインに関する設定
		execZerotapLogin = preferences.getBoolean("YBrowser_ExecZerotapLogin", execZerotapLogin);

		// インプットアシスト
		inputAssist = preferences.getBoolean("YBrowser_InputAssist", inputAssist);

		// 選択ワード検索
		searchWordToSearchBox = preferences.getBoolean("YBrowser_SearchWordToSearchBox", searchWordToSearchBox);

		// 検索エンジン変更ダイアログの表示
		searchChangeYahoo = preferences.getBoolean("YBrowser_SearchChangeYahoo", searchChangeYahoo);

		// ダイアログの表示判定
		searchChangeYahooDialog = preferences.getBoolean("YBrowser_SearchChangeYahooDialog", searchChangeYahooDialog);

		// 検索結果からのページ内検索遷移可能化
		searchInPageAfterYSearch = preferences.getBoolean("YBrowser_SearchInPageAfterYSearchEnable", searchInPageAfterYSearch);

		// ショートカットWidget
		shortcutEnable = preferences.getBoolean("YBrowser_ShortcutEnable", shortcutEnable);

		// 最後に閲覧したブックマークページ保持
		memoryBookmarkPositionEnable = preferences.getBoolean("YBrowser_MemoryBookmarkPositionEnable", memoryBookmarkPositionEnable);

		// Ytalkからの検索捕捉
		suggestSearchFromYTalk = preferences.getBoolean("YBrowser_SuggestSearchFromYTalk", suggestSearchFromYTalk);

		// 検索Widget表示Suggest
		yJWidgetSuggestDone = preferences.getBoolean("YJWidget_Suggest_Done", yJWidgetSuggestDone);

		lastBookmarkPage = preferences.getLong("Bookmark_Last_Page", lastBookmarkPage);

	}

	/**
	 * This and the other commit helpers write one key with a blocking commit and return only after
	 * the write has been attempted; the result of commit is not checked.
	 */
	public void commitString(String key, String value)
	{
		Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public void commitInt(String key, int value)
	{
		Editor editor = preferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public void commitLong(String key, long value)
	{
		Editor editor = preferences.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	public void commitBoolean(String key, boolean value)
	{
		Editor editor = preferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * Stores the list as JSON array text; the list a, b becomes ["a","b"].
	 */
	public void saveStringList(String key, List<String> stringList)
	{
		JSONArray jsonArray = new JSONArray();
		for (String string : stringList) {
			jsonArray.put(string);
		}
		commitString(key, jsonArray.toString());
	}

	public String getStringOrNull(String key)
	{
		return preferences.getString(key, null);
	}

	public int getIntOrDefault(String key, int defaultValue)
	{
		return preferences.getInt(key, defaultValue);
	}

	public boolean getBooleanOrFalse(String key)
	{
		return preferences.getBoolean(key, false);
	}

	/**
	 * Returns null when the key is absent or its text is not a JSON array; the parsed list is only
	 * assigned after every element has been read, so a failure part way through yields null rather
	 * than a partial list.
	 */
	public List<String> getStringList(String key)
	{
		List<String> list = null;
		String jsonString = getStringOrNull(key);
		if (jsonString != null) {
			List<String> parsed = new ArrayList<String>();
			try {
				JSONArray jsonArray = new JSONArray(jsonString);
				for (int i = 0; i < jsonArray.length(); i++) {
					parsed.add(jsonArray.getString(i));
				}
				list = parsed;
			} catch (JSONException e) {
			}
		}
		return list;
	}

	public boolean hasKey(String key)
	{
		return preferences.contains(key);
	}

	/**
	 * Removes the key with a blocking commit, after which the getters return their defaults for
	 * it.
	 */
	public void removeKey(String key)
	{
		Editor editor = preferences.edit();
		editor.remove(key);
		editor.commit();
	}

	public boolean isEasyInputEnabled()
	{
		return easyInputEnabled;
	}

	/**
	 * Keeps the caller's list object itself, and the list is persisted only by saveSettings.
	 */
	public void setEasyInputStrings(List<String> strings)
	{
		easyInputStrings = strings;
	}

	/**
	 * Returns the live list, so changes the caller makes to it are what saveSettings writes.
	 */
	public List<String> getEasyInputStrings()
	{
		return easyInputStrings;
	}

	public void setVolumeKeyState(volumeState state)
	{
		volumeKeyState = state;
	}

	public volumeState getVolumeKeyState()
	{
		return volumeKeyState;
	}

	/**
	 * The cookie manager changes at once, but the stored value changes only on saveSettings.
	 */
	public void setAccessCookie(boolean saveCookie)
	{
		accessCookie = saveCookie;
		CookieManager.getInstance().setAcceptCookie(accessCookie);
	}

	public boolean isAccessCookie()
	{
		return accessCookie;
	}

	/**
	 * This and the following field setters change only memory; saveSettings must run for the value
	 * to survive a restart.
	 */
	public void setSearchHistorySave(boolean saveSearchHistory)
	{
		searchHistorySave = saveSearchHistory;
	}

	public boolean isSearchHistorySave()
	{
		return searchHistorySave;
	}

	public void setHistorySave(boolean saveHistory)
	{
		historySave = saveHistory;
	}

	public boolean isHistorySave()
	{
		return historySave;
	}

	public void setExitDeleteCache(boolean enable)
	{
		exitDeleteCache = enable;
	}

	public boolean isExitDeleteCache()
	{
		return exitDeleteCache;
	}
	public void setExitDeleteCookie(boolean enable)
	{
		exitDeleteCookie = enable;
	}

	public boolean isExitDeleteCookie()
	{
		return exitDeleteCookie;
	}


	public void setExitDeleteFormData(boolean enable)
	{
		exitDeleteFormData = enable;
	}

	public boolean isExitDeleteFormData()
	{
		return exitDeleteFormData;
	}

	public void setExitDeleteAccessHistory(boolean enable)
	{
		exitDeleteAccessHistory = enable;
	}

	public boolean isExitDeleteAccessHistory()
	{
		return exitDeleteAccessHistory;
	}

	public void setExitDeleteSearchHistory(boolean enable)
	{
		exitDeleteSearchHistory = enable;
	}

	public boolean isExitDeleteSearchHistory()
	{
		return exitDeleteSearchHistory;
	}

	public void setExitDeleteViewHistory(boolean enable)
	{
		exitDeleteViewHistory = enable;
	}

	public boolean isExitDeleteViewHistory()
	{
		return exitDeleteViewHistory;
	}

	public void setExitDeletePassword(boolean enable)
	{
		exitDeletePassword = enable;
	}

	public boolean isExitDeletePassword()
	{
		return exitDeletePassword;
	}

	public void setExecZerotapLogin(boolean enable)
	{
		execZerotapLogin = enable;
	}

	public boolean isExecZerotapLogin()
	{
		return execZerotapLogin;
	}

	public void setInputAssist(boolean enable)
	{
		inputAssist = enable;
	}

	public boolean isInputAssist()
	{
		return inputAssist;
	}

	public void setMemoryBookmarkPositionEnable(boolean enable)
	{
		memoryBookmarkPositionEnable = enable;
	}

	public boolean isMemoryBookmarkPositionEnable()
	{
		return memoryBookmarkPositionEnable;
	}

	public void setLastBookmarkPage(long bookmarkPage)
	{
		lastBookmarkPage = bookmarkPage;
	}

	public long getLastBookmarkPage()
	{
		return lastBookmarkPage;
	}

	/**
	 * Written immediately, unlike the field-backed setters; the getter returns null until this has
	 * been called.
	 */
	public void setBookmarkSlideEventDate(String date)
	{
		commitString("Bookmark_Slide_Event_Date", date);
	}

	public String getBookmarkSlideEventDate()
	{
		return getStringOrNull("Bookmark_Slide_Event_Date");
	}

	/**
	 * Writes false to each of the eight dialog flags, with one blocking commit each.
	 */
	public void resetDialogHideFlags()
	{
		commitBoolean("YBrowser_CopyUrlDialogHideFlag", false);
		commitBoolean("YBrowser_BookmarkAddDialogHideFlag", false);
		commitBoolean("YBrowser_CreateShortcutAddDialogHideFlag", false);
		commitBoolean("YBrowser_ReadLaterAddDialogHideFlag", false);

		commitBoolean("YBrowser_ConfirmExitDialogHideFlag", false);
		commitBoolean("YBrowser_FullScreenDialogHideFlag", false);

		commitBoolean("default_browser_request_never", false);
		commitBoolean("window_attention_dialog", false);
	}

	/**
	 * Reads the in-memory flags, so it follows loadSettings and setter changes even if
	 * saveSettings has not run; cache, cookie, form data and password clearing go out as EventBus
	 * events for subscribers, while search and browsing history are cleared directly with the
	 * bound context.
	 */
	public void clearDataOnExit()
	{
		// 終了時にデータを削除する
		if (exitDeleteCache) {
			EventBus.getDefault().post(ClearStoredDataEvent.CACHE);
		}
		if(exitDeleteCookie) {
			EventBus.getDefault().post(ClearStoredDataEvent.COOKIE);
		}
		if(exitDeleteFormData) {
			EventBus.getDefault().post(ClearStoredDataEvent.FORM_DATA);
		}
		if(exitDeleteAccessHistory) {
			EventBus.getDefault().post(ClearStoredDataEvent.LOCATION_PERMISSION);
		}
		if(exitDeleteSearchHistory) {
			SearchHistory.clearAll(context);
		}
		if(exitDeleteViewHistory) {
			BrowsingHistoryManager.getInstance(context).clearAllHistory(context);
		}
		if(exitDeletePassword) {
			EventBus.getDefault().post(ClearStoredDataEvent.PASSWORD);
		}
	}

}
