/*
 * Compares dotted version strings and evaluates the display conditions that
 * UpdateVersionDialog.canShow() chains together, all relative to the current version given at
 * construction. Versions are compared by padding the shorter one with .0 segments, then comparing
 * right-aligned, four-character segments as strings. Target lists are comma-separated and may use
 * * wildcards. OS limits come from optional strings, where a missing value means unbounded and an
 * unparsable value means no OS level is in range.
 */
package jp.co.weltalin.android.ybrowser.version_check

import java.util.Date
import java.util.regex.Pattern
import jp.co.weltalin.android.ybrowser.preference.AnnouncementPreferences

class VersionComparator(private val currentVersion: String) {

    // 最新アプリバージョンの方が現在の保持しているバージョンより新しいかどうかを確認
    // アプリバージョンの値は番号（ピリオド区切り）を想定しているので、
    // ピリオドで区切って一つずつ比較していく。
    private fun compareVersions(current: String, latest: String): Int {
        // ピリオドの数の比較
        val delta = current.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.size -
                latest.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.size
        return when {
            delta > 0 -> {
                val deltaDots = delta
                val paddedLatest = padVersion(latest, deltaDots)
                normalizeVersion(current).compareTo(normalizeVersion(paddedLatest))
            }
            delta < 0 -> {
                val deltaDots = -delta
                val paddedCurrent = padVersion(current, deltaDots)
                normalizeVersion(paddedCurrent).compareTo(normalizeVersion(latest))
            }
            else -> normalizeVersion(current).compareTo(normalizeVersion(latest))
        }
    }

    companion object {

        // バージョンの長さをと合わせる（10.0.0を 10.0.0.0にするなど）
        private fun padVersion(s: String, deltaDots: Int): String {
            val dotStr = ".0"
            val sb = StringBuilder(s)
            for (i in 0 until deltaDots) {
                sb.append(dotStr)
            }
            return sb.toString()
        }

        private fun normalizeVersion(version: String): String {
            val delimiter = "."
            val numbers = Pattern.compile(delimiter, Pattern.LITERAL).split(version)
            val sb = StringBuilder()
            for (number in numbers) {
                // Each segment is left-padded with spaces to width four. A space sorts below every
                // digit, so '  10' orders after '   9', and string order matches numeric order for
                // segments of up to four digits.
                sb.append(String.format("%4s", number))
            }
            return sb.toString()
        }

    }

    private fun isOsVersionInRange(minOsVersion: Int, maxOsVersion: Int, currentOsVersion: Int): Boolean =
            minOsVersion <= currentOsVersion && currentOsVersion <= maxOsVersion

    private fun isTargetVersionApplicable(okVersion: String, ngVersion: String, latestVersion: String): Boolean {
        // When both lists are set and the current version is missing from the ok list or present
        // in the ng list, control falls through to return false.
        if (okVersion.isNotEmpty() && ngVersion.isNotEmpty()) {
            // 両方設定されている場合
            if (isVersionListed(okVersion) && !isVersionListed(ngVersion)) {
                return true
            }
        } else if (okVersion.isNotEmpty() && ngVersion.isBlank()) {
            return isVersionListed(okVersion)
        } else if (okVersion.isBlank() && ngVersion.isNotEmpty()) {
            return !isVersionListed(ngVersion)
        } else if (okVersion.isBlank() && ngVersion.isBlank()) {
            // With neither list set, the notice targets any current version older than
            // latestVersion.
            return compareVersions(currentVersion, latestVersion) < 0
        }
        return false
    }

    /**
     * Accepts one to four dot-separated segments, each 1 to 4 digits or a single *, e.g. 10.2.3 or
     * 10.*; 10.2.3.4.5 and 12345 fail.
     */
    private fun isValidVersion(version: String) = version.matches("^(([0-9]{1,4}|\\*)\\.){0,3}([0-9]{1,4}|\\*)$".toRegex())

    private fun String?.toIntOr(defaultValue: Int): Int {
        return try {
            this?.toInt() ?: defaultValue
        } catch (e: NumberFormatException) {
            defaultValue
        }
    }

    /**
     * A null or empty value means no upper limit. A non-numeric value gives Int.MIN_VALUE, so no
     * OS level is in range.
     */
    private val String?.maxOsOrDefault: Int get() = if (isNullOrEmpty()) Int.MAX_VALUE else toIntOr(Int.MIN_VALUE)

    /**
     * A null or empty value means no lower limit. A non-numeric value gives Int.MAX_VALUE, so no
     * OS level is in range.
     */
    private val String?.minOsOrDefault: Int get() = if (isNullOrEmpty()) Int.MIN_VALUE else toIntOr(Int.MAX_VALUE)

    /**
     * 最新アプリバージョンの方が現在の保持しているバージョンより新しいかどうかを確認します。
     * @param latestVersion 最新バージョン
     * @return true の場合、最新バージョンのほうが新しいです。
     */
    fun isNewerThan(latestVersion: String): Boolean {
        // Both versions must pass the format check before comparing, so a malformed value on
        // either side makes this false.
        return isValidVersion(latestVersion) &&
                isValidVersion(currentVersion) &&
                compareVersions(currentVersion, latestVersion) < 0
    }

    fun isSameAsPreferred(preferences: AnnouncementPreferences, latestVersion: String): Boolean {
        // Plain string equality with the version saved when the dialog was last canceled.
        return latestVersion == preferences.lastCanceledVersion
    }

    /**
     * 表示期間の内か確認します。
     * @return true の場合、表示期間内です。
     */
    fun isWithinPeriod(startDate: Date?, endDate: Date?): Boolean {
        val now = System.currentTimeMillis()
        // A missing start or end date means outside the period. Both ends are inclusive, compared
        // in epoch milliseconds.
        return startDate != null && endDate != null && startDate.time <= now && now <= endDate.time
    }

    fun isWithinDisplayPeriod(notificationInfo: NotificationInfo): Boolean =
            isWithinPeriod(notificationInfo.startDate, notificationInfo.endDate)

    /**
     * 指定されたAndroid バージョンがアップデートの対象かどうかを調べます。
     * @param minOSVersion 最小OSバージョン
     * @param maxOSVersion 最大OSバージョン
     * @param osVersion 判定対象のバージョン
     * @return true の場合表示対象です。
     */
    fun isOsVersionSupported(minOSVersion: String?, maxOSVersion: String?, osVersion: Int): Boolean =
            isOsVersionInRange(minOSVersion.minOsOrDefault, maxOSVersion.maxOsOrDefault, osVersion)

    /**
     * ユーザーのOSバージョンがアップデート対象かチェック
     *
     * [isOsVersionSupported]
     */
    fun isUpdateOsSupported(updateInfo: UpdateInfo, osVersion: Int): Boolean =
            isOsVersionSupported(updateInfo.minOSVersion, updateInfo.maxOSVersion, osVersion)

    /**
     * 通知の表示対象かを判定します。
     *
     * ### ルール
     *
     * - ok,ngがどちらも設定されている場合
     * ok と ng の順で優先度が高い（okに対象バージョンが含まれる、かつngに含まれなかった場合のみ表示）
     * - okのみ設定されている場合
     * 　ok に対象バージョンが含まれる場合は表示対象となる
     * - ngのみ設定されている場合
     * ng に対象バージョンが含まれない場合は表示対象となる
     * - どちらも設定されていない場合
     * 自身より新しいバージョンがリリースされた場合のみ表示対象となる
     *
     * @param notificationInfo 表示対象のバージョン (カンマ区切り) と表示対象から外すバージョン (カンマ区切り) を持つ通知の情報
     * @param latestVersion 公開されている最新のバージョン
     * @return true の場合、表示対象です。
     */
    fun isNotificationApplicable(notificationInfo: NotificationInfo, latestVersion: String): Boolean =
        isTargetVersionApplicable(notificationInfo.version, notificationInfo.ngVersion, latestVersion)

    /**
     * バージョン一覧に現在のバージョンが含まれるかを判定します。
     * @param versions カンマ区切りで指定されたバージョン一覧。*でワイルドカード指定ができます。
     * @return 判定結果
     */
    fun isVersionListed(versions: String): Boolean {
        // Trailing empty entries are dropped. Each entry is trimmed of whitespace and control
        // characters, and entries that fail isValidVersion are skipped.
        for (version in versions.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()) {
            val targetVersion = version.trim { it <= ' ' }
            if (isValidVersion(targetVersion)) {
                if (targetVersion.contains("*")) {
                    // Dots are escaped and each * becomes .*, so 10.* turns into the regex 10\..*
                    // and matches 10.2.3 but not 100.1.
                    val wildcardVersion = targetVersion.replace("\\.".toRegex(), "\\\\.").replace("\\*".toRegex(), ".*")
                    if (currentVersion.matches(wildcardVersion.toRegex())) {
                        return true
                    }
                } else if (currentVersion == targetVersion) {
                    return true
                }
            }
        }
        // An empty list or a list with no match returns false.
        return false
    }

}
