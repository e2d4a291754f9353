/*
 * Drives SoundGate with explicit millisecond clocks, so each case pins an exact boundary without
 * waiting. The gate lets only one of chime, pomodoro and alarm sound at a time. After a sound
 * ends, the others stay held for one more second, and a flag older than its time limit stops
 * blocking.
 */
package com.allaren.app

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

class SoundGateTest {
    @Before fun reset() = SoundGate.resetForTest()

    @Test fun chimePomodoroAndAlarmNeverOverlap() {
        assertTrue(SoundGate.tryBeginChime(1_000))
        assertFalse(SoundGate.tryBeginPomo(2_000, false))
        assertFalse(SoundGate.tryBeginAlarm(2_000, false))
        assertFalse(SoundGate.tryBeginChime(2_000))
        SoundGate.endChime(3_000)
        assertFalse(SoundGate.tryBeginPomo(3_500, false))   // inside the 1 s tail
        assertTrue(SoundGate.tryBeginAlarm(4_000, false))
        assertTrue(SoundGate.alarmSounding(5_000))
        assertFalse(SoundGate.tryBeginChime(5_000))
        SoundGate.endAlarm(6_000)
        // endAlarm at 6000 holds chimes until 7000, the same 1 s tail.
        assertFalse(SoundGate.tryBeginChime(6_500))
        assertTrue(SoundGate.tryBeginChime(7_000))
    }

    @Test fun staleFlagsStopBlocking() {
        assertTrue(SoundGate.tryBeginChime(1_000))
        // A chime begun at 1000 blocks alarms until 301000, 300 s later; the alarm begun then
        // holds chimes for 660 s more, until 961000.
        assertFalse(SoundGate.tryBeginAlarm(300_999, false))
        assertTrue(SoundGate.tryBeginAlarm(301_000, false))
        assertFalse(SoundGate.tryBeginChime(961_000 - 1))
        assertTrue(SoundGate.tryBeginChime(961_000))
    }

    @Test fun claimsGraceAndWaitingChimes() {
        SoundGate.chimeClaimed(1_000)
        // A claim at 1000 makes the others busy at 5000 but no longer at 11000.
        assertFalse(SoundGate.tryBeginAlarm(5_000, false))
        assertTrue(SoundGate.othersBusy(5_000, false))
        assertFalse(SoundGate.othersBusy(11_000, false))
        assertFalse(SoundGate.tryBeginAlarm(11_000, true))   // slot grace
        SoundGate.newWaitTicket()
        val now = System.currentTimeMillis()
        assertFalse(SoundGate.tryBeginPomo(now, false))      // a waiting chime holds pomodoro back
        // A waiting ticket no longer holds pomodoro back 12 minutes later.
        assertTrue(SoundGate.tryBeginPomo(now + 12 * 60_000L, false))
    }

    @Test fun newerTicketSupersedesWaiter() {
        assertTrue(SoundGate.tryBeginChime())
        val old = SoundGate.newWaitTicket()
        var result: Boolean? = null
        // The waiter blocks because a chime is active; issuing a newer ticket makes it give up
        // with false instead of waiting on.
        val waiter = Thread { result = SoundGate.awaitChimeTurn(old) }.apply { start() }
        Thread.sleep(100)
        val fresh = SoundGate.newWaitTicket()
        waiter.join(2_000)
        assertEquals(false, result)
        assertFalse(SoundGate.isCurrentTicket(old))
        SoundGate.endChime()
        assertTrue(SoundGate.awaitChimeTurn(fresh))
    }

    @Test fun slotGraceWindow() {
        // With the slot at 60000 and the next at 120000, grace holds just after the slot and just
        // before the next one; a fourth argument equal to that slot turns it off.
        assertTrue(SoundGate.slotGraceActive(63_000, 60_000, 120_000, 0))
        assertFalse(SoundGate.slotGraceActive(63_000, 60_000, 120_000, 60_000))
        assertFalse(SoundGate.slotGraceActive(65_000, 60_000, 120_000, 0))
        assertTrue(SoundGate.slotGraceActive(118_800, 60_000, 120_000, 0))
        assertFalse(SoundGate.slotGraceActive(118_800, 60_000, 120_000, 120_000))
    }
}
