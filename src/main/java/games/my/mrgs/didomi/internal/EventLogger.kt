/*
 * Turns Didomi UI and consent events into numeric metrics under one group. Events that arrive
 * before onStart are held in a list guarded by its own lock. onStart sets the flag under that lock
 * and then drains the list on a background executor. After that, events go straight to
 * MRGSMetrics.
 */
package games.my.mrgs.didomi.internal

import games.my.mrgs.MRGSMetrics
import games.my.mrgs.utils.MRGSThreadUtil
import io.didomi.sdk.Didomi
import io.didomi.sdk.events.ConsentChangedEvent
import io.didomi.sdk.events.EventListener
import io.didomi.sdk.events.NoticeClickMoreInfoEvent
import io.didomi.sdk.events.ShowNoticeEvent
import io.didomi.sdk.events.ShowPreferencesEvent

internal class EventLogger(private val didomi: Didomi) : EventListener() {

    // Events collected before onStart() are buffered here and sent afterwards.
    private val unsentEvents = ArrayList<Int>()

    @Volatile
    private var canSendEventsImmediately = false

    override fun showNotice(event: ShowNoticeEvent) {
        onSendEvent(SHOW_NOTICE)
    }

    override fun showPreferences(event: ShowPreferencesEvent) {
        // When preferences open without a visible notice, both the notice-shown and full-notice
        // metrics are sent, so a direct preferences screen still counts as a notice view.
        if (!didomi.isNoticeVisible) {
            onSendEvent(SHOW_NOTICE)
            onSendEvent(SHOW_FULL_NOTICE)
        }
    }

    override fun noticeClickMoreInfo(event: NoticeClickMoreInfoEvent) {
        onSendEvent(OPEN_PREFERENCES)
    }

    override fun consentChanged(event: ConsentChangedEvent) {
        onSendEvent(CHOICE_FROM_NOTICE)

        val userStatus = didomi.userStatus
        // Exactly one of the three level metrics follows every CHOICE_FROM_NOTICE. For example,
        // cookies enabled but select_personalized_ads disabled gives PURPOSE_ACCEPTED plus
        // COOKIES_ACCEPTED.
        when (userStatus.checkAcceptanceLevel()) {
            AcceptanceLevel.ACCEPTED_ALL -> onSendEvent(ACCEPT_ALL)
            AcceptanceLevel.DECLINED_ALL -> onSendEvent(REJECT_ALL)
            AcceptanceLevel.PARTIAL -> onSendEvent(PURPOSE_ACCEPTED)
        }

        if (userStatus.purposes.hasAcceptedPurpose(PURPOSE_COOKIES))
            onSendEvent(COOKIES_ACCEPTED)
        if (userStatus.purposes.hasAcceptedPurpose(PURPOSE_CREATE_ADS_PROFILE))
            onSendEvent(CREATE_ADS_PROFILE_ACCEPTED)
        if (userStatus.purposes.hasAcceptedPurpose(PURPOSE_SELECT_PERSONALIZED_ADS))
            onSendEvent(SELECT_PERSONALIZED_ADS_ACCEPTED)
    }

    private fun onSendEvent(action: Int) {
        // The volatile read lets the common case skip the lock once onStart has run.
        if (canSendEventsImmediately) {
            MRGSMetrics.addMetric(GROUP, action)
        } else {
            synchronized(unsentEvents) {
                // onStart may have flushed the buffer since the check above.
                if (canSendEventsImmediately) MRGSMetrics.addMetric(GROUP, action) else unsentEvents.add(action)
            }
        }
    }

    fun onStart() {
        synchronized(unsentEvents) {
            // Setting the flag inside the lock means no event can be added to the buffer after the
            // drain below is scheduled.
            canSendEventsImmediately = true
        }
        resendEvent()
    }

    private fun resendEvent() {
        if (unsentEvents.isNotEmpty()) {
            MRGSThreadUtil.getExecutor().submit {
                synchronized(unsentEvents) {
                    // Buffered actions are sent in arrival order, and the list is cleared under
                    // the same lock.
                    for (number in unsentEvents) {
                        MRGSMetrics.addMetric(GROUP, number)
                    }
                    unsentEvents.clear()
                }
            }
        }
    }

    companion object {
        private const val GROUP = -20

        private const val SHOW_NOTICE = 0
        private const val CHOICE_FROM_NOTICE = 1
        private const val ACCEPT_ALL = 2
        private const val REJECT_ALL = 3
        private const val PURPOSE_ACCEPTED = 4
        private const val OPEN_PREFERENCES = 5
        private const val COOKIES_ACCEPTED = 6
        private const val CREATE_ADS_PROFILE_ACCEPTED = 7
        private const val SELECT_PERSONALIZED_ADS_ACCEPTED = 8
        private const val SHOW_FULL_NOTICE = 9
    }
}
