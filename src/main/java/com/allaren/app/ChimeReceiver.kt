/*
 * Plays the hourly and half-hourly chime. schedule sets this receiver with AlarmManager for the
 * next :00 or :30, carrying that slot's time; each alarm sets the next one, checks the stored
 * settings for that slot and, off the main thread and one sound at a time through SoundGate,
 * plays the intro and then the chime. BOOT_COMPLETED sets it going again after a restart.
 */
package com.allaren.app

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.util.Log
import java.util.Calendar

class ChimeReceiver : BroadcastReceiver() {

    companion object {
        private const val EXTRA_SLOT = "slot"

        fun schedule(c: Context) {
            val slot = Calendar.getInstance().apply {
                set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
                add(Calendar.MINUTE, 30 - get(Calendar.MINUTE) % 30)
            }.timeInMillis
            val pi = PendingIntent.getBroadcast(c, 1020,
                Intent(c, ChimeReceiver::class.java).putExtra(EXTRA_SLOT, slot),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            (c.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
                .setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, slot, pi)
        }

        /** A bundled or downloaded intro file when there is one, else the synthesized melody. */
        private fun playIntro(c: Context, s: NativeSettings) {
            val gain = s.volIntro / 100f
            val asset = IntroMelodies.fileAsset(s.introSound)
            if (asset == null || !EpicFiles.exists(c, asset)) return IntroMelodies.play(s.introSound, gain, s.useAlarm)
            val mp = MediaPlayer()
            try {
                mp.setAudioAttributes(AudioAttributes.Builder().setUsage(
                    if (s.useAlarm) AudioAttributes.USAGE_ALARM else AudioAttributes.USAGE_MEDIA).build())
                if (!EpicFiles.setSource(c, mp, asset)) return
                mp.setVolume(gain, gain)
                mp.prepare()
                mp.start()
                Thread.sleep(mp.duration.toLong())
            } finally { mp.release() }
        }
    }

    override fun onReceive(c: Context, intent: Intent) {
        schedule(c)
        if (intent.action == Intent.ACTION_BOOT_COMPLETED) return
        val at = Calendar.getInstance().apply {
            timeInMillis = intent.getLongExtra(EXTRA_SLOT, System.currentTimeMillis())
        }
        val top = at.get(Calendar.MINUTE) < 30
        val s = SettingsStore.load(c)
        if (s.muted || s.isQuietHour(at.get(Calendar.HOUR_OF_DAY)) || !(if (top) s.chimeHour else s.chimeHalf)) return
        val hit = ChimeSounds.sounds[if (top) s.hourSound else s.halfSound] ?: return
        val strikes = (at.get(Calendar.HOUR_OF_DAY) % 12).let { if (it == 0) 12 else it }
        val pending = goAsync()
        Thread {
            try {
                if (!SoundGate.awaitChimeTurn(SoundGate.newWaitTicket())) SoundGate.chimeAbandoned()
                else try {
                    if (s.introOn) playIntro(c, s)
                    if (top) ChimeSynth.playLong(hit.events, strikes, hit.gapSec, s.volChime / 100f, s.useAlarm)
                    else ChimeSynth.playHit(hit.events, s.volChime / 100f, s.useAlarm)
                } finally { SoundGate.endChime() }
            } catch (e: Exception) {
                Log.w("AllaRen", "chime failed", e)
            } finally { pending.finish() }
        }.start()
    }
}
