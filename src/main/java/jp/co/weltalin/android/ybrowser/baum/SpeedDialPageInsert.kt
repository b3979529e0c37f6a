package jp.co.weltalin.android.ybrowser.baum

import android.graphics.Bitmap

/**
 * Baumのスピードダイアルを登録する
 *
 * @param activity Baum画面のActivityクラス
 * @param titlePage スピードダイアルのタイトル
 * @param urlPage スピードダイアルのURL
 * @param bitmapPage スピードダイアルのサムネイル
 *
 * @return 登録処理の結果
 */
fun insertSpeedDialPage(
    activity: BaumActivity,
    titlePage: String,
    urlPage: String,
    bitmapPage: Bitmap?
): Boolean {
    val speedDialDBHelper = activity.speedDialDBHelper
    // This returns the helper's insert result unchanged and adds no checks of its own.
    return speedDialDBHelper.insertSpeedDial(titlePage, urlPage, bitmapPage)
}
