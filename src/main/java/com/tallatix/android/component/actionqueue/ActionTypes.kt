/*
 * Ascending id values for ordering actions; ActionQueue runs lower ids first, so TYPE_LEVEL_1
 * precedes TYPE_LEVEL_9 and TYPE_LAST follows all nine.
 */
package com.tallatix.android.component.actionqueue

/**
 * 任务类型定义
 * 通过 ActionConfig.Builder() 的 id 来构建 优先级
 */

object ActionTypes {
    const val TYPE_LEVEL_1 = 0x1000
    const val TYPE_LEVEL_2 = 0x2000
    const val TYPE_LEVEL_3 = 0x3000
    const val TYPE_LEVEL_4 = 0x4000
    const val TYPE_LEVEL_5 = 0x5000
    const val TYPE_LEVEL_6 = 0x6000
    const val TYPE_LEVEL_7 = 0x7000
    const val TYPE_LEVEL_8 = 0x8000
    const val TYPE_LEVEL_9 = 0x9000

    const val TYPE_LAST = 0x11000
}
