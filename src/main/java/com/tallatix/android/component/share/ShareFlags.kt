/*
 * Gives each share platform one bit and combines those bits into masks picked by a type from 0 to
 * 4; hasFlag tests whether a mask contains a given bit.
 */
package com.tallatix.android.component.share

object ShareFlags {

    const val FLAG_WX_FRIEND = 2
    const val FLAG_WX_CIRCLE = 4
    const val FLAG_QQ_FRIEND = 8
    const val FLAG_SINA = 16
    const val FLAG_QQ_ZONE = 32

    const val MASK_0  = 0
    /**
     * 40 is FLAG_QQ_FRIEND plus FLAG_QQ_ZONE; 56 adds FLAG_SINA, and 60 adds FLAG_WX_CIRCLE as
     * well.
     */
    const val MASK_NO_QQ = 40
    const val MASK_WX_ONLY = 56
    const val MASK_WX_FRIEND_ONLY = 60
    const val MASK_NO_QQ_ZONE = 32

    const val LIMIT_5 = 5
    const val FLAG_ZERO = 0

    val flagByType = mapOf(0 to FLAG_WX_FRIEND, 1 to FLAG_WX_CIRCLE, 2 to FLAG_QQ_FRIEND, 3 to FLAG_SINA, 4 to FLAG_QQ_ZONE)
    val maskByType = mapOf(
        0 to FLAG_ZERO, 1 to MASK_NO_QQ, 2 to MASK_WX_ONLY, 3 to MASK_WX_FRIEND_ONLY, 4 to MASK_NO_QQ_ZONE)

    /**
     * Example: hasFlag(56, FLAG_SINA) is true and hasFlag(56, FLAG_WX_FRIEND) is false.
     */
    fun hasFlag(flags: Int, flag: Int): Boolean = (flags and flag) != FLAG_ZERO
}
