/*
 * Defines what each module gives the service: a name and version text for the start-up log, and an
 * init that MRGServiceImpl.start calls once per module after creating it by reflection.
 */
package games.my.mrgs.internal;

import games.my.mrgs.MRGSModuleParams;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;

import java.util.Map;

import org.json.JSONObject;

public interface MRGSModule {

    String getName();

    String getVersion();

    String getBuild();

    String getVersionString();

    /**
     * Returns true when the module is ready; the service keeps only those modules.
     */
    boolean init(MRGService service,
                 MRGServiceParams params,
                 Map<Class<? extends MRGSModuleParams>, MRGSModuleParams> parameters,
                 Map<String, JSONObject> responseData);
}
