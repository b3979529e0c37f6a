/*
 * Starts the area watch: start pairs the shared CurrentAreaEvent with a handler (by default a
 * dialog handler built from the area-check configuration) and registers the pair on the
 * application.
 */
package areaentry

import android.app.Application
import valrivel.AreaChangeHandler
import valrivel.AreaChangeRegistrar
import valrivel.CurrentAreaEvent
import valrivel.DialogAreaChangeHandler
import jp.co.weltalin.android.yrequiredcondition.config.AvailableAreaCheckConfiguration

object AreaCheckLauncher {
    /**
     * Created once with this object and reused by each start call.
     */
    private val currentAreaEvent = CurrentAreaEvent()

    fun start(
        application: Application,
        areaCheckConfig: AvailableAreaCheckConfiguration = AvailableAreaCheckConfiguration(application),
        areaChangeHandler: AreaChangeHandler = DialogAreaChangeHandler(areaCheckConfig)
    ) {
        val areaChangeRegistrar = AreaChangeRegistrar(currentAreaEvent, areaChangeHandler)
        areaChangeRegistrar.register(application)
    }
}
