/*
 * Reports RESUMED permanently and ignores observer registration, so added observers never receive
 * lifecycle callbacks.
 */
package app.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver

/**
 * 一个始终处于 RESUMED 状态的 Lifecycle 实现。
 */
object AlwaysResumedLifecycle : Lifecycle() {
    override fun addObserver(observer: LifecycleObserver) { }
    override fun removeObserver(observer: LifecycleObserver) { }
    override fun getCurrentState(): State = State.RESUMED
}
