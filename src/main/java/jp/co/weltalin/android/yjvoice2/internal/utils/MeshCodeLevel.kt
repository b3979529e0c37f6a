/*
 * Grid levels from coarse to fine, each with its cell size in degrees and its code rule. Second is
 * one eighth of First, Third is one tenth of Second, and each later level halves the one above.
 */
package jp.co.weltalin.android.yjvoice2.internal.utils

/**
 * メッシュコードのレベル
 */
enum class MeshCodeLevel {
    First,
    Second,
    Third,
    Half,
    Quarter,
    OneEighth;

    /**
     * メッシュの緯度方向の幅(度)
     */
    val degreeLatitude: Double by lazy {
        when (this) {
            First -> 0.6666666666666666
            Second -> 0.08333333333333333
            Third -> 0.008333333333333333
            Half -> 0.004166666666666667
            Quarter -> 0.0020833333333333333
            OneEighth -> 0.0010416666666666667
        }
    }

    /**
     * メッシュの経度方向の幅(度)
     */
    val degreeLongitude: Double by lazy {
        when (this) {
            First -> 1.0
            Second -> 0.125
            Third -> 0.0125
            Half -> 0.00625
            Quarter -> 0.003125
            OneEighth -> 0.0015625
        }
    }

    fun calcMeshCode(codeLatitude: Int, codeLongitude: Int): Int {
        return when (this) {
            First -> codeLatitude * 100 + codeLongitude
            Second, Third -> codeLatitude * 10 + codeLongitude
            else -> (codeLatitude * 2 + codeLongitude + 1)
        }
    }
}
