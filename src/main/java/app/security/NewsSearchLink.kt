package app.security

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "news_search_links")
data class NewsSearchLink(
        @PrimaryKey(autoGenerate = true) val id: Int = 0,
        val shannonId: String,
        val word: String,
        val url: String,
        val timestamp: Long,
)
