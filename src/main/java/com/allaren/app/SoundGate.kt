/*
 * Lets only one of chimes, pomodoro sounds and alarms play at a time, using timestamps guarded by
 * one lock. A chime may first reserve with chimeClaimed. It then takes a ticket from newWaitTicket
 * and loops in awaitChimeTurn, which retries tryBeginChime until it succeeds, a newer ticket
 * replaces it, or the thread is interrupted. The chime is released through endChime, or through
 * chimeAbandoned if it gave up. Pomodoro and alarm callers use tryBeginPomo or tryBeginAlarm and
 * end with endChime or endAlarm, whose notifyAll wakes waiters. Flags past their stale limits stop
 * blocking, so a missed end call does not silence sound forever.
 */
package com.allaren.app

/**
 * Keeps chimes and pomodoro alarms from sounding over each other.
 * All state is guarded by [lock].
 */
object SoundGate {
    const val CHIME_STALE_MS = 300_000L  // an older chime flag is treated as leaked
    const val ALARM_STALE_MS = 660_000L  // an older alarm flag is treated as leaked
    const val GAP_MS = 1_000L            // new sound must not start inside another's tail

    /** Grace window after a slot boundary. */
    const val BOUNDARY_GRACE_MS = 5_000L

    /** A chime claim older than this no longer blocks other sounds. */
    const val CLAIM_STALE_MS = 10_000L

    private val lock = Object()
    private var chimeSince = 0L
    private var chimeEndedAt = 0L
    private var chimeClaimedAt = 0L   // chime reserved, not yet sounding
    private var chimeWaitingSince = 0L // set when a chime starts waiting for its turn
    private var waitGen = 0L    // a newer wait ticket supersedes older waiters
    private var alarmSince = 0L
    private var alarmEndedAt = 0L

    /**
     * The limit is exclusive: with chimeSince = 1_000 and now = 301_000 the difference is 300_000,
     * so the chime no longer counts as active.
     */
    private fun chimeActive(now: Long) = chimeSince > 0 && now - chimeSince < CHIME_STALE_MS
    private fun alarmActive(now: Long) = alarmSince > 0 && now - alarmSince < ALARM_STALE_MS

    /** Marks a chime as reserved but not yet sounding. */
    fun chimeClaimed(now: Long = System.currentTimeMillis()) = synchronized(lock) {
        chimeClaimedAt = now
    }

    /** Starts a new wait generation, superseding any older waiter. */
    fun newWaitTicket(): Long = synchronized(lock) {
        // notifyAll wakes any older waiter in awaitChimeTurn, so it sees that its ticket is no
        // longer waitGen and returns false without waiting out its timeout.
        waitGen++
        chimeWaitingSince = System.currentTimeMillis()
        lock.notifyAll()
        waitGen
    }

    fun isCurrentTicket(t: Long) = synchronized(lock) { t == waitGen }

    /** Begins a chime when no alarm is active or just ended and no chime is active. */
    fun tryBeginChime(now: Long = System.currentTimeMillis()): Boolean = synchronized(lock) {
        // A chime yields only to an alarm, the alarm's 1 s tail and another chime. It ignores slot
        // grace, claims, waiting marks and chimeEndedAt.
        if (alarmActive(now) || (alarmEndedAt > 0 && now - alarmEndedAt < GAP_MS) ||
            chimeActive(now)
        ) return@synchronized false
        // Once the chime is sounding, its claim and waiting marks are cleared so they stop
        // blocking pomodoro and alarm starts.
        chimeSince = now
        chimeClaimedAt = 0L
        chimeWaitingSince = 0L
        true
    }

    /** Waits until the chime can begin; gives up once a newer ticket is issued or on interrupt. */
    fun awaitChimeTurn(ticket: Long): Boolean = synchronized(lock) {
        // The bounded 250 ms wait releases the lock and re-checks. This lets stale limits and the
        // 1 s gap expire even when no notifyAll arrives.
        while (ticket == waitGen) {
            if (tryBeginChime()) return@synchronized true
            try {
                lock.wait(250L)
            } catch (e: InterruptedException) {
                // An interrupted waiter keeps its claim and waiting marks; chimeAbandoned clears
                // them.
                return@synchronized false
            }
        }
        false
    }

    /** Releases the claim and wait mark of a chime that gave up. */
    fun chimeAbandoned() = synchronized(lock) {
        chimeClaimedAt = 0L
        chimeWaitingSince = 0L
        lock.notifyAll()
    }

    /** Takes the floor for a pomodoro sound unless anything else is busy
     *  or the slot grace window is active. */
    fun tryBeginPomo(now: Long, slotGrace: Boolean): Boolean = synchronized(lock) {
        // A chime waiting for up to 12 minutes blocks pomodoro sounds: waiting since T, a request
        // at T+11 min is refused, while one at T+12 min passes if nothing else is busy.
        if (slotGrace || alarmActive(now) || (alarmEndedAt > 0 && now - alarmEndedAt < GAP_MS) ||
            chimeActive(now) || (chimeEndedAt > 0 && now - chimeEndedAt < GAP_MS) ||
            (chimeClaimedAt > 0 && now - chimeClaimedAt < CLAIM_STALE_MS) ||
            // A chime still waiting for its turn counts too, unless the wait is stale.
            (chimeWaitingSince > 0 && now - chimeWaitingSince < 12 * 60_000L)
        ) return@synchronized false
        // The pomodoro sound is recorded in chimeSince, so it blocks chimes and alarms like a
        // chime and is cleared by endChime.
        chimeSince = now; true
    }

    /** Same checks as [tryBeginPomo] without taking the floor. */
    fun othersBusy(now: Long, slotGrace: Boolean) = synchronized(lock) {
        // These conditions must stay identical to those in tryBeginPomo so that a check here
        // predicts whether that call will succeed.
        slotGrace || alarmActive(now) ||
            (alarmEndedAt > 0 && now - alarmEndedAt < GAP_MS) ||
            chimeActive(now) ||
            (chimeEndedAt > 0 && now - chimeEndedAt < GAP_MS) ||
            (chimeClaimedAt > 0 && now - chimeClaimedAt < CLAIM_STALE_MS) ||
            (chimeWaitingSince > 0 && now - chimeWaitingSince < 12 * 60_000L)
    }

    fun endChime(now: Long = System.currentTimeMillis()) = synchronized(lock) {
        // The end time is stamped only when a sound was recorded, so a repeated endChime does not
        // restart the 1 s gap.
        if (chimeSince > 0) chimeEndedAt = now
        chimeSince = 0L
        lock.notifyAll()
    }

    fun tryBeginAlarm(now: Long, slotGrace: Boolean): Boolean = synchronized(lock) {
        // Unlike a pomodoro sound, an alarm is not held back by a waiting chime or a running
        // alarm; in the latter case alarmSince simply moves to now.
        if (chimeActive(now) || (chimeEndedAt > 0 && now - chimeEndedAt < GAP_MS) ||
            (chimeClaimedAt > 0 && now - chimeClaimedAt < CLAIM_STALE_MS) || slotGrace
        ) return@synchronized false
        alarmSince = now; true
    }

    /** Whether an alarm is currently sounding. */
    fun alarmSounding(now: Long = System.currentTimeMillis()) =
        synchronized(lock) { alarmActive(now) }

    fun endAlarm(now: Long = System.currentTimeMillis()) = synchronized(lock) {
        if (alarmSince > 0) alarmEndedAt = now
        alarmSince = 0L
        lock.notifyAll()
    }

    fun resetForTest() = synchronized(lock) {
        chimeSince = 0L; chimeEndedAt = 0L; chimeClaimedAt = 0L
        alarmSince = 0L; alarmEndedAt = 0L; waitGen = 0L; chimeWaitingSince = 0L
    }

    /**
     * True when [now] is within [BOUNDARY_GRACE_MS] after the [latest]
     * boundary, or within 1.5 s before the [next] one, and that boundary
     * is not [lastClaimed].
     */
    fun slotGraceActive(
        now: Long,
        latest: Long,
        next: Long,
        lastClaimed: Long,
    ): Boolean {
        val afterPast = now - latest
        // now before latest gives a negative value and fails the check. With latest = 60_000 and
        // now = 63_000, afterPast is 3_000, under 5_000, so this returns true unless that boundary
        // was already claimed.
        if (0 <= afterPast && afterPast < BOUNDARY_GRACE_MS && lastClaimed != latest) {
            return true
        }
        val beforeNext = next - now
        // With next = 120_000 and now = 118_800, beforeNext is 1_200, under 1_500, so grace
        // applies.
        if (0 <= beforeNext && beforeNext < 1_500L && lastClaimed != next) {
            return true
        }
        return false
    }
}
