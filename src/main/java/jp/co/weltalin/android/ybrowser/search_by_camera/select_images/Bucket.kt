/*
 * Represents an image folder by name, with a fixed label standing for all images. create maps a
 * null name to that label. getAllBuckets puts that entry first, followed by one Bucket per name
 * from MediaStoreHelper.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.select_images

import android.content.ContentResolver

import app.download.MediaStoreHelper

class Bucket private constructor(val name: String) {

    /**
     * The check compares names only, so a folder whose name equals the label also reports true.
     */
    val isAllImage: Boolean
        get() = name == ALL_IMAGE

    companion object {
        private const val ALL_IMAGE: String = "すべての画像"

        fun create(bucketName: String?): Bucket {
            return if (bucketName == null) Bucket(ALL_IMAGE) else Bucket(bucketName)
        }

        fun getAllBuckets(contentResolver: ContentResolver): List<Bucket>{
            val listBucketReturn: MutableList<Bucket> = ArrayList()
            listBucketReturn.add(Bucket(ALL_IMAGE))
            MediaStoreHelper.listBucketNames(contentResolver).forEach {
                listBucketReturn.add(Bucket(it))
            }
            return listBucketReturn;
        }
    }
}
