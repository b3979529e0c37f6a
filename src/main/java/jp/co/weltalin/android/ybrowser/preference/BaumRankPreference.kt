/*
 * Stores the chosen Baum rank style as an Int id in user preferences and converts it to and from
 * RankType.
 */
package jp.co.weltalin.android.ybrowser.preference

import android.content.Context
import jp.co.weltalin.android.ybrowser.baum.BaumActivityViewModel.RankType
import jp.co.weltalin.android.ybrowser.preference.Key.User.BAUM_RANK_STYLE_INT

class BaumRankPreference(context: Context) {

    private var userPreferences: UserPreferences = UserPreferences(context)

    companion object {
        // Builds its own preference object and, only when the stored style is QUEST, overwrites it
        // with the default type's id; other styles are left alone.
        fun resetRankStyleIfQuest(context: Context) {
            val baumRankPreference = BaumRankPreference(context)
            if (baumRankPreference.getRankType() == RankType.QUEST) {
                baumRankPreference.setRankStyle(RankType.default.id)
            }

        }
    }

    /**
     * Int値からRankTypeを作成して返す。
     * 保存されていない場合はデフォルトが返る。
     */
    fun getRankType(): RankType {
        // An unsaved key reads as the default id, which findById then maps back to a RankType.
        val styleId = userPreferences.getInt(BAUM_RANK_STYLE_INT, RankType.default.id)
        return RankType.findById(styleId)
    }

    fun setRankStyle(styleId: Int) {
        userPreferences.putInt(BAUM_RANK_STYLE_INT, styleId)
    }
}
