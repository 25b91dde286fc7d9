/*
 * Runs QueueAction objects one at a time in id order. enqueue drops a non-skippable action whose
 * id matches the running one or that equals a queued one, offers the rest to a priority queue and
 * tries dispatchNext. dispatchNext polls the head only while nothing runs, first purging queued
 * actions without cancelOnDestroy if the head is replaceable. running stays true after run
 * returns, so the queue advances only when cancelCurrent is called, which notifies the current
 * action and dispatches the next.
 */
package com.tallatix.android.component.actionqueue

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import java.util.PriorityQueue

/**
 * 队列任务执行类
 *
 */
class ActionQueue {

    companion object {

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        private const val INITIAL_CAPACITY = 11

        /**
         * Lower action id (createId) first; equal ids fall back to creation time.
         */
        private val COMPARATOR = ActionComparator
    }

    private val queue = PriorityQueue<QueueAction<*>>(INITIAL_CAPACITY, COMPARATOR)

    private var current: QueueAction<*>? = null

    private var running = false

    fun enqueue(action: QueueAction<*>?) {
        // When the installed redirect reports the call as supported, its result replaces the body;
        // each method here follows this pattern.
        if (PatchProxy.proxy(arrayOf<Any?>(action), this, changeQuickRedirect, false, 1882, arrayOf<Class<*>>(QueueAction::class.java), Void.TYPE).isSupported) {
            return
        }
        action?.takeUnless { !it.config.isSkippable() && current?.id == it.id }?.apply {
            // contains relies on QueueAction.equals, so a queued action counts as the same only
            // with an equal target and id.
            val skip = (!config.isSkippable()) && (queue.contains(this))
            when (skip) {
                true -> return@apply
                else -> queue.offer(this)
            }
            dispatchNext()
        }
    }

    private fun dispatchNext() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 1883, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        // An enqueue made while an action runs only adds to the queue.
        if (queue.isEmpty() || running) return
        running = true
        current = queue.poll()
        current!!.let {
            if (it.config.isReplaceable()) {
                // The head is already polled, so the purge affects only waiting actions, not the
                // replaceable action itself.
                removeNonCancelOnDestroy()
            }
            it.run()
        }
    }

    fun cancelCurrent() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 1884, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        // The flag is cleared after onCancel, so an enqueue made from onCancel waits for the
        // dispatch below.
        val cancelled = current
        current = null
        cancelled?.onCancel()
        running = false
        dispatchNext()
    }

    private fun removeNonCancelOnDestroy() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 1885, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        val iterator = queue.iterator()
        while (iterator.hasNext()) {
            val action = iterator.next()
            if (action.config.isCancelOnDestroy()) continue
            iterator.remove()
        }
    }

    private fun clearQueue() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 1886, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        queue.clear()
    }

    val size: Int
        get() {
            val proxy = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 1887, arrayOf<Class<*>>(), Int::class.javaPrimitiveType)
            // Counts waiting actions only, since the running one has been polled out.
            return if (proxy.isSupported) proxy.result as Int else queue.size
        }

    private object ActionComparator : Comparator<QueueAction<*>> {

        override fun compare(o1: QueueAction<*>, o2: QueueAction<*>) = compareActions(o1, o2)
        /**
         * 任务按优先级排序, 优先级相同时按创建时间排序
         */
        private fun compareActions(first: QueueAction<*>, second: QueueAction<*>): Int {
            val proxy = PatchProxy.proxy(arrayOf<Any>(first, second), this, changeQuickRedirect, false, 1888, arrayOf<Class<*>>(QueueAction::class.java, QueueAction::class.java), Int::class.javaPrimitiveType)
            if (proxy.isSupported) {
                return proxy.result as Int
            }
            // For ids 0x1000 and 0x2000 the difference is negative, so the first runs earlier;
            // equal ids compare by the time their config Builder was created, earlier first.
            return (first.id - second.id).let {
                if (it != 0) it
                else first.config.getCreatedNanos().compareTo(second.config.getCreatedNanos())
            }
        }
    }
}
