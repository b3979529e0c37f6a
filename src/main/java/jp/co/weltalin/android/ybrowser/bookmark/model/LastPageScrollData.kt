package jp.co.weltalin.android.ybrowser.bookmark.model

import androidx.annotation.Keep
import i8.c_2

@Keep
class LastPageScrollData(

        @c_2("folderLevel")
        var folderLevel: Int,

        @c_2("id")
        var id: Long = 0,

        @c_2("lastScrollPosition")
        var lastScrollPosition: Int = 0,

        @c_2("lastScrollOffset")
        var lastScrollOffset: Int = 0
)
