package jp.co.weltalin.android.ybrowser.convenience_tool;

/**
 * Sent once per tool tap by ConvenienceToolActivity, which closes itself after every tap.
 */
public enum ConvenienceToolEvent {
    // Web コンテンツのキャプチャをおこなう
    LAUNCH_WEB_PAGE_CAPTURE,
    // ページを検索する
    FIND_IN_PAGE,
    // 読み上げをおこなう
    START_READ_ALOUD,
    // モバイル用 User-Agent に変更
    CHANGE_USER_AGENT_TO_MOBILE,
    // PC 用 User-Agent に変更
    CHANGE_USER_AGENT_TO_PC,
    // テキストエンコードを変更する
    SWITCH_TEXT_ENCODING,
    // QuickConrol の有効 or 無効
    SWITCH_QUICK_CONTROL,
    // ショートカットをかっこよくする
    DRESS_UP_SHORTCUT,
    // ユーザーガイドを開く
    LOAD_USER_GUIDE,
}
