/*
 * Holds a catalogue of short intro melodies, keyed by string id, that can be turned into lists of
 * tone events for the chime synthesizer or mapped to bundled audio file paths. Each melody is
 * stored as note triples of frequency, start and length; eventsFor expands every note into five
 * layered ToneEvents, and play sends that list to ChimeSynth.playHit with the caller's gain and
 * alarm flag. The synthesized ids and the file ids live in two separate maps. eventsFor and
 * durationMs resolve any id missing from the synthesized map, file ids included, to intro1's data.
 */
package com.allaren.app

/**
 * 16 short (7–14 s) synthesized intros (ids intro1..intro16) plus bundled
 * MP3 clips (intro17, intro20, stc1-stc6). Notes are Triples
 * (Hz, startSec, durSec) for the synth melodies.
 */
object IntroMelodies {

    /**
     * One synthesized intro. nameEn and nameMy are display labels. durMs is stored separately and
     * is not computed from the notes. In intro1 the last note ends at 6.5 + 1.5 = 8.0 s, which
     * matches 8000. In intro2 the last note ends at 8.0 + 1.9 = 9.9 s, leaving 100 ms of the
     * stated 10000.
     */
    data class IntroMelody(
        val id: String,
        val nameEn: String,
        val nameMy: String,
        val durMs: Int,
        val notes: List<Triple<Float, Float, Float>>  // (freqHz, startSec, durSec)
    )

    /**
     * Copies the vararg notes into a list, so each table entry below can list its notes inline.
     * Notes keep the order written; the expansion in eventsFor does not sort them by start time.
     */
    private fun mk(id: String, en: String, my: String, len: Int, vararg n: Triple<Float, Float, Float>) =
        IntroMelody(id, en, my, len, n.toList())

    /**
     * associateBy keys each melody by its id. If two entries shared an id the later one would win
     * silently, but every id here is distinct. Lookups elsewhere use exactly these ids, so
     * renaming one changes which intro an id selects.
     */
    val melodies: Map<String, IntroMelody> = listOf(
        mk("intro1", "Dawn Light Harp (8s)", "မိုးသောက် အလင်း စောင်း (၈ စက္ကန့်)", 8000,
            Triple(523f, 0.0f, 1.40f), Triple(659f, 0.9f, 1.40f), Triple(784f, 1.8f, 1.60f),
            Triple(880f, 2.7f, 1.60f), Triple(784f, 3.8f, 1.40f), Triple(659f, 4.7f, 1.40f),
            Triple(587f, 5.6f, 1.40f), Triple(523f, 6.5f, 1.50f)),
        mk("intro2", "Lotus Bloom (10s)", "ကြာပန်း ပွင့်သံ (၁၀ စက္ကန့်)", 10000,
            Triple(392f, 0.0f, 1.80f), Triple(523f, 1.1f, 1.80f), Triple(659f, 2.2f, 1.80f),
            Triple(784f, 3.3f, 2.00f), Triple(659f, 4.6f, 1.80f), Triple(587f, 5.7f, 1.80f),
            Triple(523f, 6.8f, 2.00f), Triple(440f, 8.0f, 1.90f)),
        mk("intro3", "Gentle Breeze (7s)", "လေညင်း (၇ စက္ကန့်)", 7000,
            Triple(659f, 0.0f, 1.20f), Triple(784f, 0.8f, 1.20f), Triple(1047f, 1.6f, 1.40f),
            Triple(784f, 2.6f, 1.20f), Triple(659f, 3.4f, 1.20f), Triple(587f, 4.2f, 1.20f),
            Triple(523f, 5.0f, 1.80f)),
        mk("intro4", "River Flow (12s)", "မြစ်ရေ စီးသံ (၁၂ စက္ကန့်)", 12000,
            Triple(440f, 0.0f, 2.00f), Triple(523f, 1.4f, 2.00f), Triple(587f, 2.8f, 2.00f),
            Triple(659f, 4.2f, 2.20f), Triple(587f, 5.8f, 2.00f), Triple(523f, 7.2f, 2.00f),
            Triple(494f, 8.6f, 2.00f), Triple(440f, 10.0f, 1.90f)),
        mk("intro5", "Moonlight (9s)", "လရောင် (၉ စက္ကန့်)", 9000,
            Triple(587f, 0.0f, 1.80f), Triple(523f, 1.2f, 1.80f), Triple(440f, 2.4f, 2.00f),
            Triple(392f, 3.8f, 2.00f), Triple(440f, 5.2f, 1.80f), Triple(523f, 6.4f, 1.80f),
            Triple(587f, 7.6f, 1.30f)),
        mk("intro6", "Padauk Gold (6s)", "ပိတောက် ရွှေ (၆ စက္ကန့်)", 6000,
            Triple(784f, 0.0f, 1.00f), Triple(659f, 0.7f, 1.00f), Triple(523f, 1.4f, 1.20f),
            Triple(659f, 2.2f, 1.00f), Triple(784f, 2.9f, 1.20f), Triple(880f, 3.7f, 1.00f),
            Triple(784f, 4.5f, 1.40f)),
        mk("intro7", "Mountain Mist (11s)", "\u1010\u1031\u102c\u1004\u103a\u1010\u1014\u103a\u1038 \u1019\u103c\u1030 (၁၁ စက္ကန့်)", 11000,
            Triple(494f, 0.0f, 2.20f), Triple(587f, 1.6f, 2.20f), Triple(659f, 3.2f, 2.20f),
            Triple(740f, 4.8f, 2.40f), Triple(659f, 6.4f, 2.20f), Triple(587f, 8.0f, 2.20f),
            Triple(494f, 9.4f, 1.50f)),
        mk("intro8", "Ocean Waves (13s)", "ပင်လယ် လှိုင်း (၁၃ စက္ကန့်)", 13000,
            Triple(523f, 0.0f, 2.40f), Triple(659f, 1.8f, 2.40f), Triple(784f, 3.6f, 2.60f),
            Triple(659f, 5.6f, 2.40f), Triple(587f, 7.4f, 2.40f), Triple(659f, 9.2f, 2.60f),
            Triple(523f, 11.0f, 1.90f)),
        mk("intro9", "Garden Morning (8s)", "ဥယျာဉ် နံနက် (၈ စက္ကန့်)", 8000,
            Triple(587f, 0.0f, 1.30f), Triple(659f, 0.9f, 1.30f), Triple(784f, 1.8f, 1.50f),
            Triple(1047f, 2.8f, 1.50f), Triple(784f, 4.0f, 1.30f), Triple(659f, 4.9f, 1.30f),
            Triple(587f, 5.8f, 1.30f), Triple(523f, 6.7f, 1.20f)),
        mk("intro10", "Serenity (14s)", "ငြိမ်သက်ခြင်း (၁၄ စက္ကန့်)", 14000,
            Triple(392f, 0.0f, 2.60f), Triple(440f, 2.0f, 2.60f), Triple(523f, 4.0f, 2.80f),
            Triple(587f, 6.2f, 2.80f), Triple(523f, 8.4f, 2.60f), Triple(440f, 10.4f, 2.60f),
            Triple(392f, 12.2f, 1.70f)),
        mk("intro11", "Crystal Stream (10s)", "ကြည်လင် စမ်းချောင်း (၁၀ စက္ကန့်)", 10000,
            Triple(554f, 0.0f, 1.60f), Triple(622f, 0.9f, 1.60f), Triple(740f, 1.8f, 1.80f),
            Triple(831f, 2.8f, 1.60f), Triple(740f, 3.9f, 1.60f), Triple(622f, 4.9f, 1.60f),
            Triple(554f, 5.9f, 1.80f), Triple(466f, 7.0f, 1.60f), Triple(554f, 8.0f, 1.90f)),
        mk("intro12", "Starlight Glow (12s)", "ကြယ်ရောင် အလင်း (၁၂ စက္ကန့်)", 12000,
            Triple(1109f, 0.0f, 2.00f), Triple(932f, 1.5f, 2.00f), Triple(740f, 3.2f, 2.20f),
            Triple(831f, 4.9f, 2.00f), Triple(622f, 6.6f, 2.20f), Triple(740f, 8.2f, 2.00f),
            Triple(554f, 9.8f, 2.10f)),
        mk("intro13", "Golden Ripple (8s)", "ရွှေ လှိုင်းငယ် (၈ စက္ကန့်)", 8000,
            Triple(370f, 0.0f, 1.00f), Triple(554f, 0.6f, 1.00f), Triple(740f, 1.2f, 1.20f),
            Triple(622f, 2.0f, 1.00f), Triple(554f, 2.7f, 1.00f), Triple(740f, 3.4f, 1.30f),
            Triple(831f, 4.3f, 1.10f), Triple(740f, 5.1f, 1.10f), Triple(622f, 5.8f, 1.10f),
            Triple(554f, 6.5f, 1.40f)),
        // ── Western quarter-chime melodies ──
        mk("intro14", "Westminster Chime (14s)", "ဝက်စ်မင်စတာ ခေါင်းလောင်း (၁၄ စက္ကန့်)", 14000,
            Triple(330f, 0.0f, 1.80f), Triple(415f, 0.75f, 1.80f), Triple(370f, 1.5f, 1.80f),
            Triple(247f, 2.25f, 1.80f), Triple(330f, 3.0f, 1.80f), Triple(370f, 3.75f, 1.80f),
            Triple(415f, 4.5f, 1.80f), Triple(330f, 5.25f, 1.80f), Triple(415f, 6.0f, 1.80f),
            Triple(330f, 6.75f, 1.80f), Triple(370f, 7.5f, 1.80f), Triple(247f, 8.25f, 1.80f),
            Triple(247f, 9.0f, 1.80f), Triple(370f, 9.75f, 1.80f), Triple(415f, 10.5f, 1.80f),
            Triple(330f, 11.25f, 2.00f)),
        mk("intro15", "Whittington Chime (14s)", "ဝှစ်တင်တန် ခေါင်းလောင်း (၁၄ စက္ကန့်)", 14000,
            Triple(587f, 0.0f, 1.80f), Triple(554f, 0.8f, 1.80f), Triple(494f, 1.6f, 1.80f),
            Triple(440f, 2.4f, 1.80f), Triple(392f, 3.2f, 1.80f), Triple(370f, 4.0f, 1.80f),
            Triple(330f, 4.8f, 1.80f), Triple(294f, 5.6f, 1.80f), Triple(587f, 6.4f, 1.80f),
            Triple(330f, 7.2f, 1.80f), Triple(554f, 8.0f, 1.80f), Triple(370f, 8.8f, 1.80f),
            Triple(494f, 9.6f, 1.80f), Triple(392f, 10.4f, 1.80f), Triple(440f, 11.2f, 1.80f),
            Triple(294f, 12.0f, 2.00f)),
        mk("intro16", "St. Michael's Chime (14s)", "စိန့်မိုက်ကယ် ခေါင်းလောင်း (၁၄ စက္ကန့်)", 14000,
            Triple(698f, 0.0f, 1.80f), Triple(659f, 0.8f, 1.80f), Triple(587f, 1.6f, 1.80f),
            Triple(523f, 2.4f, 1.80f), Triple(466f, 3.2f, 1.80f), Triple(440f, 4.0f, 1.80f),
            Triple(392f, 4.8f, 1.80f), Triple(349f, 5.6f, 1.80f), Triple(698f, 6.4f, 1.80f),
            Triple(392f, 7.2f, 1.80f), Triple(440f, 8.0f, 1.80f), Triple(466f, 8.8f, 1.80f),
            Triple(659f, 9.6f, 1.80f), Triple(523f, 10.4f, 1.80f), Triple(587f, 11.2f, 1.80f),
            Triple(349f, 12.0f, 2.00f))
    ).associateBy { it.id }

    // Intros played from bundled MP3 assets instead of being synthesized.
    // Map intro id -> asset path.
    private val fileIntros = mapOf(
        "intro17" to "www/assets/intro/intro17-timing-tune.mp3",
        "intro20" to "www/assets/intro/intro20-bone-drum.mp3",
        "stc1" to "www/assets/intro/stc1-san-taw-chain-1.mp3",
        "stc2" to "www/assets/intro/stc2-san-taw-chain-2.mp3",
        "stc3" to "www/assets/intro/stc3-san-taw-chain-3.mp3",
        "stc4" to "www/assets/intro/stc4-san-taw-chain-4.mp3",
        "stc5" to "www/assets/intro/stc5-san-taw-chain-5.mp3",
        "stc6" to "www/assets/intro/stc6-san-taw-chain-6.mp3"
    )

    // Each note is layered: triangle + sine fundamental, two octave partials
    // and a slightly sharp third harmonic. Unknown ids fall back to intro1.
    fun eventsFor(id: String): List<ToneEvent> {
        // The non-null assertion relies on intro1 staying in melodies. Removing it would make an
        // unknown id throw instead of falling back.
        val m = melodies[id] ?: melodies["intro1"]!!
        // Five events are added per note, so intro1 with 8 notes yields 40 events and intro14 with
        // 16 notes yields 80.
        val ev = ArrayList<ToneEvent>()
        // Destructures each triple in order: f is frequency in Hz, s is start in seconds and d is
        // duration in seconds.
        for ((f, s, d) in m.notes) {
            // The two fundamental layers keep the note's full duration. Only the fourth value and
            // the wave shape differ between them.
            ev.add(ToneEvent(f, s, d, 0.55f, Wave.TRIANGLE))
            ev.add(ToneEvent(f, s, d, 0.22f, Wave.SINE))
            // Example for intro1's first note (523 Hz, start 0.0 s, length 1.40 s): this layer is
            // 1046 Hz for 0.63 s. The next layer is 1046 Hz for 0.56 s, and the third-harmonic
            // layer is 1574.23 Hz for 0.252 s. All five layers share the same start, so upper
            // layers die away before the fundamental.
            ev.add(ToneEvent(f * 2f, s, d * 0.45f, 0.1925f, Wave.SINE))
            ev.add(ToneEvent(f * 2f, s, d * 0.4f, 0.08f, Wave.SINE))
            ev.add(ToneEvent(f * 3.01f, s, d * 0.18f, 0.066f, Wave.SINE))
        }
        // A new list is built on each call, so callers may keep or change it without affecting
        // later calls.
        return ev
    }

    /** Asset path for file-based intros, else null (synthesized). */
    fun fileAsset(id: String): String? = fileIntros[id]

    /**
     * Falls back the same way as eventsFor. Any id not in melodies, including the MP3 ids such as
     * stc1, reports intro1's 8000 ms.
     */
    fun durationMs(id: String): Int {
        val m = melodies[id] ?: melodies["intro1"]!!
        return m.durMs
    }

    /**
     * Always plays the synthesized events for the id and never consults fileAsset, so a file-based
     * id reaches ChimeSynth as intro1's notes. baseGain and alarm are passed through unchanged.
     */
    fun play(id: String, baseGain: Float, alarm: Boolean) {
        ChimeSynth.playHit(eventsFor(id), baseGain, alarm)
    }
}
