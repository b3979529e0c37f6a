package jp.co.weltalin.android.ybrowser.util

object UrlUtils3 {
    //xmlのパス(bundleUrl)からcordova名を取得する
    @JvmStatic
    fun getNameFromXmlPath(url: String): String {
        val paths = url.split("/".toRegex()).toTypedArray()
        if (paths.size != 6) {
            return ""
        }
        val file = paths.lastOrNull()
        if (file != null && !file.endsWith(".xml")) {
            return ""
        }
        return file?.replace(".xml", "") ?: ""
    }
}
