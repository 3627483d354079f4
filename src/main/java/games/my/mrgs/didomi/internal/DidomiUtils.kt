/*
 * Helpers over the Didomi SDK: a readiness hook that logs failures instead of throwing, a
 * classifier of the user's whole choice, and a per-purpose acceptance test keyed by the purpose
 * ids below.
 */
package games.my.mrgs.didomi.internal

import games.my.mrgs.MRGSLog
import io.didomi.sdk.Didomi
import io.didomi.sdk.functionalinterfaces.DidomiCallable
import io.didomi.sdk.models.UserStatus

internal const val PURPOSE_COOKIES = "cookies"
internal const val PURPOSE_CREATE_ADS_PROFILE = "create_ads_profile"
internal const val PURPOSE_SELECT_PERSONALIZED_ADS = "select_personalized_ads"

internal fun Didomi.onSafeReady(callback: DidomiCallable) {
    try {
        onReady(callback)
    } catch (e: Exception) {
        MRGSLog.error("MRGSDidomiExt#onSafeRead failed, cause: ${e.message}", e)
    }
}

/**
 * Disabled lists are checked first, so a status with every list empty counts as ACCEPTED_ALL. One
 * disabled vendor plus any enabled item gives PARTIAL.
 */
internal fun UserStatus.checkAcceptanceLevel(): AcceptanceLevel {
    return if (purposes.consent.disabled.isEmpty()
        && purposes.legitimateInterest.disabled.isEmpty()
        && vendors.consent.disabled.isEmpty()
        && vendors.legitimateInterest.disabled.isEmpty()
    ) {
        AcceptanceLevel.ACCEPTED_ALL
    } else if (purposes.consent.enabled.isEmpty()
        && purposes.legitimateInterest.enabled.isEmpty()
        && vendors.consent.enabled.isEmpty()
        && vendors.legitimateInterest.enabled.isEmpty()
    ) {
        AcceptanceLevel.DECLINED_ALL
    } else {
        AcceptanceLevel.PARTIAL
    }
}

internal fun UserStatus.Purposes.hasAcceptedPurpose(purpose: String): Boolean {
    // A purpose needs explicit consent and must not be refused under legitimate interest.
    return purpose in consent.enabled && purpose !in legitimateInterest.disabled
}
