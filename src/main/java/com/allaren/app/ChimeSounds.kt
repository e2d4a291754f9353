/*
 * Holds a fixed, read-only table that maps each sound id to a HitDef, built once when the
 * ChimeSounds object is first accessed. Each HitDef pairs a full events list with a shorter tap
 * list and gapSec, the gap in seconds between strikes. Every entry is a ToneEvent given
 * positionally: a frequency-like value, an onset offset, two further numbers, a Wave kind, and for
 * Wave.SWEEP a sweepToHz target.
 * Entries that share an onset within one list begin together, so a single note is often a
 * fundamental stacked with higher partials at the same onset. The object only supplies
 * definitions; callers read the map and pass the chosen HitDef to whatever renders it.
 */
package com.allaren.app

/**
 * Procedurally synthesized chime definitions, keyed by sound id.
 *
 * Every sound is described as a stack of tones (sine, triangle, square,
 * sawtooth, pitch sweeps and noise bursts), with a full hit and a shorter
 * tap variant.
 */
object ChimeSounds {

    /**
     * Each of the 26 keys is distinct; mapOf keeps insertion order, and a repeated key would
     * silently replace the earlier pair, so a new id must not reuse an existing one. Looking up an
     * unknown id with get or [] returns null. As a worked case, the "temple" tap doubles the hit's
     * partials: 392.00 = 2 × 196.00 and 791.84 = 2 × 395.92. In "saung", the overtones of 523.00
     * sit at 1046.00 = 2 × 523 and 1574.23 ≈ 3.01 × 523. Its notes start 0.11 s apart in events
     * (0.000, 0.110 … 0.880) and 0.09 s apart in tap.
     */
    val sounds: Map<String, HitDef> = mapOf(
        "temple" to HitDef(
            events = listOf(
                ToneEvent(196.00f, 0.000f, 3.100f, 1.00f, Wave.SINE),
                ToneEvent(395.92f, 0.000f, 2.170f, 0.50f, Wave.SINE),
                ToneEvent(576.24f, 0.000f, 1.395f, 0.30f, Wave.SINE),
                ToneEvent(823.20f, 0.000f, 0.775f, 0.15f, Wave.SINE),
            ),
            tap = listOf(
                ToneEvent(392.00f, 0.000f, 1.050f, 0.92f, Wave.SINE),
                ToneEvent(791.84f, 0.000f, 0.630f, 0.386f, Wave.SINE),
                ToneEvent(1152.48f, 0.000f, 0.367f, 0.202f, Wave.SINE),
            ),
            gapSec = 1.85f,
        ),
        "bell" to HitDef(
            events = listOf(
                ToneEvent(659.00f, 0.000f, 2.150f, 1.00f, Wave.SINE),
                ToneEvent(988.50f, 0.000f, 1.290f, 0.45f, Wave.SINE),
                ToneEvent(1752.94f, 0.000f, 0.752f, 0.25f, Wave.SINE),
            ),
            tap = listOf(
                ToneEvent(880.00f, 0.000f, 0.850f, 0.92f, Wave.SINE),
                ToneEvent(1320.00f, 0.000f, 0.468f, 0.35f, Wave.SINE),
            ),
            gapSec = 1.55f,
        ),
        "soft" to HitDef(
            events = listOf(
                ToneEvent(659.00f, 0.000f, 1.350f, 0.85f, Wave.SINE),
                ToneEvent(988.00f, 0.220f, 1.450f, 0.70f, Wave.SINE),
            ),
            tap = listOf(
                ToneEvent(880.00f, 0.000f, 0.550f, 0.85f, Wave.SINE),
            ),
            gapSec = 1.15f,
        ),
        "wood" to HitDef(
            events = listOf(
                ToneEvent(260.00f, 0.000f, 0.220f, 1.00f, Wave.SQUARE),
                ToneEvent(140.00f, 0.000f, 0.180f, 0.85f, Wave.TRIANGLE),
                ToneEvent(260.00f, 0.280f, 0.140f, 0.50f, Wave.SQUARE),
            ),
            tap = listOf(
                ToneEvent(390.00f, 0.000f, 0.080f, 1.00f, Wave.SQUARE),
                ToneEvent(200.00f, 0.000f, 0.060f, 0.75f, Wave.TRIANGLE),
            ),
            gapSec = 0.95f,
        ),
        "westminster" to HitDef(
            events = listOf(
                ToneEvent(659.00f, 0.000f, 0.950f, 0.88f, Wave.SINE),
                ToneEvent(523.00f, 0.380f, 1.050f, 0.82f, Wave.SINE),
            ),
            tap = listOf(
                ToneEvent(659.00f, 0.000f, 0.500f, 0.85f, Wave.SINE),
            ),
            gapSec = 1.15f,
        ),
        "saing" to HitDef(
            events = listOf(
                ToneEvent(200.00f, 0.000f, 0.700f, 1.00f, Wave.SWEEP, sweepToHz = 95.0f),
                ToneEvent(196.00f, 0.000f, 2.600f, 0.80f, Wave.SINE),
                ToneEvent(395.92f, 0.000f, 1.690f, 0.36f, Wave.SINE),
                ToneEvent(576.24f, 0.000f, 1.040f, 0.20f, Wave.SINE),
                ToneEvent(587.00f, 0.050f, 0.500f, 0.40f, Wave.TRIANGLE),
                ToneEvent(1174.00f, 0.050f, 0.225f, 0.14f, Wave.SINE),
                ToneEvent(1766.87f, 0.050f, 0.090f, 0.048f, Wave.SINE),
                ToneEvent(240.00f, 0.320f, 0.500f, 0.80f, Wave.SWEEP, sweepToHz = 120.0f),
                ToneEvent(880.00f, 0.380f, 0.600f, 0.35f, Wave.TRIANGLE),
                ToneEvent(1760.00f, 0.380f, 0.270f, 0.122f, Wave.SINE),
                ToneEvent(2648.80f, 0.380f, 0.108f, 0.042f, Wave.SINE),
            ),
            tap = listOf(
                ToneEvent(200.00f, 0.000f, 0.400f, 1.00f, Wave.SWEEP, sweepToHz = 95.0f),
                ToneEvent(262.00f, 0.000f, 1.100f, 0.80f, Wave.SINE),
                ToneEvent(529.24f, 0.000f, 0.715f, 0.36f, Wave.SINE),
                ToneEvent(770.28f, 0.000f, 0.440f, 0.20f, Wave.SINE),
                ToneEvent(784.00f, 0.050f, 0.500f, 0.40f, Wave.TRIANGLE),
                ToneEvent(1568.00f, 0.050f, 0.225f, 0.14f, Wave.SINE),
                ToneEvent(2359.84f, 0.050f, 0.090f, 0.048f, Wave.SINE),
            ),
            gapSec = 1.70f,
        ),
        "patwaing" to HitDef(
            events = listOf(
                ToneEvent(340.00f, 0.000f, 0.550f, 1.00f, Wave.SWEEP, sweepToHz = 205.0f),
                ToneEvent(440.00f, 0.000f, 0.220f, 0.30f, Wave.TRIANGLE),
                ToneEvent(392.00f, 0.240f, 0.500f, 0.90f, Wave.SWEEP, sweepToHz = 235.0f),
                ToneEvent(330.00f, 0.480f, 0.650f, 0.95f, Wave.SWEEP, sweepToHz = 198.0f),
            ),
            tap = listOf(
                ToneEvent(340.00f, 0.000f, 0.320f, 1.00f, Wave.SWEEP, sweepToHz = 205.0f),
                ToneEvent(523.00f, 0.000f, 0.220f, 0.30f, Wave.TRIANGLE),
            ),
            gapSec = 1.30f,
        ),
        "hne" to HitDef(
            events = listOf(
                ToneEvent(415.00f, 0.000f, 0.320f, 0.55f, Wave.SAWTOOTH),
                ToneEvent(466.00f, 0.300f, 1.500f, 0.70f, Wave.SAWTOOTH),
            ),
            tap = listOf(
                ToneEvent(466.00f, 0.000f, 0.650f, 0.65f, Wave.SAWTOOTH),
            ),
            gapSec = 2.00f,
        ),
        "pattala" to HitDef(
            events = listOf(
                ToneEvent(1568.00f, 0.000f, 0.500f, 0.80f, Wave.TRIANGLE),
                ToneEvent(3136.00f, 0.000f, 0.225f, 0.28f, Wave.SINE),
                ToneEvent(4719.68f, 0.000f, 0.090f, 0.096f, Wave.SINE),
                ToneEvent(1319.00f, 0.170f, 0.550f, 0.75f, Wave.TRIANGLE),
                ToneEvent(2638.00f, 0.170f, 0.248f, 0.262f, Wave.SINE),
                ToneEvent(3970.19f, 0.170f, 0.099f, 0.090f, Wave.SINE),
                ToneEvent(1047.00f, 0.340f, 0.850f, 0.80f, Wave.TRIANGLE),
                ToneEvent(2094.00f, 0.340f, 0.383f, 0.280f, Wave.SINE),
                ToneEvent(3151.47f, 0.340f, 0.153f, 0.096f, Wave.SINE),
            ),
            tap = listOf(
                ToneEvent(1568.00f, 0.000f, 0.450f, 0.80f, Wave.TRIANGLE),
                ToneEvent(3136.00f, 0.000f, 0.203f, 0.28f, Wave.SINE),
                ToneEvent(4719.68f, 0.000f, 0.081f, 0.096f, Wave.SINE),
            ),
            gapSec = 1.35f,
        ),
        "saung" to HitDef(
            // Ascending run: each note is a triangle fundamental plus two sine
            // overtones, struck 0.11 s apart (0.09 s in the tap).
            events = listOf(
                ToneEvent(523.00f, 0.000f, 1.100f, 0.50f, Wave.TRIANGLE),
                ToneEvent(1046.00f, 0.000f, 0.495f, 0.175f, Wave.SINE),
                ToneEvent(1574.23f, 0.000f, 0.198f, 0.060f, Wave.SINE),
                ToneEvent(587.00f, 0.110f, 1.100f, 0.50f, Wave.TRIANGLE),
                ToneEvent(1174.00f, 0.110f, 0.495f, 0.175f, Wave.SINE),
                ToneEvent(1766.87f, 0.110f, 0.198f, 0.060f, Wave.SINE),
                ToneEvent(659.00f, 0.220f, 1.100f, 0.50f, Wave.TRIANGLE),
                ToneEvent(1318.00f, 0.220f, 0.495f, 0.175f, Wave.SINE),
                ToneEvent(1983.59f, 0.220f, 0.198f, 0.060f, Wave.SINE),
                ToneEvent(784.00f, 0.330f, 1.100f, 0.50f, Wave.TRIANGLE),
                ToneEvent(1568.00f, 0.330f, 0.495f, 0.175f, Wave.SINE),
                ToneEvent(2359.84f, 0.330f, 0.198f, 0.060f, Wave.SINE),
                ToneEvent(880.00f, 0.440f, 1.100f, 0.50f, Wave.TRIANGLE),
                ToneEvent(1760.00f, 0.440f, 0.495f, 0.175f, Wave.SINE),
                ToneEvent(2648.80f, 0.440f, 0.198f, 0.060f, Wave.SINE),
                ToneEvent(1047.00f, 0.550f, 1.100f, 0.50f, Wave.TRIANGLE),
                ToneEvent(2094.00f, 0.550f, 0.495f, 0.175f, Wave.SINE),
                ToneEvent(3151.47f, 0.550f, 0.198f, 0.060f, Wave.SINE),
                ToneEvent(1175.00f, 0.660f, 1.100f, 0.50f, Wave.TRIANGLE),
                ToneEvent(2350.00f, 0.660f, 0.495f, 0.175f, Wave.SINE),
                ToneEvent(3536.75f, 0.660f, 0.198f, 0.060f, Wave.SINE),
                ToneEvent(1319.00f, 0.770f, 1.100f, 0.50f, Wave.TRIANGLE),
                ToneEvent(2638.00f, 0.770f, 0.495f, 0.175f, Wave.SINE),
                ToneEvent(3970.19f, 0.770f, 0.198f, 0.060f, Wave.SINE),
                ToneEvent(1568.00f, 0.880f, 1.100f, 0.50f, Wave.TRIANGLE),
                ToneEvent(3136.00f, 0.880f, 0.495f, 0.175f, Wave.SINE),
                ToneEvent(4719.68f, 0.880f, 0.198f, 0.060f, Wave.SINE),
            ),
            tap = listOf(
                ToneEvent(523.00f, 0.000f, 0.700f, 0.50f, Wave.TRIANGLE),
                ToneEvent(1046.00f, 0.000f, 0.315f, 0.175f, Wave.SINE),
                ToneEvent(1574.23f, 0.000f, 0.126f, 0.060f, Wave.SINE),
                ToneEvent(587.00f, 0.090f, 0.700f, 0.50f, Wave.TRIANGLE),
                ToneEvent(1174.00f, 0.090f, 0.315f, 0.175f, Wave.SINE),
                ToneEvent(1766.87f, 0.090f, 0.126f, 0.060f, Wave.SINE),
                ToneEvent(659.00f, 0.180f, 0.700f, 0.50f, Wave.TRIANGLE),
                ToneEvent(1318.00f, 0.180f, 0.315f, 0.175f, Wave.SINE),
                ToneEvent(1983.59f, 0.180f, 0.126f, 0.060f, Wave.SINE),
                ToneEvent(784.00f, 0.270f, 0.700f, 0.50f, Wave.TRIANGLE),
                ToneEvent(1568.00f, 0.270f, 0.315f, 0.175f, Wave.SINE),
                ToneEvent(2359.84f, 0.270f, 0.126f, 0.060f, Wave.SINE),
                ToneEvent(880.00f, 0.360f, 0.700f, 0.50f, Wave.TRIANGLE),
                ToneEvent(1760.00f, 0.360f, 0.315f, 0.175f, Wave.SINE),
                ToneEvent(2648.80f, 0.360f, 0.126f, 0.060f, Wave.SINE),
            ),
            gapSec = 2.10f,
        ),
        "mahawri" to HitDef(
            events = listOf(
                ToneEvent(1568.00f, 0.000f, 2.700f, 0.85f, Wave.SINE),
                ToneEvent(4296.32f, 0.000f, 1.620f, 0.34f, Wave.SINE),
                ToneEvent(8514.24f, 0.000f, 0.810f, 0.153f, Wave.SINE),
                ToneEvent(1047.00f, 0.500f, 2.000f, 0.50f, Wave.SINE),
                ToneEvent(2868.78f, 0.500f, 1.100f, 0.175f, Wave.SINE),
            ),
            tap = listOf(
                ToneEvent(1568.00f, 0.000f, 1.150f, 0.85f, Wave.SINE),
                ToneEvent(4296.32f, 0.000f, 0.632f, 0.323f, Wave.SINE),
                ToneEvent(8514.24f, 0.000f, 0.322f, 0.136f, Wave.SINE),
            ),
            gapSec = 1.60f,
        ),
        "grandfather" to HitDef(
            events = listOf(
                ToneEvent(165.00f, 0.000f, 3.600f, 1.00f, Wave.SINE),
                ToneEvent(333.30f, 0.000f, 2.700f, 0.55f, Wave.SINE),
                ToneEvent(485.10f, 0.000f, 1.800f, 0.32f, Wave.SINE),
                ToneEvent(686.40f, 0.000f, 1.008f, 0.16f, Wave.SINE),
                ToneEvent(891.00f, 0.000f, 0.648f, 0.08f, Wave.SINE),
            ),
            tap = listOf(
                ToneEvent(330.00f, 0.000f, 1.250f, 0.90f, Wave.SINE),
                ToneEvent(666.60f, 0.000f, 0.875f, 0.45f, Wave.SINE),
                ToneEvent(970.20f, 0.000f, 0.562f, 0.252f, Wave.SINE),
                ToneEvent(1372.80f, 0.000f, 0.312f, 0.117f, Wave.SINE),
            ),
            gapSec = 2.20f,
        ),
        "singingbowl" to HitDef(
            events = listOf(
                ToneEvent(392.00f, 0.000f, 4.200f, 0.80f, Wave.SINE),
                ToneEvent(1081.92f, 0.000f, 3.360f, 0.40f, Wave.SINE),
                ToneEvent(2116.80f, 0.000f, 2.100f, 0.176f, Wave.SINE),
                ToneEvent(3488.80f, 0.000f, 1.050f, 0.064f, Wave.SINE),
            ),
            tap = listOf(
                ToneEvent(523.00f, 0.000f, 1.900f, 0.75f, Wave.SINE),
                ToneEvent(1443.48f, 0.000f, 1.330f, 0.338f, Wave.SINE),
                ToneEvent(2824.20f, 0.000f, 0.760f, 0.135f, Wave.SINE),
            ),
            gapSec = 2.40f,
        ),
        "windchime" to HitDef(
            events = listOf(
                ToneEvent(1568.00f, 0.000f, 1.600f, 0.50f, Wave.SINE),
                ToneEvent(2093.00f, 0.280f, 1.400f, 0.40f, Wave.SINE),
                ToneEvent(1760.00f, 0.550f, 1.900f, 0.45f, Wave.SINE),
            ),
            tap = listOf(
                ToneEvent(1760.00f, 0.000f, 1.300f, 0.50f, Wave.SINE),
                ToneEvent(2349.00f, 0.180f, 0.900f, 0.30f, Wave.SINE),
            ),
            gapSec = 1.90f,
        ),
        "marimba" to HitDef(
            events = listOf(
                ToneEvent(392.00f, 0.000f, 0.550f, 0.90f, Wave.TRIANGLE),
                ToneEvent(784.00f, 0.000f, 0.250f, 0.30f, Wave.SINE),
                ToneEvent(523.00f, 0.200f, 0.600f, 0.85f, Wave.TRIANGLE),
                ToneEvent(1047.00f, 0.200f, 0.280f, 0.28f, Wave.SINE),
            ),
            tap = listOf(
                ToneEvent(659.00f, 0.000f, 0.450f, 0.90f, Wave.TRIANGLE),
                ToneEvent(1319.00f, 0.000f, 0.200f, 0.28f, Wave.SINE),
            ),
            gapSec = 1.20f,
        ),
        "crystal" to HitDef(
            events = listOf(
                ToneEvent(1568.00f, 0.000f, 2.900f, 0.70f, Wave.SINE),
                ToneEvent(4688.32f, 0.000f, 1.740f, 0.175f, Wave.SINE),
                ToneEvent(7683.20f, 0.000f, 0.870f, 0.070f, Wave.SINE),
            ),
            tap = listOf(
                ToneEvent(2093.00f, 0.000f, 1.600f, 0.65f, Wave.SINE),
                ToneEvent(6258.07f, 0.000f, 0.800f, 0.130f, Wave.SINE),
            ),
            gapSec = 1.90f,
        ),
        "kalimba" to HitDef(
            events = listOf(
                ToneEvent(784.00f, 0.000f, 1.150f, 0.85f, Wave.TRIANGLE),
                ToneEvent(1568.00f, 0.000f, 0.517f, 0.297f, Wave.SINE),
                ToneEvent(2359.84f, 0.000f, 0.207f, 0.102f, Wave.SINE),
                ToneEvent(587.00f, 0.240f, 1.350f, 0.75f, Wave.TRIANGLE),
                ToneEvent(1174.00f, 0.240f, 0.608f, 0.262f, Wave.SINE),
                ToneEvent(1766.87f, 0.240f, 0.243f, 0.090f, Wave.SINE),
            ),
            tap = listOf(
                ToneEvent(880.00f, 0.000f, 0.850f, 0.85f, Wave.TRIANGLE),
                ToneEvent(1760.00f, 0.000f, 0.383f, 0.297f, Wave.SINE),
                ToneEvent(2648.80f, 0.000f, 0.153f, 0.102f, Wave.SINE),
            ),
            gapSec = 1.50f,
        ),
        "deskbell" to HitDef(
            events = listOf(
                ToneEvent(2093.00f, 0.000f, 1.000f, 0.70f, Wave.SINE),
                ToneEvent(5651.10f, 0.000f, 0.600f, 0.28f, Wave.SINE),
                ToneEvent(10255.70f, 0.000f, 0.350f, 0.14f, Wave.SINE),
                ToneEvent(2093.00f, 0.240f, 0.900f, 0.55f, Wave.SINE),
                ToneEvent(5651.10f, 0.240f, 0.495f, 0.193f, Wave.SINE),
                ToneEvent(10255.70f, 0.240f, 0.270f, 0.088f, Wave.SINE),
            ),
            tap = listOf(
                ToneEvent(2093.00f, 0.000f, 0.800f, 0.70f, Wave.SINE),
                ToneEvent(5651.10f, 0.000f, 0.440f, 0.266f, Wave.SINE),
                ToneEvent(10255.70f, 0.000f, 0.240f, 0.126f, Wave.SINE),
            ),
            gapSec = 1.10f,
        ),
        "bambooflute" to HitDef(
            events = listOf(
                ToneEvent(900.00f, 0.000f, 0.060f, 0.30f, Wave.NOISE),
                ToneEvent(587.00f, 0.000f, 0.450f, 0.60f, Wave.SINE),
                ToneEvent(1500.00f, 0.000f, 0.300f, 0.12f, Wave.NOISE),
                ToneEvent(740.00f, 0.400f, 1.050f, 0.65f, Wave.SINE),
                ToneEvent(1600.00f, 0.400f, 0.350f, 0.10f, Wave.NOISE),
            ),
            tap = listOf(
                ToneEvent(740.00f, 0.000f, 0.550f, 0.60f, Wave.SINE),
                ToneEvent(1500.00f, 0.000f, 0.200f, 0.10f, Wave.NOISE),
            ),
            gapSec = 1.70f,
        ),
        "churchbell" to HitDef(
            events = listOf(
                ToneEvent(147.00f, 0.000f, 4.600f, 0.95f, Wave.SINE),
                ToneEvent(296.94f, 0.000f, 3.680f, 0.57f, Wave.SINE),
                ToneEvent(402.78f, 0.000f, 2.530f, 0.332f, Wave.SINE),
                ToneEvent(552.72f, 0.000f, 1.610f, 0.19f, Wave.SINE),
                ToneEvent(793.80f, 0.000f, 0.828f, 0.076f, Wave.SINE),
            ),
            tap = listOf(
                ToneEvent(294.00f, 0.000f, 2.100f, 0.80f, Wave.SINE),
                ToneEvent(593.88f, 0.000f, 1.575f, 0.44f, Wave.SINE),
                ToneEvent(805.56f, 0.000f, 1.050f, 0.24f, Wave.SINE),
                ToneEvent(1105.44f, 0.000f, 0.630f, 0.128f, Wave.SINE),
            ),
            gapSec = 2.60f,
        ),
        "synth" to HitDef(
            events = listOf(
                ToneEvent(523.00f, 0.000f, 1.600f, 0.70f, Wave.SINE),
                ToneEvent(784.00f, 0.050f, 1.500f, 0.45f, Wave.SINE),
                ToneEvent(1047.00f, 0.100f, 1.200f, 0.25f, Wave.SINE),
            ),
            tap = listOf(
                ToneEvent(659.00f, 0.000f, 0.900f, 0.65f, Wave.SINE),
                ToneEvent(988.00f, 0.040f, 0.800f, 0.35f, Wave.SINE),
            ),
            gapSec = 1.60f,
        ),
        // ── World instruments ──
        "kyeezi" to HitDef(
            events = listOf(
                ToneEvent(233.00f, 0.000f, 3.900f, 0.90f, Wave.SINE),
                ToneEvent(466.00f, 0.000f, 3.315f, 0.585f, Wave.SINE),
                ToneEvent(638.42f, 0.000f, 2.340f, 0.360f, Wave.SINE),
                ToneEvent(876.08f, 0.000f, 1.560f, 0.198f, Wave.SINE),
                ToneEvent(1265.19f, 0.000f, 0.780f, 0.090f, Wave.SINE),
            ),
            tap = listOf(
                ToneEvent(466.00f, 0.000f, 1.550f, 0.80f, Wave.SINE),
                ToneEvent(932.00f, 0.000f, 1.240f, 0.440f, Wave.SINE),
                ToneEvent(1276.84f, 0.000f, 0.775f, 0.240f, Wave.SINE),
            ),
            gapSec = 2.20f,
        ),
        "harppluck" to HitDef(
            // Three plucked notes, each a triangle fundamental with two sine overtones.
            events = listOf(
                ToneEvent(1047.00f, 0.000f, 0.900f, 0.65f, Wave.TRIANGLE),
                ToneEvent(2094.00f, 0.000f, 0.405f, 0.227f, Wave.SINE),
                ToneEvent(3151.47f, 0.000f, 0.162f, 0.078f, Wave.SINE),
                ToneEvent(1319.00f, 0.140f, 1.000f, 0.600f, Wave.TRIANGLE),
                ToneEvent(2638.00f, 0.140f, 0.450f, 0.210f, Wave.SINE),
                ToneEvent(3970.19f, 0.140f, 0.180f, 0.072f, Wave.SINE),
                ToneEvent(1568.00f, 0.280f, 1.250f, 0.550f, Wave.TRIANGLE),
                ToneEvent(3136.00f, 0.280f, 0.562f, 0.193f, Wave.SINE),
                ToneEvent(4719.68f, 0.280f, 0.225f, 0.066f, Wave.SINE),
            ),
            tap = listOf(
                ToneEvent(1319.00f, 0.000f, 0.900f, 0.60f, Wave.TRIANGLE),
                ToneEvent(2638.00f, 0.000f, 0.405f, 0.210f, Wave.SINE),
                ToneEvent(3970.19f, 0.000f, 0.162f, 0.072f, Wave.SINE),
            ),
            gapSec = 1.50f,
        ),
        "handpan" to HitDef(
            // Fundamental with two quieter, faster-decaying partials.
            events = listOf(
                ToneEvent(294.00f, 0.000f, 2.700f, 0.85f, Wave.SINE),
                ToneEvent(811.44f, 0.000f, 1.485f, 0.255f, Wave.SINE),
                ToneEvent(1587.60f, 0.000f, 0.675f, 0.085f, Wave.SINE),
            ),
            tap = listOf(
                ToneEvent(392.00f, 0.000f, 1.450f, 0.80f, Wave.SINE),
                ToneEvent(1081.92f, 0.000f, 0.725f, 0.224f, Wave.SINE),
                ToneEvent(2116.80f, 0.000f, 0.319f, 0.072f, Wave.SINE),
            ),
            gapSec = 1.90f,
        ),
        "chimecluster" to HitDef(
            // Staggered wind chime: five bars struck roughly 70 ms apart.
            events = listOf(
                ToneEvent(1568.00f, 0.000f, 1.500f, 0.38f, Wave.SINE),
                ToneEvent(1976.00f, 0.070f, 1.400f, 0.34f, Wave.SINE),
                ToneEvent(2349.00f, 0.140f, 1.300f, 0.30f, Wave.SINE),
                ToneEvent(2637.00f, 0.210f, 1.600f, 0.28f, Wave.SINE),
                ToneEvent(1175.00f, 0.300f, 1.800f, 0.30f, Wave.SINE),
            ),
            tap = listOf(
                ToneEvent(1760.00f, 0.000f, 1.100f, 0.36f, Wave.SINE),
                ToneEvent(2217.00f, 0.060f, 1.000f, 0.30f, Wave.SINE),
                ToneEvent(2637.00f, 0.120f, 1.200f, 0.26f, Wave.SINE),
            ),
            gapSec = 1.60f,
        ),
        "mutedtap" to HitDef(
            // Short, damped tap.
            events = listOf(
                ToneEvent(880.00f, 0.000f, 0.550f, 0.80f, Wave.SINE),
                ToneEvent(2376.00f, 0.000f, 0.220f, 0.20f, Wave.SINE),
            ),
            tap = listOf(
                ToneEvent(1175.00f, 0.000f, 0.300f, 0.70f, Wave.SINE),
                ToneEvent(3172.50f, 0.000f, 0.105f, 0.14f, Wave.SINE),
            ),
            gapSec = 0.80f,
        ),
    )

}
