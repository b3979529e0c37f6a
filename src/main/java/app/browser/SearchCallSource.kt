package app.browser

import jp.co.weltalin.android.ybrowser.search.CallFrom

/**
 * 検索の呼び出し元情報
 */
class SearchCallSource constructor(val from: CallFrom)
