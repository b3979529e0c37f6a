/*
 * Keeps an old and a new version number in AppInfoPreferences and reports whether they describe an
 * upgrade. clearVersions resets both to the not-specified marker, so isUpgrade reads false until
 * saveVersions stores a new pair.
 */
package app.util

import android.content.Context
import jp.co.weltalin.android.ybrowser.preference.AppInfoPreferences

class UpdateChecker(
    context: Context
) {
    companion object {
        const val UPGRADE_VERSION_NOT_SPECIFIED = -1
    }

    private val preferences = AppInfoPreferences(context)

    val isUpgrade: Boolean
        get() = preferences.run { isUpgrade(upgradeOldVersion, upgradeNewVersion) }

    /**
     * For example, (3, 5) gives true, while (5, 3), (5, 5) and (-1, 5) give false.
     */
    fun isUpgrade(actualOldVersion: Int, actualNewVersion: Int): Boolean {
        return (
            // 各バージョン値のどちらかが未設定（管理対象外など）
            UPGRADE_VERSION_NOT_SPECIFIED != actualOldVersion && UPGRADE_VERSION_NOT_SPECIFIED != actualNewVersion
        ) && (
            // 新バージョン値の方が新しい（アップグレード）
            // ⚠ダウングレードの場合 false
            actualOldVersion < actualNewVersion
        )
    }

    fun clearVersions() {
        preferences.setUpgradeVersions(
            UPGRADE_VERSION_NOT_SPECIFIED,
            UPGRADE_VERSION_NOT_SPECIFIED
        )
    }

    fun saveVersions(oldVersion: Int, newVersion: Int) {
        preferences.setUpgradeVersions(oldVersion, newVersion)
    }
}
