/* Stand-in for the maker's custom-log beacon SDK (not available): a parameter map of one log. */
package jp.co.weltalin.android.customlog;

import java.util.HashMap;

public class CustomLogMap extends HashMap<String, Object> {
}
