package com.tallatix.android.component.actionqueue

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 * queue action's runtime config.
 *
 */
class ActionConfig private constructor(builder: Builder) {

    /**
     * 任务编号, 数字越小, 任务的执行优先级越高.
     */
    private val id: Int

    /**
     * 为 true 时, 该任务开始执行前会从队列中移除 cancelOnDestroy 为 false 的任务.
     */
    private val replaceable: Boolean

    /**
     * 为 false 时, 若队列中已有相同任务或正在执行相同 id 的任务, 则该任务不会加入队列.
     */
    private val skippable: Boolean

    /**
     * 为 true 时, 该任务不会被 replaceable 任务从队列中移除.
     */
    private val cancelOnDestroy: Boolean

    /** The task production time  */
    private val createdNanos: Long

    /**
     * 任务编号, 数字越小, 任务的执行优先级越高.
     * @return the task id.
     */
    fun getId(): Int {
        // The queue subtracts ids to order actions, so for ids 0x1000 and 0x2000 the first runs
        // earlier.
        return id
    }

    /**
     * 为 false 时, 若队列中已有相同任务或正在执行相同 id 的任务, 则该任务不会加入队列.
     * @return true if duplicates of the task may be queued.
     */
    fun isSkippable(): Boolean {
        return skippable
    }

    /**
     * 为 true 时, 该任务开始执行前会从队列中移除 cancelOnDestroy 为 false 的任务.
     * @return true if the task clears such tasks from the queue.
     */
    fun isReplaceable(): Boolean {
        return replaceable
    }

    /**
     * 为 true 时, 该任务不会被 replaceable 任务从队列中移除.
     * @return true if the task stays in the queue.
     */
    fun isCancelOnDestroy(): Boolean {
        return cancelOnDestroy
    }

    /**
     * @return the task production time in nanoseconds.
     */
    fun getCreatedNanos(): Long {
        return createdNanos
    }

    /**
     * Every value is copied from the builder at build time, so later builder changes do not affect
     * configs already built.
     */
    init {
        id = builder.getId()
        replaceable = builder.isReplaceable()
        skippable = builder.isSkippable()
        cancelOnDestroy = builder.isCancelOnDestroy()
        // The timestamp is the builder's creation time, not the build time. Two configs built from
        // one builder share it and tie on ordering.
        createdNanos = builder.getCreatedNanos()
    }

    /**
     * ActionConfig build
     */
    class Builder {
        /**
         * 任务编号, 数字越小, 任务的执行优先级越高.
         */
        private var id: Int = 0

        /**
         * 为 true 时, 该任务开始执行前会从队列中移除 cancelOnDestroy 为 false 的任务.
         */
        private var replaceable: Boolean = false

        /**
         * 为 false 时, 若队列中已有相同任务或正在执行相同 id 的任务, 则该任务不会加入队列.
         */
        private var skippable: Boolean = true

        /**
         * 为 true 时, 该任务不会被 replaceable 任务从队列中移除.
         */
        private var cancelOnDestroy: Boolean = false

        /** The task production time  */
        private val createdNanos: Long = System.nanoTime()

        fun getId(): Int {
            return id
        }

        fun setId(id: Int) {
            this.id = id
        }

        fun isReplaceable(): Boolean {
            return replaceable
        }

        fun setReplaceable(replaceable: Boolean) {
            this.replaceable = replaceable
        }

        fun isSkippable(): Boolean {
            return skippable
        }

        fun setSkippable(skippable: Boolean) {
            this.skippable = skippable
        }

        fun isCancelOnDestroy(): Boolean {
            return cancelOnDestroy
        }

        fun setCancelOnDestroy(cancelOnDestroy: Boolean) {
            this.cancelOnDestroy = cancelOnDestroy
        }

        fun getCreatedNanos(): Long {
            return createdNanos
        }

        fun withId(id: Int): Builder {
            this.id = id
            return this
        }

        fun withReplaceable(replaceable: Boolean): Builder {
            this.replaceable = replaceable
            return this
        }

        fun withSkippable(skippable: Boolean): Builder {
            this.skippable = skippable
            return this
        }

        fun withCancelOnDestroy(cancelOnDestroy: Boolean): Builder {
            this.cancelOnDestroy = cancelOnDestroy
            return this
        }

        fun build(): ActionConfig {
            // A patch may supply the whole config. Otherwise a new immutable config is made from
            // the current builder state.
            val proxy = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 1881, arrayOf<Class<*>>(), ActionConfig::class.java)
            return if (proxy.isSupported) proxy.result as ActionConfig else ActionConfig(this)
        }

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

}
