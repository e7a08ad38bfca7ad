package mh.awesome.util

import java.lang.ref.WeakReference
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Delegate of a property that holds its value weakly: it reads null once the value has been
 * collected. The first value comes from initializer.
 */
class Weak<T>(initializer: () -> T) : ReadWriteProperty<Any?, T?> {
    private var reference = WeakReference(initializer())

    override fun getValue(thisRef: Any?, property: KProperty<*>): T? = reference.get()

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
        reference = WeakReference(value)
    }
}
