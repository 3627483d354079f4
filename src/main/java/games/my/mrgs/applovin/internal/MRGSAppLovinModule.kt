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
    override fun getBuild(): String = 11422.toString()
    /**
     * Joins version and build with a colon, e.g. "6.27.0:11422".
     */
    override fun getVersionString(): String = "6.27.0:" + 11422.toString()

    override fun init(service: MRGService, globalParams: MRGServiceParams, globalProperties: Map<Class<out MRGSModuleParams>, MRGSModuleParams>, sourceConfig: Map<String, JSONObject>): Boolean {

        // makes sure the diagnostic info of this module exists
        MRGSIntegrationCheck.getDiagnosticInfo(AppLovinIntegrationInfo::class.java)

        var holder: RevenueListenerHolder
        with(MRGService.getAppContext()) {
            val configValue = AppLovinRegistry.instance
            // The registry instance must be a RevenueListenerHolder, or this cast throws.
            holder = configValue as RevenueListenerHolder
            // Swaps the holder's no-op delegate for a live receiver, which subscribes to revenue
            // messages as it is built.
            holder.setDelegate(AppLovinRevenueReceiver(this))
        }

        return true
    }

}
