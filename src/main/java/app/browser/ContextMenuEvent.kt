/*
 * Carries an optional context menu together with the view it belongs to.
 */
package app.browser

import android.view.ContextMenu
import android.view.View

class ContextMenuEvent constructor(val contextMenu: ContextMenu?, val view: View?)
