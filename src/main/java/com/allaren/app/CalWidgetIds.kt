/*
 * Holds fixed tables of calendar widget view ids so views can be reached by position in a loop
 * instead of one name at a time. The week tables have seven entries each, and the month grid
 * tables have forty-two, which is six rows of seven, plus six row ids. Tables that describe the
 * same set of views are parallel: the entry at one index in each belongs to the same slot, as
 * their matching suffix numbers show.
 */
package com.allaren.app

/** View ids of the calendar widget layouts, grouped per cell, row and pill. */
object CalWidgetIds {
    /**
     * wkCell, wkWd, wkNum and wkPh each hold seven ids with suffixes 0 to 6, so one day index from
     * 0 to 6 picks the matching entry in all four; keep them the same length.
     */
    val wkCell = intArrayOf(R.id.ww_c0, R.id.ww_c1, R.id.ww_c2, R.id.ww_c3, R.id.ww_c4, R.id.ww_c5, R.id.ww_c6)
    val wkWd = intArrayOf(R.id.ww_w0, R.id.ww_w1, R.id.ww_w2, R.id.ww_w3, R.id.ww_w4, R.id.ww_w5, R.id.ww_w6)
    val wkNum = intArrayOf(R.id.ww_n0, R.id.ww_n1, R.id.ww_n2, R.id.ww_n3, R.id.ww_n4, R.id.ww_n5, R.id.ww_n6)
    val wkPh = intArrayOf(R.id.ww_p0, R.id.ww_p1, R.id.ww_p2, R.id.ww_p3, R.id.ww_p4, R.id.ww_p5, R.id.ww_p6)
    /**
     * moWd has seven ids, one per column of the month grid, while moRow has six, one per row.
     */
    val moWd = intArrayOf(R.id.wm_w0, R.id.wm_w1, R.id.wm_w2, R.id.wm_w3, R.id.wm_w4, R.id.wm_w5, R.id.wm_w6)
    val moRow = intArrayOf(R.id.wm_r0, R.id.wm_r1, R.id.wm_r2, R.id.wm_r3, R.id.wm_r4, R.id.wm_r5)
    /**
     * The grid tables from moCell through moMoonImg each hold 42 ids with suffixes 0 to 41; index
     * 9, for example, picks wm_c9, wm_n9, wm_p9, wm_e9, wm_m9 and wm_mi9. Adding or dropping an id
     * in one table without the others puts every later slot out of step.
     */
    val moCell = intArrayOf(
        R.id.wm_c0, R.id.wm_c1, R.id.wm_c2, R.id.wm_c3, R.id.wm_c4, R.id.wm_c5, R.id.wm_c6,
        R.id.wm_c7, R.id.wm_c8, R.id.wm_c9, R.id.wm_c10, R.id.wm_c11, R.id.wm_c12, R.id.wm_c13,
        R.id.wm_c14, R.id.wm_c15, R.id.wm_c16, R.id.wm_c17, R.id.wm_c18, R.id.wm_c19, R.id.wm_c20,
        R.id.wm_c21, R.id.wm_c22, R.id.wm_c23, R.id.wm_c24, R.id.wm_c25, R.id.wm_c26, R.id.wm_c27,
        R.id.wm_c28, R.id.wm_c29, R.id.wm_c30, R.id.wm_c31, R.id.wm_c32, R.id.wm_c33, R.id.wm_c34,
        R.id.wm_c35, R.id.wm_c36, R.id.wm_c37, R.id.wm_c38, R.id.wm_c39, R.id.wm_c40, R.id.wm_c41)
    val moNum = intArrayOf(
        R.id.wm_n0, R.id.wm_n1, R.id.wm_n2, R.id.wm_n3, R.id.wm_n4, R.id.wm_n5, R.id.wm_n6,
        R.id.wm_n7, R.id.wm_n8, R.id.wm_n9, R.id.wm_n10, R.id.wm_n11, R.id.wm_n12, R.id.wm_n13,
        R.id.wm_n14, R.id.wm_n15, R.id.wm_n16, R.id.wm_n17, R.id.wm_n18, R.id.wm_n19, R.id.wm_n20,
        R.id.wm_n21, R.id.wm_n22, R.id.wm_n23, R.id.wm_n24, R.id.wm_n25, R.id.wm_n26, R.id.wm_n27,
        R.id.wm_n28, R.id.wm_n29, R.id.wm_n30, R.id.wm_n31, R.id.wm_n32, R.id.wm_n33, R.id.wm_n34,
        R.id.wm_n35, R.id.wm_n36, R.id.wm_n37, R.id.wm_n38, R.id.wm_n39, R.id.wm_n40, R.id.wm_n41)
    val moPh = intArrayOf(
        R.id.wm_p0, R.id.wm_p1, R.id.wm_p2, R.id.wm_p3, R.id.wm_p4, R.id.wm_p5, R.id.wm_p6,
        R.id.wm_p7, R.id.wm_p8, R.id.wm_p9, R.id.wm_p10, R.id.wm_p11, R.id.wm_p12, R.id.wm_p13,
        R.id.wm_p14, R.id.wm_p15, R.id.wm_p16, R.id.wm_p17, R.id.wm_p18, R.id.wm_p19, R.id.wm_p20,
        R.id.wm_p21, R.id.wm_p22, R.id.wm_p23, R.id.wm_p24, R.id.wm_p25, R.id.wm_p26, R.id.wm_p27,
        R.id.wm_p28, R.id.wm_p29, R.id.wm_p30, R.id.wm_p31, R.id.wm_p32, R.id.wm_p33, R.id.wm_p34,
        R.id.wm_p35, R.id.wm_p36, R.id.wm_p37, R.id.wm_p38, R.id.wm_p39, R.id.wm_p40, R.id.wm_p41)
    val moEn = intArrayOf(
        R.id.wm_e0, R.id.wm_e1, R.id.wm_e2, R.id.wm_e3, R.id.wm_e4, R.id.wm_e5, R.id.wm_e6,
        R.id.wm_e7, R.id.wm_e8, R.id.wm_e9, R.id.wm_e10, R.id.wm_e11, R.id.wm_e12, R.id.wm_e13,
        R.id.wm_e14, R.id.wm_e15, R.id.wm_e16, R.id.wm_e17, R.id.wm_e18, R.id.wm_e19, R.id.wm_e20,
        R.id.wm_e21, R.id.wm_e22, R.id.wm_e23, R.id.wm_e24, R.id.wm_e25, R.id.wm_e26, R.id.wm_e27,
        R.id.wm_e28, R.id.wm_e29, R.id.wm_e30, R.id.wm_e31, R.id.wm_e32, R.id.wm_e33, R.id.wm_e34,
        R.id.wm_e35, R.id.wm_e36, R.id.wm_e37, R.id.wm_e38, R.id.wm_e39, R.id.wm_e40, R.id.wm_e41)
    val moMoon = intArrayOf(
        R.id.wm_m0, R.id.wm_m1, R.id.wm_m2, R.id.wm_m3, R.id.wm_m4, R.id.wm_m5, R.id.wm_m6,
        R.id.wm_m7, R.id.wm_m8, R.id.wm_m9, R.id.wm_m10, R.id.wm_m11, R.id.wm_m12, R.id.wm_m13,
        R.id.wm_m14, R.id.wm_m15, R.id.wm_m16, R.id.wm_m17, R.id.wm_m18, R.id.wm_m19, R.id.wm_m20,
        R.id.wm_m21, R.id.wm_m22, R.id.wm_m23, R.id.wm_m24, R.id.wm_m25, R.id.wm_m26, R.id.wm_m27,
        R.id.wm_m28, R.id.wm_m29, R.id.wm_m30, R.id.wm_m31, R.id.wm_m32, R.id.wm_m33, R.id.wm_m34,
        R.id.wm_m35, R.id.wm_m36, R.id.wm_m37, R.id.wm_m38, R.id.wm_m39, R.id.wm_m40, R.id.wm_m41)
    val moMoonImg = intArrayOf(
        R.id.wm_mi0, R.id.wm_mi1, R.id.wm_mi2, R.id.wm_mi3, R.id.wm_mi4, R.id.wm_mi5, R.id.wm_mi6,
        R.id.wm_mi7, R.id.wm_mi8, R.id.wm_mi9, R.id.wm_mi10, R.id.wm_mi11, R.id.wm_mi12, R.id.wm_mi13,
        R.id.wm_mi14, R.id.wm_mi15, R.id.wm_mi16, R.id.wm_mi17, R.id.wm_mi18, R.id.wm_mi19, R.id.wm_mi20,
        R.id.wm_mi21, R.id.wm_mi22, R.id.wm_mi23, R.id.wm_mi24, R.id.wm_mi25, R.id.wm_mi26, R.id.wm_mi27,
        R.id.wm_mi28, R.id.wm_mi29, R.id.wm_mi30, R.id.wm_mi31, R.id.wm_mi32, R.id.wm_mi33, R.id.wm_mi34,
        R.id.wm_mi35, R.id.wm_mi36, R.id.wm_mi37, R.id.wm_mi38, R.id.wm_mi39, R.id.wm_mi40, R.id.wm_mi41)
    /**
     * pillRow, pill and pillFrac are parallel four-entry tables, so index 2 pairs wc_bv2 and wc_b2
     * with 0.66; the fractions rise from 0.36 to 0.84.
     */
    val pillRow = intArrayOf(R.id.wc_bv0, R.id.wc_bv1, R.id.wc_bv2, R.id.wc_bv3)
    val pill = intArrayOf(R.id.wc_b0, R.id.wc_b1, R.id.wc_b2, R.id.wc_b3)
    val pillFrac = floatArrayOf(0.36f, 0.50f, 0.66f, 0.84f)
    /**
     * The hPill tables follow the same pattern with three entries, pairing wm_hbv0 and wm_hb0 with
     * 0.50 up to wm_hbv2 and wm_hb2 with 1.0; a new pill needs an id in both id tables and a
     * fraction at the same index.
     */
    val hPillRow = intArrayOf(R.id.wm_hbv0, R.id.wm_hbv1, R.id.wm_hbv2)
    val hPill = intArrayOf(R.id.wm_hb0, R.id.wm_hb1, R.id.wm_hb2)
    val hPillFrac = floatArrayOf(0.50f, 0.75f, 1.0f)
}
