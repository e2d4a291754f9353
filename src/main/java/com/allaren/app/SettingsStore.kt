/*
 * Stores a settings JSON string in private SharedPreferences and turns it back into NativeSettings
 * when read. saveRaw writes the string as given, and load reads it back and hands it to parse.
 * load returns NativeSettings() when nothing is stored. parse reads each field with its own
 * default, and any exception during parsing yields NativeSettings().
 */
package com.allaren.app

import android.content.Context
import org.json.JSONObject

/**
 * Keeps the settings JSON in SharedPreferences and parses it into
 * [NativeSettings]. Missing or unreadable settings yield the defaults.
 */
object SettingsStore {
    internal const val PREFS = "san_taw_chain_native"
    internal const val KEY_JSON = "settings_json"

    /**
     * The string is not validated here, so a malformed value only surfaces later, when parse falls
     * back to defaults; apply() commits the write asynchronously.
     */
    fun saveRaw(context: Context, json: String) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit().putString(KEY_JSON, json).apply()
    }

    /**
     * Without a stored value this returns NativeSettings() directly and skips parsing.
     */
    fun load(context: Context): NativeSettings {
        val raw = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString(KEY_JSON, null) ?: return NativeSettings()
        return parse(raw)
    }

    fun parse(raw: String): NativeSettings = try {
        val o = JSONObject(raw)
        // The overall volume is read first because every per-component volume falls back to it, so
        // {"volume":40} gives volIntro, volChime, volVoice and volCustom of 40.
        val vol = o.optInt("volume", 70)
        // voiceLang becomes "en" only for exactly "en" and "my" otherwise, so "EN" yields "my".
        // soundStream likewise keeps "media" only for exactly "media" and is "alarm" otherwise.
        NativeSettings(
            chimeHour = o.optBoolean("chimeHour", true),
            chimeHalf = o.optBoolean("chimeHalf", true),
            hourSound = o.optString("hourSound", "westminster"),
            halfSound = o.optString("halfSound", "soft"),
            volume = vol,
            // A settings object missing a per-component volume falls back
            // to the single volume.
            volIntro = o.optInt("volIntro", vol),
            volChime = o.optInt("volChime", vol),
            volVoice = o.optInt("volVoice", vol),
            volCustom = o.optInt("volCustom", vol),
            vibrate = o.optBoolean("vibrate", true),
            muted = o.optBoolean("muted", false),
            quietOn = o.optBoolean("quietOn", true),
            quietStart = o.optInt("quietStart", 23),
            quietEnd = o.optInt("quietEnd", 6),
            voiceOn = o.optBoolean("voiceOn", false),
            voiceProfile = o.optString("voiceProfile", "female"),
            voiceLang = if (o.optString("voiceLang", "my") == "en") "en" else "my",
            customOn = o.optBoolean("customOn", false),
            introOn = o.optBoolean("introOn", false),
            introSound = o.optString("introSound", "intro1"),
            introUseCustom = o.optBoolean("introUseCustom", false),
            soundStream = if (o.optString("soundStream", "alarm") == "media") "media" else "alarm",
        )
    } catch (_: Exception) { NativeSettings() }
}
