/*
 * Wraps the FooterButton that an event came from.
 */
package app.browser

import jp.co.weltalin.android.ybrowser.footer.FooterButton

class FooterButtonEvent constructor(val from: FooterButton)
