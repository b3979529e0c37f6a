/*
 * Compares version strings shaped like core-prerelease, where the core is dot-separated numbers.
 * Each public predicate calls compareVersion, which compares only the cores through
 * compareCoreVersion. When the cores tie, a version with a suffix ranks below one without. Every
 * result is stated from myVersion's side, so GREATER means myVersion is newer.
 */
package jp.co.weltalin.android.yjvoice2.internal.utils

class SemanticVersionChecker {
    enum class CompareResult {
        EQUAL,
        GREATER,
        LESS
    }

    // sematic versioningのメジャー・マイナー・パッチの部分に対する比較を行う
    private fun compareCoreVersion(myVersion: String, targetVersion: String): CompareResult {
        val myVersions = myVersion.split(".")
        val targetVersions = targetVersion.split(".")
        // The shorter list is padded with "0", so "1.2" and "1.2.0" compare EQUAL.
        val loopSize = myVersions.size.coerceAtLeast(targetVersions.size)

        for (i in 0 until loopSize) {
            val myV = if (myVersions.size > i) myVersions[i] else "0"
            val targetV = if (targetVersions.size > i) targetVersions[i] else "0"
            // A part that is not a plain integer, such as "3rc", counts as 0.
            val my = myV.toIntOrNull() ?: 0
            val target = targetV.toIntOrNull() ?: 0
            // The first differing part decides. For example, with my 1.10 and target 1.9, at i=1
            // the target's 9 is less than 10, so the result is GREATER.
            if (target < my) return CompareResult.GREATER
            if (target > my) return CompareResult.LESS
        }

        return CompareResult.EQUAL
    }

    // sematic versioningに対する比較を行う
    private fun compareVersion(myVersion: String, targetVersion: String): CompareResult {
        val myVersions = myVersion.split("-")
        val targetVersions = targetVersion.split("-")

        // semantic versionのメジャー・マイナー・パッチが同じ場合はプレリリース情報を比較する
        val result = compareCoreVersion(myVersions[0], targetVersions[0])
        if (result == CompareResult.EQUAL) {
            if (myVersions.size > 1 && targetVersions.size == 1) {
                // プレリリース情報がある場合、正式リリースバージョンよりは小さい
                // ex) 1.0.0-alpha.20200101 < 1.0.0
                return CompareResult.LESS
            } else if (targetVersions.size > 1 && myVersions.size == 1) {
                // プレリリース情報対象なしのときは、対象ありよりはバージョンが大きい
                // ex) 1.0.0 > 1.0.0-alpha.20200101
                return CompareResult.GREATER
            }
        }

        // When both versions or neither carry a suffix, the core result stands, so "1.0.0-alpha"
        // and "1.0.0-beta" compare EQUAL.
        return result
    }

    // minVersion以上ならtrue
    fun isGreaterOrEqualVersion(myVersion: String, minVersion: String): Boolean {
        val result = compareVersion(myVersion, minVersion)
        return result != CompareResult.LESS
    }

    // minVersionより大きければtrue
    fun isGreaterVersion(myVersion: String, minVersion: String): Boolean {
        val result = compareVersion(myVersion, minVersion)
        return result == CompareResult.GREATER
    }

    // maxVersion以下ならtrue
    fun isLessOrEqualVersion(myVersion: String, maxVersion: String): Boolean {
        val result = compareVersion(myVersion, maxVersion)
        return result != CompareResult.GREATER
    }

    // maxVersion未満ならtrue
    fun isLessVersion(myVersion: String, maxVersion: String): Boolean {
        val result = compareVersion(myVersion, maxVersion)
        return result == CompareResult.LESS
    }

    // minVersionとmaxVersionの間ならtrue
    fun isRangeVersion(myVersion: String, minVersion: String, maxVersion: String): Boolean {
        // Both bounds are inclusive. If minVersion is above maxVersion, no version satisfies both
        // checks.
        return isGreaterOrEqualVersion(myVersion, minVersion) && isLessOrEqualVersion(myVersion, maxVersion)
    }
}
