/*
 * Checks that starting the service puts the Facebook implementation that matches the platform into
 * the FacebookWrapper singleton. FACEBOOK_CLOUD gives the cloud implementation. Otherwise the
 * mobile one is installed, set up with the params' app id. No Facebook params means nothing is
 * installed. All three starts reuse one local server, which is closed after the test.
 */
package games.my.mrgs.authentication.facebook.internal

import games.my.mrgs.MRGSPlatform
import games.my.mrgs.authentication.facebook.MRGSFacebook
import games.my.mrgs.authentication.facebook.MRGSFacebookAuthParams
import games.my.mrgs.authentication.facebook.internal.cloud.FacebookCloud
import games.my.mrgs.authentication.facebook.internal.mobile.FacebookMobile
import games.my.mrgs.server.SdkServer
import games.my.mrgs.startService
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FacebookModuleTest {

    private val server = SdkServer(JSONObject())

    @After
    fun stopServer() = server.close()

    @Test
    fun moduleInstallsTheImplementationOfThePlatform() {
        // The wrapper is fetched once, before any start, so every later check also proves that
        // each start swaps the base inside this same instance.
        val wrapper = MRGSFacebook.getInstance() as FacebookWrapper
        startService(server, MRGSFacebookAuthParams("fb-app"), platform = MRGSPlatform.FACEBOOK_CLOUD)
        assertTrue(wrapper.base is FacebookCloud)

        startService(server, MRGSFacebookAuthParams("fb-app"))
        assertEquals("fb-app", (wrapper.base as FacebookMobile).settings.appId)

        // The base is cleared first, so the null below shows that a start without Facebook params
        // installs nothing, rather than that the mobile base from the previous start simply
        // stayed.
        wrapper.setBase(null)
        startService(server)
        assertNull(wrapper.base)
    }
}
