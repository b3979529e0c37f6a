/*
 * Runs clicked-word inserts and reads against the shared database on RxJava's IO scheduler and
 * hands back a Disposable instead of blocking the caller.
 */
package jp.co.weltalin.android.ybrowser.room.usecase

import android.content.Context
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import jp.co.weltalin.android.ybrowser.room.AppDatabase
import app.security.ClickedWord
import java.util.concurrent.TimeUnit

class ClickedWordUseCase(applicationContext: Context){
    private val database = AppDatabase.getDatabase(applicationContext)

    companion object {
        // One day is 86,400,000 milliseconds.
        private val dayMillis = TimeUnit.DAYS.toMillis(1)
        fun getDayMillis() = dayMillis
    }

    /**
     * The insert runs on an IO thread after this returns.
     */
    fun addWords(vararg words: ClickedWord): Disposable {
        return Completable.fromAction {
            database.getClickedWordDao().insertAll(*words)
        }.subscribeOn(Schedulers.io()).subscribe()
    }

    fun getAllAsync(callback: (List<ClickedWord>)->Unit): Disposable {
        return Single.fromCallable {
            database.getClickedWordDao().getAll()
        }.subscribeOn(Schedulers.io()).subscribe {
            callback.invoke(it)
        }
    }

    fun addWord(word: ClickedWord): Disposable {
        return Completable.fromAction {
            database.getClickedWordDao().insert(word)
        }.subscribeOn(Schedulers.io()).subscribe()
    }
}
