// Stand-in for the Didomi consent SDK, which this build cannot have.
package io.didomi.sdk.functionalinterfaces

import io.didomi.sdk.events.ConsentChangedEvent
import io.didomi.sdk.events.ErrorEvent
import io.didomi.sdk.events.NoticeClickMoreInfoEvent
import io.didomi.sdk.events.ShowNoticeEvent
import io.didomi.sdk.events.ShowPreferencesEvent

fun interface DidomiCallable {
    fun call()
}

/**
 * The real listener has many more events than these five.
 */
interface DidomiEventListener {
    fun showNotice(event: ShowNoticeEvent) {}
    fun showPreferences(event: ShowPreferencesEvent) {}
    fun noticeClickMoreInfo(event: NoticeClickMoreInfoEvent) {}
    fun consentChanged(event: ConsentChangedEvent) {}
    fun error(event: ErrorEvent) {}
}
