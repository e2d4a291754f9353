/*
 * Sorts Files by name.
 */
package com.allaren.app

import java.io.File

/** Orders backup files by name. */
class FinishZipBackupComparator : Comparator<File> {
    override fun compare(a: File, b: File): Int = compareValues(a.name, b.name)
}
