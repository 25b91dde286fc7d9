/*
 * Single-character separator strings; colonAlias holds the same ":" as colon.
 */
package com.tallatix.android.config

object SeparatorConstants {
    const val underscore = "_"
    const val colon = ":"
    const val hash = "#"
    const val at = "@"
    const val colonAlias = ":"
}
