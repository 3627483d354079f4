// Stand-in for the Didomi consent SDK, which this build cannot have: its events.
package io.didomi.sdk.events

import io.didomi.sdk.functionalinterfaces.DidomiEventListener

open class EventListener : DidomiEventListener

class ShowNoticeEvent

/**
 * view: the preferences screen shown, or null for the first one.
 */
class ShowPreferencesEvent(val view: String?)

class NoticeClickMoreInfoEvent

class ConsentChangedEvent

class ErrorEvent(val errorMessage: String)
