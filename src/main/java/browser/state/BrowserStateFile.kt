/*
 * Builds the path of the browser state parcel file inside a given parent directory.
 */
package browser.state

import java.io.File

object BrowserStateFile {

    @JvmStatic
    fun getStateFile(parent: File): File {
        return File(parent, "browser_state.parcel")
    }
}
