package com.tallatix.android.component.actionqueue

import android.content.Context
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 * 队列任务 基类类
 *
 */
abstract class QueueAction<T>
/**
 * Callers in Java get a two-argument constructor that leaves config null, so the fallback chain
 * below applies.
 */
@JvmOverloads
constructor(context: Context, val target: T, config: ActionConfig? = null) {

    /** host android context.  */
    var context: Context = context
        set(context) {
            // When a Robust patch reports that it handled the call, the original body is skipped;
            // the same check guards every method below.
            if (PatchProxy.proxy(arrayOf<Any>(context), this, changeQuickRedirect, false, 1880, arrayOf<Class<*>>(Context::class.java), Void.TYPE).isSupported) {
                return
            }
            field = context
        }

    val id: Int

    init {
        // createId runs during construction, before subclass fields are initialised, so it must
        // not read them. A result of 0 throws IllegalStateException and the action is never
        // created.
        id = this.createId().takeIf { it != 0 } ?: error("必须在 createId 方法中 指定 action id.")
    }

    /** queue action's runtime configuration.  */
    var config: ActionConfig = config ?: createConfig() ?: ActionConfig.Builder().build()
        set(config) {
            if (PatchProxy.proxy(arrayOf<Any>(config), this, changeQuickRedirect, false, 1872, arrayOf<Class<*>>(ActionConfig::class.java), Void.TYPE).isSupported) {
                return
            }
            field = config
        }

    /**
     * Must be set through updateListener before run; the action calls listener.onCancel when it
     * is done, so the queue moves on.
     */
    protected lateinit var listener: Listener

    /**
     * create particular action id.
     *
     * @return - action id for priority queue.
     */
    abstract fun createId(): Int

    /**
     * create action's execute config.
     * @return - action's config.
     */
    abstract fun createConfig(): ActionConfig?

    /**
     * execute action on queue.
     */
    abstract fun execute()

    /**
     * called when the action is cancelled.
     */
    abstract fun onCancel()

    fun updateListener(listener: Listener) {
        if (PatchProxy.proxy(arrayOf<Any>(listener), this, changeQuickRedirect, false, 1875, arrayOf<Class<*>>(Listener::class.java), Void.TYPE).isSupported) {
            return
        }
        this.listener = listener
    }

    /**
     * Only Exception is caught and routed to the listener, so an Error still propagates to the
     * queue's caller.
     */
    fun run() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 1876, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }

        try {
            execute()
        } catch (e: Exception) {
            listener.onCancel()
            e.printStackTrace()
        }
    }

    /**
     * cancels the action with a listener that ignores errors.
     */
    fun cancel() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 1877, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        // The listener is swapped first so that the action's own listener is not notified while
        // it is cancelled; a failure during cancellation is swallowed.
        updateListener(NoOpListener())
        try {
            onCancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun equals(other: Any?): Boolean {
        val proxy = PatchProxy.proxy(arrayOf(other), this, changeQuickRedirect, false, 1878, arrayOf<Class<*>>(Any::class.java), Boolean::class.javaPrimitiveType)
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }
        // Two actions are equal when they share target and id, even if they are different
        // instances. ActionQueue relies on this to detect duplicates.
        return other != null && other is QueueAction<*> &&
                (other === this || target == other.target && id == other.id)
    }

    override fun hashCode(): Int {
        val proxy = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 1879, arrayOf<Class<*>>(), Int::class.javaPrimitiveType)
        if (proxy.isSupported) {
            return proxy.result as Int
        }
        var result = id
        // The target must be non-null here, or hashCode throws NullPointerException.
        result = 31 * result + target!!.hashCode()
        return result
    }

    interface Listener {
        fun onCancel()
    }

    class NoOpListener : Listener {
        override fun onCancel() {
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        const val ACTION_ID_NONE = Integer.MIN_VALUE
        const val ACTION_ID_MIN = 0
        const val ACTION_ID_MAX = Integer.MAX_VALUE
    }
}
