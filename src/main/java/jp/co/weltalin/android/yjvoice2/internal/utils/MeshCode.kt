/*
 * Builds a six-level grid code for a coordinate: each level's Mesh starts from the corner found by
 * the level above, so all six cells nest, and formatString joins the codes down to the requested
 * level. The meshes are computed at construction for any input; only formatString checks the
 * coordinate range and returns null outside it.
 */
package jp.co.weltalin.android.yjvoice2.internal.utils

/**
 * メッシュコードクラス
 */
class MeshCode(
        private val latitude: Double,
        private val longitude: Double
) {

    /**
     * 緯度経度から各メッシュで算出する
     */
    private val first = Mesh(latitude, longitude, BASIS_LATITUDE, BASIS_LONGITUDE, MeshCodeLevel.First)
    private val second = Mesh(latitude, longitude, first.baseLatitude, first.baseLongitude, MeshCodeLevel.Second)
    private val third = Mesh(latitude, longitude, second.baseLatitude, second.baseLongitude, MeshCodeLevel.Third)
    private val half = Mesh(latitude, longitude, third.baseLatitude, third.baseLongitude, MeshCodeLevel.Half)
    private val quarter = Mesh(latitude, longitude, half.baseLatitude, half.baseLongitude, MeshCodeLevel.Quarter)
    private val oneEighth = Mesh(latitude, longitude, quarter.baseLatitude, quarter.baseLongitude, MeshCodeLevel.OneEighth)

    /**
     * フォーマットに則ったメッシュコードを返す
     * @param targetLevel 算出するメッシュレベル
     * @return フォーマットを適応したメッシュコード (算出できない場合はnullを返す)
     */
    fun formatString(targetLevel: MeshCodeLevel = MeshCodeLevel.OneEighth): String? {
        if (!isValid(latitude, longitude)) { return null }

        // Example: latitude 35.7, longitude 139.7 gives a first code of 53*100+39 = 5339 and a
        // second code of 4*10+5 = 45, so Second formats as "5339-45".
        when(targetLevel) {
            MeshCodeLevel.First -> {
                return String.format("%04d", first.meshCode)
            }
            MeshCodeLevel.Second -> {
                return String.format("%04d-%02d", first.meshCode, second.meshCode)
            }
            MeshCodeLevel.Third -> {
                return String.format("%04d-%02d%02d", first.meshCode, second.meshCode, third.meshCode)
            }
            MeshCodeLevel.Half -> {
                return String.format("%04d-%02d%02d-%d", first.meshCode, second.meshCode, third.meshCode, half.meshCode)
            }
            MeshCodeLevel.Quarter -> {
                return String.format("%04d-%02d%02d-%d-%d", first.meshCode, second.meshCode, third.meshCode, half.meshCode, quarter.meshCode)
            }
            MeshCodeLevel.OneEighth -> {
                // Half, Quarter and OneEighth codes are single digits from 1 to 4, so they take no
                // padding.
                return String.format("%04d-%02d%02d-%d-%d-%d", first.meshCode, second.meshCode, third.meshCode, half.meshCode, quarter.meshCode, oneEighth.meshCode)
            }
        }
    }

    companion object {
        private val LATITUDE_RANGE = 20.0..46.0
        private val LONGITUDE_RANGE = 122.0..154.0
        private const val  BASIS_LATITUDE = 0.0
        private const val  BASIS_LONGITUDE = 100.0

        /**
         * 指定された座標は日本国内の座標かを判定する
         * @param latitude 緯度(10進数)
         * @param longitude 経度(10進数)
         * @return true=国内 false=国外
         */
        fun isValid(latitude: Double, longitude: Double): Boolean {
            // Both ranges are closed, so 20.0 and 154.0 pass, while NaN fails every comparison and
            // is rejected.
            if (!(latitude in LATITUDE_RANGE && longitude in LONGITUDE_RANGE)) {
                return false
            }
            return true
        }
    }
}
