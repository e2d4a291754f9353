/*
 * Sorts Files by name, and casts every element to File.
 */
package com.allaren.app

import java.io.File
import kotlin.comparisons.compareValues

/** Orders backup files by name. */
class FinishZipBackupComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues((a as File).name, (b as File).name)
}
