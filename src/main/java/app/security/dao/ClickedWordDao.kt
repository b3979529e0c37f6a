/*
 * Room DAO for the clicked_words table that reads every ClickedWord row and inserts one or several
 * at once.
 */
package app.security.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import app.security.ClickedWord

@Dao
interface ClickedWordDao {
    @Query("SELECT * FROM clicked_words")
    fun getAll(): List<ClickedWord>

    @Insert
    fun insert(word: ClickedWord)

    @Insert
    fun insertAll(vararg words: ClickedWord)
}
