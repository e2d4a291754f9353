/*
 * Converts a Gregorian date or a Julian Day Number into Myanmar calendar fields. info turns the
 * date into a day number with g2jdn and passes it to infoJ. infoJ finds the Myanmar year and asks
 * calMy for that year's type and a reference day. It then splits the remaining days into a month
 * and a moon day. calMy calls calWatat for each year it looks at, and calWatat takes its era
 * constants from myConst.
 */
package com.allaren.app

import kotlin.math.floor

/**
 * Myanmar calendar engine.
 * Pure Kotlin — no platform deps.
 */
object MmCal {

    // ── constants ───────────────────────────────────────────────────
    private const val MO = 1954168.050623    // Year-zero origin (Julian Day)
    private const val LM = 29.53058794607172 // Lunar month length
    private const val SY = 365.2587564814815 // Solar year length

    // ── public model ────────────────────────────────────────────────
    data class Info(
        val my: Int,        // Myanmar year
        val mm: Int,        // Myanmar month number
        val md: Int,        // Moon day
        val myt: Int,       // Myanmar year type (regular/little/big)
        val mml: Int,       // Myanmar month length (29 or 30)
        val mp: Int,        // Moon phase
        val mf: Int,        // Myanmar fortnightly day count (1-15)
        val sabbath: Int    // 0 regular, 1 sabbath, 2 sabbath eve
    )

    // ── helpers ─────────────────────────────────────────────────────
    private class Const(val EI: Double, val WO: Double, val NM: Double, val EW: Int)
    /**
     * Holds one year's full-moon day and its watat flag (1 or 0), as returned by calWatat.
     */
    private class Watat(val fm: Double, val watat: Int)
    /**
     * Holds the year type (0 for common, 1 or 2 for watat), the reference day that infoJ counts
     * from, and the full-moon day.
     */
    private class Yr(val myt: Double, val tg1: Double, val fm: Double)

    /**
     * Chooses constants by era threshold (1312, 1217, or earlier). It then applies only the first
     * matching per-year WO adjustment. EW is set to 1 when the year is in that era's flip list;
     * for example, year 1377 gets WO = -0.5 + 1.0 = 0.5.
     */
    private fun myConst(my: Double): Const {
        val ei: Double; var wo: Double; val nm: Double
        val m2: Array<DoubleArray>; val m3: DoubleArray
        when {
            my >= 1312.0 -> {
                ei = 3.0; wo = -0.5; nm = 8.0
                m2 = arrayOf(doubleArrayOf(1377.0, 1.0))
                m3 = doubleArrayOf(1344.0, 1345.0)
            }
            my >= 1217.0 -> {
                ei = 2.0; wo = -1.0; nm = 4.0
                m2 = arrayOf(doubleArrayOf(1234.0, 1.0), doubleArrayOf(1261.0, -1.0))
                m3 = doubleArrayOf(1263.0, 1264.0)
            }
            else -> {
                ei = 1.3; wo = -0.85; nm = -1.0
                m2 = arrayOf(
                    doubleArrayOf(1120.0, 1.0), doubleArrayOf(1126.0, -1.0), doubleArrayOf(1150.0, 1.0),
                    doubleArrayOf(1172.0, -1.0), doubleArrayOf(1207.0, 1.0)
                )
                m3 = doubleArrayOf(1201.0, 1202.0)
            }
        }
        // Per-year offset corrections (year, adjustment)
        for (pair in m2) {
            if (pair[0] == my) {
                wo += pair[1]
                break
            }
        }
        // Years whose watat status is flipped
        val ew = if (m3.any { it == my }) 1 else 0
        return Const(ei, wo, nm, ew)
    }

    private fun calWatat(my: Double): Watat {
        val c = myConst(my)
        val nm = 12.0
        // 0.9076417607184055 = SY / 12 - LM (excess of a solar month over a lunar month)
        val wd = (nm - c.NM) * 0.9076417607184055
        var lm = ((my + 3739) * SY) % LM
        if (lm < wd) lm += LM
        val ei: Int
        var pd = 132.88764575732273
        // fm uses pd's first value, and the EI branch below overwrites pd, so this line must stay
        // above that branch.
        val fm = Math.round(my * SY + MO - lm + pd + c.WO).toDouble()
        val ld = LM - c.NM * 0.9076417607184055
        if (c.EI >= 2.0) {
            ei = if (lm >= ld) 1 else 0
        } else {
            val a = 19.0; val d = 7.0; val p = 2.0
            pd = (d * my + p) % a
            if (pd < 0) pd += a
            ei = floor(pd / nm).toInt()
        }
        // Using xor with EW from myConst flips the computed watat status for the listed years.
        val ed = c.EW xor ei
        return Watat(fm, ed)
    }

    private fun calMy(my: Double): Yr {
        val d = 354.0
        val wt = calWatat(my)
        var myt = wt.watat.toDouble()
        // Search back (at most 3 years) for the previous watat year
        var nd = 0.0
        var prev: Watat
        // If none of the previous three years is watat, the loop stops with nd = 3, and prev is
        // the year three back.
        do {
            nd += 1.0
            prev = calWatat(my - nd)
        } while (prev.watat == 0 && nd < 3.0)
        val fm: Double
        if (myt == 0.0) {
            fm = prev.fm + d * nd
        } else {
            // The gap between the two full moons, taken modulo 354 and divided by 31, gives the
            // type. A gap of 384 days gives 30 / 31 = 0, so type 1; a gap of 385 gives 31 / 31 =
            // 1, so type 2.
            myt = floor((wt.fm - prev.fm) % d / 31) + 1
            fm = wt.fm
        }
        return Yr(myt = myt, tg1 = prev.fm + d * nd - 102, fm = fm)
    }

    /** Myanmar month length. */
    fun mml(mm: Int, myt: Int): Int {
        // Odd months get 29 days and even months get 30. Month 3 gains myt / 2, which is 1 only
        // for type 2, so mml(3, 2) = 29 + 1 = 30.
        var mml = 30 - mm % 2
        if (mm == 3) mml += myt / 2
        return mml
    }

    /** Gregorian (y, m 1-12, d) → Julian Day Number */
    fun g2jdn(y0: Int, m0: Int, d: Int): Long {
        // Example: 2000-01-01 gives a = 1, yy = 6799, mm = 10 and JDN 2451545.
        val a = floor((14 - m0) / 12.0)
        val yy = y0 + 4800 - a
        val mm = m0 + 12 * a - 3
        val jdn = d + floor((153 * mm + 2) / 5.0) + 365 * yy +
                floor(yy / 4.0) - floor(yy / 100.0) + floor(yy / 400.0) - 32045
        return jdn.toLong()
    }

    /** Main conversion: Julian Day → Myanmar date info. */
    fun infoJ(jdn0: Long): Info {
        val jdn = jdn0.toDouble()
        val myL = floor((jdn - 0.5 - MO) / SY)
        val myo = calMy(myL)
        var delta = jdn - myo.tg1 + 1
        val mlip = floor(myo.myt / 2)
        // 1 for a common year, 0 for a watat year
        val common = floor(1.0 / (myo.myt + 1))
        // The year length is 354 days for a common year, 384 for type 1, and 385 for type 2, where
        // mlip is 1.
        val tg = 354 + (1 - common) * 30 + mlip
        // mc counts the whole years of length tg between tg1 and the date. delta is then cut down
        // to a day within the current year, and mc adds 12 to the month number for each skipped
        // year.
        val mc = floor((delta - 1) / tg)
        delta -= tg * mc
        val mcy = floor((423 + delta) / 512)
        val ml = floor((delta - mlip * mcy + mcy * common * 30 + 29.26) / 29.544)
        val mh = floor((ml + 12) / 16)
        val mt2 = floor((11 + ml) / 16)
        val md = (delta - floor(29.544 * ml - 29.26) - mlip * mh + common * mt2 * 30).toInt()
        val mm = (ml + (mt2 * 3 - mh * 4 + 12 * mc)).toInt()

        val myt = myo.myt.toInt()
        val mml = mml(mm, myt)
        // md 1 to 14 gives 0, md 15 gives 1, md 16 up to mml - 1 gives 2, and md equal to mml
        // gives 3; for example, md 29 with mml 29 gives 1 + 1 + 1.
        val mpy = (md + 1) / 16 + md / 16 + md / mml
        // Waning days fold onto 1 to 15, so md 20 gives 20 - 15 = 5, while md 1 to 15 stay
        // unchanged.
        val mf = md - (md / 16) * 15
        // Comparing with mml makes the month's last day a sabbath whether it is day 29 or day 30,
        // and the day before it the eve.
        val mysi = md == 8 || md == 15 || md == 23 || md == mml
        val myki = md == 7 || md == 14 || md == 22 || md == mml - 1
        val sabbath = if (mysi) 1 else if (myki) 2 else 0

        return Info(
            my = myL.toInt(),
            mm = mm,
            md = md,
            myt = myt,
            mml = mml,
            mp = mpy,
            mf = mf,
            sabbath = sabbath
        )
    }

    /**
     * Takes the month as 1 to 12, as g2jdn expects.
     */
    fun info(y: Int, m: Int, d: Int): Info = infoJ(g2jdn(y, m, d))
}
