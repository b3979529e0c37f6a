/*
 * Models one entry of a bookmark tree: a bookmark, folder, separator or special entry, told apart
 * by an integer type code, with collapsed variants for folders and bookmarks. Items come from the
 * folder constructors, from the nested Builder (which copies every field and uses the URL as the
 * title when none is given), or from the companion factories; the root has id 0 and unsaved items
 * have id -1. The item travels between components as a Parcelable, so writeToParcel and
 * readFromParcel must keep the same field order. The favicon flag is kept apart from the bitmap,
 * so an item can expect an icon that has not been loaded yet.
 */
package jp.co.weltalin.android.ybrowser.bookmark.model

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import jp.co.weltalin.android.ybrowser.TitledItem

class BookmarkItem : TitledItem, Parcelable {
    private var faviconValue: Bitmap? = null
    private var hasFaviconValue: Boolean = false
    private var titleValue: String = ""
    private var urlValue: String = ""
    /**
     * The literal 1 equals TYPE_BOOKMARK, so an item is a plain bookmark unless a constructor or
     * builder sets another type.
     */
    private var typeValue: Int = 1
    @JvmField
    var dateCreated: Long = 0
    @JvmField
    var dateModified: Long = 0
    @JvmField
    var id: Long = 0
    @JvmField
    var folderName: String = ""
    @JvmField
    var folderLevel: Int = -1
    /**
     * Id of the containing folder; hierarchyLevel compares it with the root id, and -1 means no
     * parent, as the root has.
     */
    @JvmField
    var parentFolder: Long = -1
    /**
     * Separate from parentFolder; it is set only through Builder.setFolder and the parcel.
     */
    @JvmField
    var parentFolderId: Long = 0
    @JvmField
    var selected: Boolean = false

    override val title: String
        get() = titleValue

    override val url: String
        get() = urlValue

    val type: Int
        get() = typeValue

    private constructor(parcel: Parcel) {
        readFromParcel(parcel)
    }

    /**
     * The folder name is stored as the title, with null becoming an empty title; the folderName
     * field keeps its empty default, and folderLevel stays -1 here.
     */
    constructor(id: Long, folderName: String?, parentFolder: Long) {
        this.id = id
        setTitle(folderName ?: "")
        this.parentFolder = parentFolder
        typeValue = TYPE_FOLDER
    }

    constructor(id: Long, folderName: String?, parentFolder: Long, folderLevel: Int) {
        this.id = id
        setTitle(folderName ?: "")
        this.parentFolder = parentFolder
        this.folderLevel = folderLevel
        typeValue = TYPE_FOLDER
    }

    /**
     * Reached only from Builder.build, which has already replaced a null or empty title with the
     * URL.
     */
    private constructor(builder: Builder) {
        id = builder.id
        setTitle(builder.title ?: "")
        setUrl(builder.url)
        setHasFavicon(builder.hasFavicon)
        parentFolder = builder.folderId
        dateCreated = builder.dateCreated
        dateModified = builder.dateModified
        faviconValue = builder.favicon
        typeValue = builder.type
        folderName = builder.folderName
        parentFolderId = builder.parentFolderId
        folderLevel = builder.folderLevel
    }

    val favicon: Bitmap?
        get() = faviconValue

    val hasFavicon: Boolean
        get() = hasFaviconValue

    // 0: root, 1: directly under the root, 2: deeper
    val hierarchyLevel: Int
        get() = if (id == ROOT_ID) {
            0
        } else if (parentFolder == ROOT_ID) {
            1
        } else {
            2
        }

    fun isFolderOrGroup(): Boolean = typeValue == TYPE_FOLDER || typeValue == TYPE_FOLDER_COLLAPSED

    fun isSeparator(): Boolean = typeValue == TYPE_SEPARATOR

    fun isBookmark(): Boolean = typeValue == TYPE_BOOKMARK || typeValue == TYPE_BOOKMARK_COLLAPSED

    fun isCollapsed(): Boolean = typeValue == TYPE_FOLDER_COLLAPSED || typeValue == TYPE_BOOKMARK_COLLAPSED

    fun isRootFolder(): Boolean = isRootId(id)

    fun isSpecial(): Boolean = typeValue == TYPE_SPECIAL

    fun isUnset(): Boolean = id == UNSET_ID

    override fun describeContents(): Int = 0

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side would
     * shift every later value. Null strings become empty.
     */
    private fun readFromParcel(parcel: Parcel) {
        id = parcel.readLong()
        setTitle(parcel.readString() ?: "")
        setUrl(parcel.readString() ?: "")
        setHasFavicon(parcel.readInt() == 1)
        faviconValue = parcel.readParcelable(Bitmap::class.java.classLoader)
        parentFolder = parcel.readLong()
        dateCreated = parcel.readLong()
        dateModified = parcel.readLong()
        typeValue = parcel.readInt()
        selected = parcel.readInt() == 1
        folderName = parcel.readString() ?: ""
        parentFolderId = parcel.readLong()
        folderLevel = parcel.readInt()
    }

    /**
     * Sets the flag to true even when the bitmap is null, which leaves the item eligible for a
     * later setFaviconIfAbsent.
     */
    fun setFavicon(value: Bitmap?) {
        setHasFavicon(true)
        faviconValue = value
    }

    /**
     * hasFaviconがtrueでfaviconが未設定の場合のみfaviconを設定する
     *
     * @param value: 設定予定のfavicon
     */
    fun setFaviconIfAbsent(value: Bitmap?) {
        // For example, createBookmark with a null icon leaves hasFavicon false, so this call then
        // does nothing.
        if (hasFavicon && favicon == null) {
            setFavicon(value)
        }
    }

    fun setHasFavicon(bool: Boolean) {
        hasFaviconValue = bool
    }

    fun setTitle(value: String) {
        titleValue = value
    }

    fun setUrl(value: String) {
        urlValue = value
    }


    /**
     * Collapsed folders go back to TYPE_FOLDER and collapsed bookmarks to TYPE_BOOKMARK;
     * separators and special items both end up as TYPE_SEPARATOR.
     */
    fun resetTypeAndSelection() {
        selected = false
        typeValue = if (!isFolderOrGroup()) {
            if (isBookmark()) TYPE_BOOKMARK else TYPE_SEPARATOR
        } else {
            TYPE_FOLDER
        }
    }

    /**
     * Folder types become TYPE_FOLDER_COLLAPSED; every other type, including separators and
     * special items, becomes TYPE_BOOKMARK_COLLAPSED. resetTypeAndSelection maps them back.
     */
    fun toggleFolderType() {
        typeValue = if (isFolderOrGroup()) TYPE_FOLDER_COLLAPSED else TYPE_BOOKMARK_COLLAPSED
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(id)
        out.writeString(title)
        out.writeString(url)
        out.writeInt(if (hasFavicon) 1 else 0)
        // A null favicon is written as a null entry and readParcelable returns null for it.
        out.writeParcelable(favicon, 0)
        out.writeLong(parentFolder)
        out.writeLong(dateCreated)
        out.writeLong(dateModified)
        out.writeInt(typeValue)
        out.writeInt(if (selected) 1 else 0)
        out.writeString(folderName)
        out.writeLong(parentFolderId)
        out.writeInt(folderLevel)
    }

    /**
     * The primary constructor is private, so callers start from the empty constructor or the id,
     * title, url and folder form, where a null url becomes an empty string.
     */
    class Builder private constructor(
        private val idValue: Long,
        private val folderIdValue: Long,
        private var titleValue: String?,
        private val urlValue: String
    ) {
        private var hasFaviconValue: Boolean = false
        private var dateCreatedValue: Long = 0
        private var dateModifiedValue: Long = 0
        private var faviconValue: Bitmap? = null
        private var typeValue: Int = TYPE_BOOKMARK
        private var folderNameValue: String = ""
        private var parentFolderIdValue: Long = 0
        private var folderLevelValue: Int = -1

        /**
         * Starts with id 0, the same value as the root id, and an unset folder id of -1.
         */
        constructor() : this(0, UNSET_ID, "", "")

        constructor(id: Long, title: String?, url: String?, folderId: Long) : this(
            id,
            folderId,
            title,
            url ?: ""
        )

        init {
            setHasFavicon(false)
            setDateCreated(0)
            setDateModified(0)
        }

        val dateModified: Long
            get() = dateModifiedValue

        val favicon: Bitmap?
            get() = faviconValue

        val title: String?
            get() = titleValue

        val folderId: Long
            get() = folderIdValue

        val folderLevel: Int
            get() = folderLevelValue

        val folderName: String
            get() = folderNameValue

        val hasFavicon: Boolean
            get() = hasFaviconValue

        val id: Long
            get() = idValue

        val dateCreated: Long
            get() = dateCreatedValue

        val parentFolderId: Long
            get() = parentFolderIdValue

        val type: Int
            get() = typeValue

        val url: String
            get() = urlValue

        /**
         * Mutates the builder: a null or empty title is replaced by the URL, so title null with
         * url "a" builds an item titled "a".
         */
        fun build(): BookmarkItem {
            if (titleValue.isNullOrEmpty()) {
                titleValue = urlValue
            }
            return BookmarkItem(this)
        }

        fun setDateModified(sec: Long): Builder {
            dateModifiedValue = sec
            return this
        }

        fun setFavicon(favicon: Bitmap?): Builder {
            faviconValue = favicon
            return this
        }

        fun setTitle(name: String?): Builder {
            titleValue = name
            return this
        }

        fun setHasFavicon(hasFavicon: Boolean): Builder {
            hasFaviconValue = hasFavicon
            return this
        }

        fun setDateCreated(sec: Long): Builder {
            dateCreatedValue = sec
            return this
        }

        fun setTypeSeparator(): Builder {
            typeValue = TYPE_SEPARATOR
            return this
        }

        /**
         * Sets the plain bookmark type, which is also the builder's default.
         */
        fun setTypeNone(): Builder {
            typeValue = TYPE_BOOKMARK
            return this
        }

        fun setTypeFolder(): Builder {
            typeValue = TYPE_FOLDER
            return this
        }

        fun setTypeSpecial(): Builder {
            typeValue = TYPE_SPECIAL
            return this
        }

        /**
         * Only the builder fills these three folder fields; the folder constructors of
         * BookmarkItem do not.
         */
        fun setFolder(folderName: String, parentFolderId: Long, folderLevel: Int): Builder {
            folderNameValue = folderName
            parentFolderIdValue = parentFolderId
            folderLevelValue = folderLevel
            return this
        }
    }

    companion object {
        /**
         * Root items use id 0; -1 marks items without a stored id and roots without a parent.
         */
        private const val ROOT_ID = 0L
        private const val UNSET_ID = -1L

        /**
         * These codes are written to parcels as plain ints, so changing a value changes how
         * parcelled items are read back.
         */
        private const val TYPE_FOLDER = 0
        private const val TYPE_BOOKMARK = 1
        private const val TYPE_SEPARATOR = 2
        private const val TYPE_FOLDER_COLLAPSED = 3
        private const val TYPE_BOOKMARK_COLLAPSED = 4
        private const val TYPE_SPECIAL = 5

        @JvmStatic
        fun createRoot(): BookmarkItem {
            // The parent is -1 and the id is 0, so hierarchyLevel gives 0 and isRootFolder is
            // true.
            return BookmarkItem(ROOT_ID, "Root", UNSET_ID)
        }

        fun createRootNamed(title: String): BookmarkItem {
            return BookmarkItem(ROOT_ID, title, UNSET_ID)
        }

        @JvmStatic
        fun isUnsetId(id: Long): Boolean {
            return id == UNSET_ID
        }

        fun isRootId(id: Long): Boolean {
            return id == ROOT_ID
        }

        /**
         * The id is unset until the item is stored. hasFavicon is set after build from whether an
         * icon was passed, and the default folder is the root, so hierarchyLevel is 1.
         */
        fun createBookmark(title: String?, url: String?, icon: Bitmap?, folderId: Long = ROOT_ID): BookmarkItem {
            return Builder(UNSET_ID, title, url, folderId)
                .setFavicon(icon)
                .build().apply { setHasFavicon(icon != null) }
        }

        fun createFolder(title: String?, folderId: Long): BookmarkItem {
            // Uses the three-argument folder constructor with an unset id, so folderLevel stays
            // -1.
            return BookmarkItem(UNSET_ID, title, folderId)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<BookmarkItem> = object : Parcelable.Creator<BookmarkItem> {
            override fun createFromParcel(source: Parcel): BookmarkItem {
                return BookmarkItem(source)
            }

            override fun newArray(size: Int): Array<BookmarkItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
