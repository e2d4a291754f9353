/*
 * Checks that FinishZipBackupComparator orders backups by file name alone; ordering by the parent
 * folders would give a different result.
 */
package com.allaren.app

import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test

class BackupOrderTest {
    @Test fun backupsSortByFileNameNotPath() {
        val files = listOf(File("/z/finish-2024-03.zip"), File("/a/finish-2024-11.zip"), File("/m/finish-2023-12.zip"))
        assertEquals(listOf("finish-2023-12.zip", "finish-2024-03.zip", "finish-2024-11.zip"),
            files.sortedWith(FinishZipBackupComparator()).map { it.name })
    }
}
