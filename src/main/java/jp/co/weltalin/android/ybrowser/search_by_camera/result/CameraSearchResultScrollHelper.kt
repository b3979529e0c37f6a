/*
 * Makes CoordinatorLayout recompute view positions by reapplying the last known app bar offset and
 * resizing the result list's first item. An offset listener records the app bar's offset whenever
 * it changes. invalidate installs a fresh AppBarLayout.Behavior set to that offset, then calls
 * setupRecyclerViewHeader on the result layout. The stored offset starts at 0 and is only as
 * current as the last listener callback.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.result

import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.appbar.AppBarLayout

import jp.co.weltalin.android.ybrowser.R

/**
 * CoordinatorLayoutやCollapsingToolbarLayoutといったレイアウトやコンポーネントはレイアウトが動的に変化したタイミングで、
 * 各viewの位置を計算する。
 * 別々の処理を同じレイアウト内で行う時にviewの位置がうまく再計算されないケースが存在する。
 *
 * 例:
 * 上部のAppBarLayoutは前後に移動するが、RecyclerViewは固定のまま
 * 　↓
 * 上記のようにレイアウト変化が発生した時に整合性がとれず、一部のview表示がガタつく。
 * 　↓
 * 一度強制的にオフセット値などを再設定することで同じレイアウト内の他のviewの位置も再計算されることを利用
 * */
class CameraSearchResultScrollHelper(view: View) {

    /**
     * スクロールと同時にレイアウトを書き換えるために必要な要素
     * */
    private val searchResultContainer: CameraSearchResultLayout =
        view.findViewById(R.id.camera_search_result_layout)

    /**
     * 画面上部のAppBarLayoutのスクロールオフセット
     * */
    private var appBarLayoutScrollOffset = 0

    /**
     * AppBarLayoutのLayoutParams。ビヘイビアの再定義に使用する
     * */
    private val appBarLayoutParams: CoordinatorLayout.LayoutParams

    /**
     * The listener is registered at construction, so the stored offset tracks the bar from then
     * on.
     */
    init {
        val appBarLayout = view.findViewById<AppBarLayout>(R.id.appbar_layout).apply {
            addOnOffsetChangedListener(
                CameraSearchAppBarLayoutOffsetChangedListener(view) {
                    appBarLayoutScrollOffset = it
                }
            )
        }
        appBarLayoutParams = appBarLayout.layoutParams as CoordinatorLayout.LayoutParams
    }

    /**
     * スクロール値をsetTopAndBottomOffsetで再設定し、Viewの表示を更新
     * */
    private fun invalidateAppBarLayoutBehavior() {
        // Installs a new behavior instead of adjusting the existing one; it starts at the recorded
        // offset, so for example -120 keeps the bar scrolled 120 px up.
        appBarLayoutParams.behavior = AppBarLayout.Behavior().apply {
            setTopAndBottomOffset(appBarLayoutScrollOffset)
        }
    }

    /**
     * スクロールエリアを再定義して検出失敗ラベルのあるエリアがはみ出さずに表示されるようにします
     * */
    private fun invalidateRecyclerHeader() {
        searchResultContainer.setupRecyclerViewHeader()
    }

    /**
     * Runs both resets in order: first the app bar behavior, then the first item's height in the
     * list.
     */
    fun invalidate() {
        invalidateAppBarLayoutBehavior()
        invalidateRecyclerHeader()
    }
}
