/*
 * Checks EpicFiles, which maps asset paths to files in its download directory. A path counts as
 * present only when its file is non-empty. Install markers are kept per group and matched on a
 * hash prefix. rel rejects paths that are empty, absolute or climb with "..".
 */
package com.allaren.app

import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class EpicFilesTest {
    private val c = RuntimeEnvironment.getApplication()

    @Test fun downloadedFilesMarkersAndSizes() {
        val path = "www/assets/intro/stc1-san-taw-chain-1.mp3"
        assertFalse(EpicFiles.exists(c, path))
        // The file goes where rel puts it: under dir, with the www/assets/ prefix dropped.
        val f = File(EpicFiles.dir(c), "intro/stc1-san-taw-chain-1.mp3").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(300)) }
        assertEquals(f, EpicFiles.file(c, path))
        assertTrue(EpicFiles.exists(c, path))
        EpicFiles.markInstalled(c, "stc", "0123456789abcdef0123")
        assertTrue(EpicFiles.isInstalled(c, "stc", "0123456789abcdef9999"))   // only the hash prefix counts
        EpicFiles.markInstalled(c, "stc", "fedcba9876543210")
        assertFalse(EpicFiles.isInstalled(c, "stc", "0123456789abcdef"))       // the older marker is gone
        EpicFiles.markInstalled(c, "intro", "aa")
        // installedGroups lists one entry per marked group in no fixed order, so the check
        // compares sets.
        assertEquals(setOf("stc", "intro"), (0 until 2).map { EpicFiles.installedGroups(c).getString(it) }.toSet())
        assertEquals(300L, EpicFiles.installedBytes(c))                        // markers do not count
    }

    @Test fun unsafeOrEmptyPaths() {
        assertEquals("a", EpicFiles.rel("www/assets/a"))
        // A www/assets/ prefix and a bare assets/ prefix are each stripped, but only once, so
        // assets/www/a keeps www/.
        assertEquals("www/a", EpicFiles.rel("assets/www/a"))
        for (bad in listOf("", "www/", "../x", "assets/a/../../b", "/etc/passwd")) assertNull(bad, EpicFiles.rel(bad))
        File(EpicFiles.dir(c), "empty.mp3").apply { parentFile!!.mkdirs(); createNewFile() }
        assertNull(EpicFiles.file(c, "empty.mp3"))
        assertFalse(EpicFiles.exists(c, "empty.mp3"))
    }
}
