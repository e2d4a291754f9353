/*
 * Holds chime, volume, quiet-hour, voice and intro preferences as an immutable value with
 * defaults, and derives two answers from them: whether playback uses the alarm stream and whether
 * a given hour is quiet.
 */
package com.allaren.app

/**
 * Chime, volume, quiet-hour, voice and intro settings, with the sound stream to play on.
 */
data class NativeSettings(
    val chimeHour: Boolean = true,
    val chimeHalf: Boolean = true,
    val hourSound: String = "westminster",
    val halfSound: String = "soft",
    val volume: Int = 70,
    val volIntro: Int = 70,
    val volChime: Int = 70,
    val volVoice: Int = 70,
    val volCustom: Int = 70,
    val vibrate: Boolean = true,
    val muted: Boolean = false,
    val quietOn: Boolean = true,
    val quietStart: Int = 23,
    val quietEnd: Int = 6,
    val voiceOn: Boolean = false,
    val voiceProfile: String = "female",
    val voiceLang: String = "my",
    val customOn: Boolean = false,
    val introOn: Boolean = false,
    val introSound: String = "intro1",
    val introUseCustom: Boolean = false,
    val soundStream: String = "alarm",
) {
    /** True unless [soundStream] is "media". */
    val useAlarm: Boolean get() = soundStream != "media"

    /**
     * Whether [hour24] falls inside the quiet range.
     * Supports overnight ranges (e.g. 23:00–06:00) via the start>=end wrap clause.
     */
    fun isQuietHour(hour24: Int): Boolean {
        // With quiet hours switched off, no hour is quiet, whatever the range.
        if (!quietOn) return false
        // For a same-day range such as 9 to 17, hour 12 is quiet but hour 17 is not, because the
        // end hour is exclusive.
        return if (quietStart < quietEnd) {
            hour24 >= quietStart && hour24 < quietEnd
        } else {
            // With the defaults 23 and 6, hour 2 passes the second test and hour 12 fails both. If
            // start equals end, every hour counts as quiet.
            hour24 >= quietStart || hour24 < quietEnd
        }
    }
}
