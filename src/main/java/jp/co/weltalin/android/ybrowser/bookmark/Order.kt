/*
 * Two sort directions, descending and ascending.
 */
package jp.co.weltalin.android.ybrowser.bookmark

enum class Order {
    DESC,
    ASC,
}
