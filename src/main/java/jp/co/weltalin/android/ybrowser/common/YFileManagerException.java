/*
 * Checked exception built either from a message or from another exception.
 */
package jp.co.weltalin.android.ybrowser.common;

public class YFileManagerException extends Exception {

	private static final long serialVersionUID = 6000053315986291169L;

	public YFileManagerException(Exception e) {
		// Copies e's message and e's cause rather than e itself, so e is left out of the cause
		// chain. A null e throws NullPointerException.
		super(e.getMessage(), e.getCause());
	}

	public YFileManagerException(String s) {
		super(s);
	}

}
