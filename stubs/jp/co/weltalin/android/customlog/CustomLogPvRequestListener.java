/* Stand-in for the maker's custom-log beacon SDK (not available): listener of page-view requests. */
package jp.co.weltalin.android.customlog;

public interface CustomLogPvRequestListener {
}
