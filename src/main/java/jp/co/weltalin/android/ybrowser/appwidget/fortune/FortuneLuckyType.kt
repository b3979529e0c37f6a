/*
 * Names the two kinds of lucky information shown with a fortune, picks one at random and reads its
 * value from a LineFortuneData.
 */
package jp.co.weltalin.android.ybrowser.appwidget.fortune

import java.util.Random

/**
 * ラッキー情報の種類の列挙型
 */
enum class FortuneLuckyType(
    val kana: String
) {
    ITEM("アイテム"),
    COLOR("カラー");
    
    companion object {
        /**
         * 指定した種類以外からランダムに種類を選んで返す関数
         */
        fun pickRandomExcept(except: FortuneLuckyType? = null): FortuneLuckyType {
            // Passing ITEM leaves only COLOR, so COLOR is always returned; with null, either kind
            // comes back with equal chance.
            return values().filter {
                it != except
            }.let { it[Random().nextInt(it.size)] }
        }
        
        /**
         * 指定した種類に対応するラッキー情報を返す関数
         */
        fun getLuckyValue(
            target: FortuneLuckyType,
            fortuneData: LineFortuneData
        ): String? {
            return when (target) {
                ITEM -> fortuneData.luckyItem
                COLOR -> fortuneData.luckyColor
            }
        }
    }
}
