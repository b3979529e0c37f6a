package jp.co.weltalin.android.ybrowser.version_check

object AppVersion {

    fun getVersion(): String {

        val versionName = "3.52.1.1"
        // バージョン比較ができるように「_」以降の文字を除去
        return if (versionName.contains("_")) {
            // "3.52.1_beta" becomes "3.52.1"; only the text before the first underscore is kept.
            val endIndex = versionName.indexOf("_")
            versionName.substring(0, endIndex)
        } else {
            versionName
        }
    }
}
