/* Stand-in for the maker's custom-log beacon SDK (not available): a list of link modules. */
package jp.co.weltalin.android.customlog;

import java.util.ArrayList;

public class CustomLogList<T> extends ArrayList<T> {
}
