/*
 * Groups a file chooser launcher with two intents: the chooser intent and a default openable one.
 */
package app.browser

import android.content.Intent
import filechooser.FileChooserHelper

class FileChooserParams(
    val listener: FileChooserHelper.ChooserLauncher,
    val openFileChooserIntent: Intent,
    val defaultOpenableIntent: Intent
)
