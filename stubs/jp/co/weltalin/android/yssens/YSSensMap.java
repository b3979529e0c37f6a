/* Stand-in for the maker's analytics SDK (not available): its string parameter map. */
package jp.co.weltalin.android.yssens;

import java.util.HashMap;
import java.util.Map;

public class YSSensMap extends HashMap<String, String> {

    public YSSensMap() {
        super();
    }

    public YSSensMap(int capacity) {
        super(capacity);
    }

    public YSSensMap(Map<String, String> map) {
        super(map);
    }

    public YSSensMap(int capacity, float loadFactor) {
        super(capacity, loadFactor);
    }
}
