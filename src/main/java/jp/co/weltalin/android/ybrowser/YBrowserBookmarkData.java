/*
 * Holds one bookmark row in public fields that screens read and set directly. The two-argument
 * constructor makes a folder, and other rows come from the builder, whose values the private
 * constructor copies.
 */
package jp.co.weltalin.android.ybrowser;

import android.graphics.Bitmap;

/**
 * One row of the Bookmark table as the old bookmark screens read it: a folder, a bookmark, or a
 * day header that SortOrderType puts between rows.
 */
public class YBrowserBookmarkData {
    public long id;
    public String title;
    public String url;
    public long folderId;
    public Bitmap favicon;
    public boolean hasFavicon;
    public long lastReadDate;
    public long createDate;
    public boolean isFolder;
    public boolean isUnread;
    public boolean isSectionHeader;

    /** A folder with its id and title. */
    public YBrowserBookmarkData(long id, String title) {
        this.id = id;
        this.title = title;
        // A folder made here has a null url, folder id 0, both dates 0 and hasFavicon false.
        this.isFolder = true;
    }

    /**
     * Leaves isFolder, isUnread and favicon unset, so a built row is never a folder or unread, and
     * it has no bitmap until a caller assigns one.
     */
    private YBrowserBookmarkData(YBrowserBookmarkDataBuilder builder) {
        id = builder.id;
        title = builder.title;
        url = builder.url;
        folderId = builder.folderId;
        hasFavicon = builder.hasFavicon;
        lastReadDate = builder.lastReadDate;
        createDate = builder.createDate;
        isSectionHeader = builder.sectionHeader;
    }

    public static class YBrowserBookmarkDataBuilder {
        private long id;
        private String title;
        private String url;
        private long folderId;
        private boolean hasFavicon;
        private long lastReadDate;
        private long createDate;
        private boolean sectionHeader;

        public YBrowserBookmarkDataBuilder() {
        }

        /**
         * No setter exists for id, url or folderId, so this constructor is the only way to give a
         * built row any of them.
         */
        public YBrowserBookmarkDataBuilder(long id, String title, String url, long folderId) {
            this.id = id;
            this.title = title;
            this.url = url;
            this.folderId = folderId;
        }

        public YBrowserBookmarkDataBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public YBrowserBookmarkDataBuilder setHasFavicon(boolean hasFavicon) {
            this.hasFavicon = hasFavicon;
            return this;
        }

        public YBrowserBookmarkDataBuilder setLastReadDate(long lastReadDate) {
            this.lastReadDate = lastReadDate;
            return this;
        }

        public YBrowserBookmarkDataBuilder setCreateDate(long createDate) {
            this.createDate = createDate;
            return this;
        }

        public YBrowserBookmarkDataBuilder setSectionHeader(boolean sectionHeader) {
            this.sectionHeader = sectionHeader;
            return this;
        }

        /**
         * Each call makes a new row from the builder's current values, so one builder can produce
         * several rows.
         */
        public YBrowserBookmarkData build() {
            return new YBrowserBookmarkData(this);
        }
    }
}
