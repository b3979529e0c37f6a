package jp.co.weltalin.android.ybrowser.room.usecase

import android.content.Context
import b9.h_2
import io.reactivex.disposables.Disposable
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

    fun addWords(vararg words: ClickedWord): Disposable {
        return b9.a_2.g {
            // The spread operator hands the whole batch to a single insertAll call; calling with
            // no words passes an empty array.
            database.getClickedWordDao().insertAll(*words)
        }.n(k9.a_2.c()).j()
    }

    fun getAllAsync(callback: (List<ClickedWord>)->Unit): Disposable {
        return h_2.i {
            database.getClickedWordDao().getAll()
        }.r(k9.a_2.c()).n {
            callback.invoke(it)
        }
    }

    fun addWord(word: ClickedWord): Disposable {
        return b9.a_2.g {
            database.getClickedWordDao().insert(word)
        }.n(k9.a_2.c()).j()
    }
}
