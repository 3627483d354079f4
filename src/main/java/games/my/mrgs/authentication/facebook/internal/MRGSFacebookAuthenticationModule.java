/*
 * Chooses and installs the Facebook authentication backend for the current platform. init finds
 * the Facebook params from the module parameters or the server response and records them in
 * diagnostics. It returns false when none are found. Otherwise it builds a cloud or mobile
 * implementation and plugs it into the MRGSFacebook singleton wrapper.
 */
package games.my.mrgs.authentication.facebook.internal;

import games.my.mrgs.MRGSModuleParams;
import games.my.mrgs.MRGSPlatform;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.authentication.facebook.MRGSFacebook;
import games.my.mrgs.authentication.facebook.MRGSFacebookAuthParams;
import games.my.mrgs.authentication.facebook.internal.cloud.FacebookCloud;
import games.my.mrgs.authentication.facebook.internal.mobile.FacebookMobile;
import games.my.mrgs.internal.MRGSDefine;
import games.my.mrgs.internal.MRGSModule;
import games.my.mrgs.internal.MRGSModules;
import games.my.mrgs.internal.integration.MRGSIntegrationCheck;

import java.util.Map;

import org.json.JSONObject;

final class MRGSFacebookAuthenticationModule implements MRGSModule {

    @Override
    public boolean init(MRGService service,
                        MRGServiceParams params,
                        Map<Class<? extends MRGSModuleParams>, MRGSModuleParams> parameters,
                        Map<String, JSONObject> responseData) {

        MRGSFacebookAuthParams fbParams = FacebookUtils.findFacebookParams(parameters,
                responseData);
        // Diagnostics receive the params before the null check, so a missing configuration is
        // still recorded.
        FBDiagnostic diagnosticInfo = MRGSIntegrationCheck.getDiagnosticInfo(FBDiagnostic.class);
        diagnosticInfo.setParams(fbParams);
        if (fbParams == null) {
            return false;
        }

        String fbAppId = fbParams.getAppId();
        MRGSFacebook facebook;

        // The FACEBOOK_CLOUD platform gets FacebookCloud, which needs no app id. Every other
        // platform gets FacebookMobile, configured with the app id and the string returned by
        // show_encript_string.
        if (params.getPlatform() == MRGSPlatform.FACEBOOK_CLOUD) {
            facebook = new FacebookCloud();
        } else {
            String pasteboardApplications = MRGSDefine.show_encript_string(MRGSDefine.PASTEBOARD_ENCRYPT_APPLICATIONS);
            AppSettings settings = new AppSettings(fbAppId, pasteboardApplications);
            facebook = new FacebookMobile(settings);
        }

        // The singleton is a FacebookWrapper whose base is replaced here, so callers holding
        // MRGSFacebook.getInstance() keep the same object and see the new backend.
        FacebookWrapper fb = (FacebookWrapper) MRGSFacebook.getInstance();
        fb.setBase(facebook);

        return true;
    }

    @Override
    public String getName() {
        return MRGSModules.AUTHENTICATION_FB.moduleName;
    }

    @Override
    public String getVersion() {
        return "6.27.0";
    }

    @Override
    public String getBuild() {
        return "11422";
    }

    @Override
    public String getVersionString() {
        return getVersion() + ":" + getBuild();
    }
}
