package app.security

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An id of 0 marks a new row, so Room assigns the key on insert.
 */
@Entity(tableName = "clickedWord")
data class ClickedWord(
        @PrimaryKey(autoGenerate = true) val id: Int = 0,
        @ColumnInfo(name = "word") val word: String,
        @ColumnInfo(name = "time") val time: Long,
)
