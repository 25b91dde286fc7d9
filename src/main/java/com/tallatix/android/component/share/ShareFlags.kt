package com.tallatix.android.component.share

object ShareFlags {

    const val FLAG_2  = 2
    const val FLAG_4  = 4
    const val FLAG_8  = 8
    const val FLAG_16 = 16
    const val FLAG_32 = 32

    const val MASK_0  = 0
    const val MASK_40 = 40
    const val MASK_56 = 56
    const val MASK_60 = 60
    const val MASK_32 = 32

    const val LIMIT_5 = 5
    const val FLAG_ZERO = 0

    /**
     * Each share type maps to one bit, 2 through 32 being 1 shl (type + 1).
     */
    val flagByType = mapOf(0 to FLAG_2, 1 to FLAG_4, 2 to FLAG_8, 3 to FLAG_16, 4 to FLAG_32)
    val maskByType = mapOf(
        0 to FLAG_ZERO, 1 to MASK_40, 2 to MASK_56, 3 to MASK_60, 4 to MASK_32)

    /**
     * True if any bit of flag is set in flags.
     */
    fun hasFlag(flags: Int, flag: Int): Boolean = (flags and flag) != FLAG_ZERO
}
