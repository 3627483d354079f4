/*
 * Registers the consent wrapper as an SDK module: it reports its name, version and build, and its
 * init starts the wrapper.
 */
package games.my.mrgs.didomi.internal

import games.my.mrgs.MRGSModuleParams
import games.my.mrgs.MRGService
import games.my.mrgs.MRGServiceParams
import games.my.mrgs.didomi.MRGSDidomi
import games.my.mrgs.internal.MRGSModule
import games.my.mrgs.internal.MRGSModules
import org.json.JSONObject

/**
 * Starts the consent wrapper with the service: from then on its events are sent as metrics.
 */
internal class MRGSDidomiModule : MRGSModule {

    override fun getName(): String = MRGSModules.DIDOMI.moduleName

    override fun getVersion(): String = "6.27.0"

    override fun getBuild(): String = "11422"

    override fun getVersionString(): String = getVersion() + ":" + getBuild()

    /**
     * Always returns true without reading its arguments; the cast holds because
     * MRGSDidomi.getInstance always returns its MRGSDidomiImpl.
     */
    override fun init(
        service: MRGService,
        params: MRGServiceParams,
        parameters: Map<Class<out MRGSModuleParams>, MRGSModuleParams>,
        responseData: Map<String, JSONObject>,
    ): Boolean {
        (MRGSDidomi.getInstance() as MRGSDidomiImpl).onStart()
        return true
    }
}
