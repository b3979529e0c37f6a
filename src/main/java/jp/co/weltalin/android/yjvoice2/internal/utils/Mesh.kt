/*
 * Finds the cell of one grid level that holds a point and keeps that cell's corner as the base for
 * the next finer level.
 */
package jp.co.weltalin.android.yjvoice2.internal.utils

/**
 * メッシュクラス
 */
class Mesh(
    latitude: Double,
    longitude: Double,
    baseLatitude: Double,
    baseLongitude: Double,
    level: MeshCodeLevel) {

    val baseLatitude: Double
    val baseLongitude: Double
    val meshCode: Int

    init {
        // toInt truncates toward zero, so it acts as floor only while the point lies past the
        // base.
        val codeLatitude = ((latitude - baseLatitude) / level.degreeLatitude).toInt()
        val codeLongitude = ((longitude - baseLongitude) / level.degreeLongitude).toInt()

        this.baseLatitude = baseLatitude + codeLatitude * level.degreeLatitude
        this.baseLongitude = baseLongitude + codeLongitude * level.degreeLongitude
        meshCode = level.calcMeshCode(codeLatitude = codeLatitude, codeLongitude = codeLongitude).toInt()
    }
}
