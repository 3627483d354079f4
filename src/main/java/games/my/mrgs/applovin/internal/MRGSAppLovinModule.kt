/*
 * Registers the AppLovin source module with the service. On init it connects revenue tracking by
 * installing a new AppLovinRevenueReceiver as the delegate of the shared registry holder.
 */
package games.my.mrgs.applovin.internal

import games.my.mrgs.MRGSModuleParams
import games.my.mrgs.MRGService
import games.my.mrgs.MRGServiceParams
import games.my.mrgs.internal.MRGSModule
import games.my.mrgs.internal.MRGSModules
import games.my.mrgs.internal.integration.MRGSIntegrationCheck
import org.json.JSONObject

internal class MRGSAppLovinModule : MRGSModule {

    override fun getName(): String = MRGSModules.APPLOVIN_SOURCE.moduleName

    override fun getVersion(): String = "6.27.0"
    override fun getBuild(): String = "11422"
    override fun getVersionString(): String = getVersion() + ":" + getBuild()

    override fun init(service: MRGService, params: MRGServiceParams, parameters: Map<Class<out MRGSModuleParams>, MRGSModuleParams>, responseData: Map<String, JSONObject>): Boolean {

        // makes sure the diagnostic info of this module exists
        MRGSIntegrationCheck.getDiagnosticInfo(AppLovinIntegrationInfo::class.java)

        with(MRGService.getAppContext()) {
            // The cast throws ClassCastException if the registry instance is of any other type,
            // and init has no catch, so it would throw rather than return false.
            val holder = AppLovinRegistry.instance as RevenueListenerHolder
            holder.setDelegate(AppLovinRevenueReceiver(this))
        }

        return true
    }

}
