/*
 * Holds an unchecked exception type that carries a message, and a static check() hook that
 * countRows calls before it queries.
 */
package jp.co.weltalin.android.ybrowser.search;

class YJAStrictMode {

    static final class YJAStrictException extends RuntimeException {

        YJAStrictException(String message) {
            super(message);
        }
    }

    static void check() {

    }
}
