/*
 * Small working replacement for ProcessLifecycleOwner from androidx.lifecycle:lifecycle-process, which
 * ships only as an AAR that Maven cannot put on a class path. One owner per process; its Lifecycle keeps
 * its state (CREATED, as once the process has started) and its observers.
 */
package androidx.lifecycle

class ProcessLifecycleOwner private constructor() : LifecycleOwner {
    override val lifecycle: Lifecycle =
        object : Lifecycle() {
            private val observers = mutableListOf<LifecycleObserver>()

            override val currentState: State = State.CREATED

            override fun addObserver(observer: LifecycleObserver) {
                observers += observer
            }

            override fun removeObserver(observer: LifecycleObserver) {
                observers -= observer
            }
        }

    companion object {
        private val owner = ProcessLifecycleOwner()

        @JvmStatic
        fun get(): LifecycleOwner = owner
    }
}
