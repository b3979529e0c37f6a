/*
 * Chooses feature promotions to show. getAvailablePromos keeps the enum entries whose canShow is
 * true, in declaration order. pickPromo picks one of them at random, or returns
 * CAMERA_SEARCH_GRANT when none pass, so it never returns null even when camera search is already
 * granted.
 */
package jp.co.weltalin.android.ybrowser.cache

import android.content.Context

/**
 * 機能プロモの選定と表示制御だけを担当するUseCase (ロジック担当)
 *
 * - 機能種別の列挙管理
 * - 表示可否判定
 * - ランダム選定
 */
class FunctionPromoUseCase(
    private val context: Context
) {
    fun getDefaultPromo(): CacheCleanFunctionPromo = CacheCleanFunctionPromo.CAMERA_SEARCH_GRANT

    /**
     * 利用可能な機能プロモのリストを返す
     */
    fun getAvailablePromos(): List<CacheCleanFunctionPromo> =
        CacheCleanFunctionPromo.values().filter { it.canShow(context) }

    /**
     * 表示してよい機能プロモをランダムに1つ選ぶ
     */
    fun pickPromo(): CacheCleanFunctionPromo =
        getAvailablePromos().randomOrNull() ?: getDefaultPromo()
}
