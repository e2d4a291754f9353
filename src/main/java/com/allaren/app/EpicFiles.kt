/*
 * Resolves epic media by first looking for a downloaded copy under filesDir/epic and then for a
 * bundled asset at the same relative path. Paths are normalised and rejected by rel before any
 * file is built. Installation is recorded as marker files in epic/.done, one per group id, named
 * with a prefix of the content hash.
 */
package com.allaren.app

import android.content.Context
import android.media.MediaPlayer
import android.util.Log
import org.json.JSONArray
import java.io.File

/**
 * File access for downloaded epic files and bundled assets, one call for both.
 * Downloads live under .../files/epic/, mirroring the asset path:
 * file wins, then bundled asset, then false.
 */
object EpicFiles {
    private const val TAG = "AllaRen"

    fun dir(ctx: Context) = File(ctx.filesDir, "epic")
    private fun doneDir(ctx: Context) = File(dir(ctx), ".done")

    /** Relative path → safe file path ("www/" and "assets/" prefixes tolerated). null = unsafe. */
    fun rel(path: String): String? {
        var p = path
        // "www/" is stripped before "assets/", so "www/assets/a" becomes "a" but "assets/www/a"
        // becomes "www/a".
        if (p.startsWith("www/")) p = p.substring(4)
        if (p.startsWith("assets/")) p = p.substring(7)
        if (p.isEmpty() || ".." in p || p.startsWith("/")) return null
        return p
    }

    /** Downloaded file for an asset path, if present and non-empty. */
    fun file(ctx: Context, path: String): File? {
        val r = rel(path) ?: return null
        val f = File(dir(ctx), r)
        // A zero-length file counts as absent, so the asset is used instead.
        return if (f.isFile && f.length() > 0) f else null
    }

    /** True when EITHER a downloaded file OR the bundled asset exists. */
    fun exists(ctx: Context, assetPath: String): Boolean {
        if (file(ctx, assetPath) != null) return true
        return try { ctx.assets.openFd(assetPath).close(); true } catch (_: Exception) { false }
    }

    /** Point a MediaPlayer at the file-or-asset; returns false when neither has it. */
    fun setSource(ctx: Context, mp: MediaPlayer, assetPath: String): Boolean {
        file(ctx, assetPath)?.let {
            try { mp.setDataSource(it.absolutePath); return true }
            catch (e: Exception) {   // unreadable file → fall through to asset
                Log.w(TAG, "epic file unreadable: $assetPath", e)
                // The player is reset after a failed setDataSource so that the asset fallback can
                // call setDataSource again.
                try { mp.reset() } catch (_: Exception) {}
            }
        }
        return try {
            ctx.assets.openFd(assetPath).use { afd ->
                mp.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length) }
            true
        } catch (e: Exception) { Log.w(TAG, "sound file not on this phone yet: $assetPath"); false }
    }

    fun installedGroups(ctx: Context): JSONArray {
        val arr = JSONArray()
        // Each marker name is "id.hashprefix", so the text before the first dot gives the group
        // id.
        doneDir(ctx).listFiles()?.forEach { arr.put(it.name.substringBefore('.')) }
        return arr
    }

    fun isInstalled(ctx: Context, id: String, sha: String): Boolean =
        File(doneDir(ctx), "$id." + sha.take(16)).isFile

    internal fun markInstalled(ctx: Context, id: String, sha: String) {
        doneDir(ctx).mkdirs()
        // Older markers for this id are deleted first, which leaves at most one marker per id. The
        // new marker holds the install time in milliseconds.
        doneDir(ctx).listFiles()?.filter { it.name.startsWith("$id.") }?.forEach { it.delete() }
        File(doneDir(ctx), "$id." + sha.take(16)).writeText(System.currentTimeMillis().toString())
    }

    fun installedBytes(ctx: Context): Long =
        dir(ctx).walkTopDown().filter { it.isFile && !it.path.contains("/.done/") }
            .sumOf { it.length() }
}
