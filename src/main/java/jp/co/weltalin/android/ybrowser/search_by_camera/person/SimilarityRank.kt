/*
 * Lists the top three similarity ranks. Each rank pairs a 1-based display number with a small rank
 * icon and a rank string that is always one less than the number, from "0" to "2".
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.person

import jp.co.weltalin.android.ybrowser.R

enum class SimilarityRank(
    val number: Int,
    val smallIcon: Int,
    val ultRank: String
) {
    FIRST(
        number = 1,
        smallIcon = R.drawable.img_camera_tab_rank_1,
        ultRank = "0"
    ),
    SECOND(
        number = 2,
        smallIcon = R.drawable.img_camera_tab_rank_2,
        ultRank = "1"
    ),
    THIRD(
        number = 3,
        smallIcon = R.drawable.img_camera_tab_rank_3,
        ultRank = "2"
    )
}
