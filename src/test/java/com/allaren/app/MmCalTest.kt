package com.allaren.app

import org.junit.Assert.assertEquals
import org.junit.Test

class MmCalTest {
    @Test fun kasonFullMoon2024() {
        // Buddha day of 2024 (Kason full moon), Myanmar year 1386.
        assertEquals(2451545L, MmCal.g2jdn(2000, 1, 1))
        val i = MmCal.info(2024, 5, 22)
        assertEquals(listOf(1386, 2, 15, 1, 15, 1), listOf(i.my, i.mm, i.md, i.mp, i.mf, i.sabbath))
        assertEquals(i, MmCal.infoJ(MmCal.g2jdn(2024, 5, 22)))
    }

    @Test fun monthDaysPhasesAndSabbaths() {
        // Walk a whole lunar month from the day after the Kason full moon.
        val start = MmCal.g2jdn(2024, 5, 23)
        val first = MmCal.infoJ(start)
        assertEquals(16, first.md)
        assertEquals(1, first.mf)   // waning days fold onto 1..15
        assertEquals(2, first.mp)
        var j = start
        while (MmCal.infoJ(j).md != first.mml) j++
        val last = MmCal.infoJ(j)
        assertEquals(3, last.mp)        // new moon on the month's last day
        assertEquals(1, last.sabbath)
        assertEquals(2, MmCal.infoJ(j - 1).sabbath)   // its eve
        val next = MmCal.infoJ(j + 1)
        assertEquals(listOf(3, 1, 0, 0), listOf(next.mm, next.md, next.mp, next.sabbath))
        assertEquals(1, MmCal.infoJ(j + 8).sabbath)   // 8th waxing day
        assertEquals(2, MmCal.infoJ(j + 7).sabbath)
    }

    @Test fun monthLengths() {
        assertEquals(29, MmCal.mml(1, 0))
        assertEquals(30, MmCal.mml(2, 0))
        assertEquals(29, MmCal.mml(3, 1))
        assertEquals(30, MmCal.mml(3, 2))   // Nayon gains a day in a big watat year
    }
}
