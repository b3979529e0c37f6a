/*
 * Runs version-dependent migrations of stored settings; checkVersionMigration applies the camera
 * tab position shift.
 */
package jp.co.weltalin.android.ybrowser.preference

/**
 * アプリのバージョン移行処理のクラス
 */
class VersionMigrator(private val settingsPreference: AppPreferences) {

    fun checkVersionMigration(version: Int) {
        migrateLastCameraTabPosition(version)
    }

    /**
     * Nothing happens without a saved position. In the version range below, the position moves
     * back by one with a floor of 0 (e.g. 2 becomes 1 and 0 stays 0). Outside that range, the
     * saved value is left untouched.
     */
    private fun migrateLastCameraTabPosition(version: Int) {
        settingsPreference.run {
            if (!hasLastCameraTabPosition()) {
                return
            }

            val tempPosition = getLastCameraTabPosition()
            // バージョンコード3020501以上、3060102未満の場合のみ位置を1つ前にずらす
            if (3020501 <= version && version < 3060102) {
                removeLastCameraTabPosition()
                val newTabPosition = if (tempPosition > 0) tempPosition - 1 else 0
                setLastCameraTabPosition(newTabPosition)
            }
        }
    }
}
