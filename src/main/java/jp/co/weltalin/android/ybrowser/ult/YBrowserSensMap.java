/*
 * Lets callers store YBrowserUltConst constants in a YSSensMap directly: each put overload swaps a
 * constant for its getValue() string before calling the inherited put, and the constructors only
 * forward their arguments.
 */
package jp.co.weltalin.android.ybrowser.ult;

import java.util.Map;

import jp.co.weltalin.android.yssens.YSSensMap;

@SuppressWarnings("serial")
public class YBrowserSensMap extends YSSensMap {

    public YBrowserSensMap() {
        super();
    }

    public YBrowserSensMap(final int capacity) {
        super(capacity);
    }

    public YBrowserSensMap(final Map paramMap) {
        super(paramMap);
    }

    public YBrowserSensMap(final int capacity, final float loadFactor) {
        super(capacity, loadFactor);
    }

    /**
     * A null constant throws NullPointerException at getValue() before anything is stored.
     */
    public void put(final String key, final YBrowserUltConst value) {
        super.put(key, value.getValue());
    }

    public void put(final YBrowserUltConst key, final YBrowserUltConst value) {
        super.put(key.getValue(), value.getValue());
    }

    public void put(final YBrowserUltConst key, final String value) {
        super.put(key.getValue(), value);
    }

}
