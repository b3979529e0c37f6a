/*
 * As a plain () -> Unit, it launches ConsentStatusJob in GlobalScope and returns at once, without
 * waiting for the job to finish.
 */
package app.ads.consent

import android.content.Context
import app.acookie.CookieLibrary
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ConsentStatusJobLauncher(private val store: CookieLibrary, private val context: Context) : () -> Unit {
    override fun invoke() {
        GlobalScope.launch {
            ConsentStatusJob(store, context).run()
        }
    }
}
