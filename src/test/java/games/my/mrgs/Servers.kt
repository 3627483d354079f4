/*
 * Test helpers shared by the module tests: they start the service against an SdkServer, drain the
 * background executor, and read what AppsFlyer logged or what the server received. flush runs
 * three empty tasks in turn; each waits for everything queued before it, so chains of work queued
 * by earlier work are drained up to three deep.
 */
package games.my.mrgs

import games.my.mrgs.internal.MRGServiceImpl
import games.my.mrgs.server.SdkServer
import games.my.mrgs.utils.MRGSThreadUtil
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

/**
 * Starts the service against the stand-in server, as the game does, and waits for its start-up.
 */
fun startService(server: SdkServer, vararg params: MRGSModuleParams, platform: MRGSPlatform = MRGSPlatform.ANDROID): MRGServiceImpl {
    // Every start uses app id app1; AnalyticsTest calls this twice in one test to start again with
    // other params.
    val serviceParams = MRGServiceParams("app1", platform)
    serviceParams.serverUrl = server.url
    MRGService.service(RuntimeEnvironment.getApplication(), serviceParams, *params)
    // Drains start's config and online requests plus anything their answers queue, so tests see a
    // loaded config.
    flush()
    return MRGService.getInstance() as MRGServiceImpl
}

/**
 * Waits until the SDK's background thread has run its tasks and those that they queued.
 */
fun flush() = repeat(3) { MRGSThreadUtil.getExecutor().submit {}.get() }

/**
 * Messages only, in the order ShadowLog recorded them.
 */
fun appsFlyerLog(): List<String> = ShadowLog.getLogsForTag("AppsFlyer").map { it.msg }

/**
 * Each matching transfer's data object, skipping the action wrapper.
 */
fun SdkServer.received(action: String): List<JSONObject> =
    transfers.filter { it.getString("action") == action }.map { it.getJSONObject("data") }
