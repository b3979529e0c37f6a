/*
 * Wraps the news search link DAO from AppDatabase and runs its calls through RxJava on the io
 * scheduler. deleteOverflow counts the rows, reads them in descending order and deletes the one at
 * index countOverflow. getItemsAsync hands rows for a shannonId to a callback on the main thread,
 * and insertAsync inserts without returning a result. Each async method returns a Disposable for
 * the caller to keep or dispose.
 */
package jp.co.weltalin.android.ybrowser.room.usecase

import android.content.Context
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import jp.co.weltalin.android.ybrowser.room.AppDatabase
import app.security.NewsSearchLink

/**
 * ニュース検索リンクカウントのデータベースに対するアクセス窓口
 * このクラスから最新の500件超えを削除するurl取得の処理をする
 * 直接daoへ触らない
 */
class NewsSearchLinkUseCase(applicationContext: Context) {

    /**
     * @param isAsc 昇順か否か
     * ソートされたニュース検索リンクを返す
     */
    private fun queryItems(isAsc: Boolean): List<NewsSearchLink>? {
        return when (isAsc) {
            true -> database.getNewsSearchLinkDao().findAllAsc()
            else -> database.getNewsSearchLinkDao().findAllDesc()
        }
    }

    /**
     * @return ニュース検索リンク件数
     */
    fun getCount(): Int {
        return database.getNewsSearchLinkDao().count()
    }

    /**
     * @param countOverflow 超えた件数
     * ニュース検索リンク件数がcountOverflow件を超えたら、新しい順でcountOverflow番目の項目を指定して削除
     */
    fun deleteOverflow(countOverflow: Int = 500): Disposable {
        return Completable
            .fromAction {
                if (getCount() > countOverflow) {
                    // With countOverflow 500 and 502 rows, index 500 is the 501st row, so only
                    // that row is removed and the 502nd stays. A null list becomes empty,
                    // getOrNull gives null, and nothing is deleted.
                    val overflowItem = (queryItems(false) ?: ArrayList()).getOrNull(countOverflow)

                    // A row whose id is null is skipped.
                    overflowItem?.id?.let { database.getNewsSearchLinkDao().delete(it) }
                }
            }
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    /**
     * @param callback 結果のコールバック
     * @param shannonId shannon-id ユニークキー
     * ニュース検索リンクをshannon-id指定で取得
     */
    fun getItemsAsync(shannonId: String, callback: (List<NewsSearchLink>) -> Unit): Disposable {
        return Single
            .fromCallable { database.getNewsSearchLinkDao().findByShannonId(shannonId) }
            .subscribeOn(Schedulers.io()) // 非同期実行
            .observeOn(AndroidSchedulers.mainThread()) // UIスレッドで結果を受け取る
            .subscribe { callback(it) }
    }

    /**
     * @param items ニュース検索リンク
     * ニュース検索リンク挿入
     */
    fun insertAsync(vararg items : NewsSearchLink): Disposable {
        return Completable
            .fromAction { database.getNewsSearchLinkDao().insert(*items) }
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    companion object

    /**
     * Fetched once when the instance is built and shared by every method.
     */
    private val database =
        AppDatabase.getDatabase(applicationContext)
}
