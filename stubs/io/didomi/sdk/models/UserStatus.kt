// Stand-in for the Didomi consent SDK, which this build cannot have: the user's consent by purpose
// and vendor, each as the enabled and disabled ids.
package io.didomi.sdk.models

class UserStatus(val purposes: Purposes, val vendors: Vendors) {

    class Ids(val enabled: Set<String>, val disabled: Set<String>)

    class Purposes(val consent: Ids, val legitimateInterest: Ids)

    class Vendors(val consent: Ids, val legitimateInterest: Ids)

    override fun toString(): String =
        "UserStatus(purposes enabled=${purposes.consent.enabled}, disabled=${purposes.consent.disabled})"
}
