/*
 * Room DAO for news_search_link that inserts links, counts them, deletes one by id, and lists them
 * by timestamp in either direction or by shannonId.
 */
package app.security.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import app.security.NewsSearchLink

@Dao
interface NewsSearchLinkDao {
    /**
     * Ties on timestamp fall back to id, so rows with equal timestamps keep a fixed order.
     */
    @Query("SELECT * FROM news_search_link ORDER BY timestamp ASC, id ASC")
    fun findAllAsc(): List<NewsSearchLink>

    @Query("SELECT * FROM news_search_link ORDER BY timestamp DESC, id DESC")
    fun findAllDesc(): List<NewsSearchLink>

    @Query("SELECT COUNT(*) FROM news_search_link")
    fun count(): Int

    @Query("DELETE FROM news_search_link WHERE id = :id")
    fun delete(id: Int)

    @Query("SELECT * FROM news_search_link WHERE shannonId = :shannonId")
    fun findByShannonId(shannonId: String): List<NewsSearchLink>

    @Insert
    fun insert(vararg items: NewsSearchLink)
}
