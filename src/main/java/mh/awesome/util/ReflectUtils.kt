/*
 * Looks up fields, methods, interfaces and annotations by walking a class and its superclasses,
 * stopping before Object, and makes found members accessible. Single field and method lookups are
 * memoized in two maps keyed by class name and member signature. The list helpers walk the
 * hierarchy again on every call. getField and setField go through findField, so they share its
 * cache.
 */
package mh.awesome.util

import java.lang.reflect.AccessibleObject
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.util.HashMap

object ReflectUtils {
    /**
     * Global method and field cache
     * */
    private val fieldCache = HashMap<String, Field>()
    /**
     * Only hits are stored, so a lookup that fails repeats the whole walk each time.
     */
    private val methodCache = HashMap<String, Method>()

    @JvmStatic
    fun findField(clazz: Class<*>, fieldName: String): Field? {
        // The key names the class asked for, not the declaring class, so an inherited field looked
        // up from Sub and from Base gives two entries, e.g. "a.Sub#count" and "a.Base#count".
        val key = "${clazz.name}#$fieldName"
        if (!fieldCache.containsKey(key)) {
            var field: Field? = null
            var current: Class<*>? = clazz
            // isAssignableFrom(Object) holds only for Object itself, so Object's members are never
            // searched.
            while (current != null && !current.isAssignableFrom(Any::class.java)) {
                try {
                    field = current.getDeclaredField(fieldName)
                    field.isAccessible = true
                } catch (e: ReflectiveOperationException) {}
                // A NoSuchFieldException leaves field null and moves on to the superclass, so the
                // most derived match wins.
                if (field != null) break
                current = current.superclass
            }
            return if (field != null) {
                field.isAccessible = true
                fieldCache[key] = field
                field
            } else {
                null
            }
        }
        return fieldCache[key]
    }

    /**
     * Returns the first member the predicate yields, starting from the most derived class; a
     * ReflectiveOperationException moves the walk to the superclass.
     */
    @JvmStatic
    private inline fun <T : AccessibleObject> findFirstRecursive(
        clazz: Class<*>,
        predicate: (Class<*>) -> T,
    ): T? {
        var any: T? = null
        var current: Class<*>? = clazz
        while (current != null && !current.isAssignableFrom(Any::class.java)) {
            try {
                any = predicate(current).also { it.isAccessible = true }
            } catch (_: ReflectiveOperationException) {}
            if (any != null) break
            current = current.superclass
        }
        return any
    }

    /**
     * getDeclaredMethod matches parameter types exactly, e.g. run(int) is cached as
     * "a.Foo#run(int)" and a no-argument lookup as "a.Foo#run()".
     */
    @JvmStatic
    fun findMethod(clazz: Class<*>, methodName: String, vararg paramsType: Class<*>): Method? {
        // Parameter types are part of the key so overloads are cached separately
        val key = "${clazz.name}#$methodName" + paramsType.joinToString(",", "(", ")") { it.name }
        if (!methodCache.containsKey(key)) {
            var method: Method? = null
            var current: Class<*>? = clazz
            while (current != null && !current.isAssignableFrom(Any::class.java)) {
                try {
                    method = current.getDeclaredMethod(methodName, *paramsType)
                    method.isAccessible = true
                } catch (e: ReflectiveOperationException) {}
                if (method != null) break
                current = current.superclass
            }

            return if (method != null) {
                method.isAccessible = true
                methodCache[key] = method
                method
            } else {
                null
            }
        }
        return methodCache[key]
    }

    /**
     * Never stops early: results from every class are collected, subclass first, and a class whose
     * predicate throws is skipped.
     */
    @JvmStatic
    fun <T : AccessibleObject> findRecursive(
        clazz: Class<*>,
        predicate: (Class<*>) -> List<T>,
    ): List<T> {
        val list = mutableListOf<T>()
        var current: Class<*>? = clazz
        while (current != null && !current.isAssignableFrom(Any::class.java)) {
            try {
                val result = predicate(current)
                result.forEach { it.isAccessible = true }
                list.addAll(result)
            } catch (_: ReflectiveOperationException) {}

            current = current.superclass
        }
        return list
    }

    /**
     * Only direct interfaces of each class are added, not the interfaces those extend, and
     * duplicates are kept.
     */
    fun findAllInterface(clazz: Class<*>): List<Class<*>> {
        val list = mutableListOf<Class<*>>()
        var current: Class<*>? = clazz
        while (current != null && !current.isAssignableFrom(Any::class.java)) {
            try {
                current.takeIf { it.isInterface }?.also { list.add(it) }
                current.interfaces.also { list.addAll(it) }
            } catch (_: ReflectiveOperationException) {}
            current = current.superclass
        }
        return list
    }

    /**
     * predicate is a callback: it gets the class if it carries T, then each annotated interface
     * reachable from it; with includeSuper false only the starting class is examined.
     */
    inline fun <reified T : Annotation> findAnnotation(
        clazz: Class<*>,
        includeSuper: Boolean,
        predicate: (Class<*>) -> Unit,
    ) {
        var current: Class<*>? = clazz
        while (current != null && !current.isAssignableFrom(Any::class.java)) {
            current.takeIf { it.isAnnotationPresent(T::class.java) }?.also { predicate(it) }

            val list = current.interfaces.toMutableList()
            // An interface reached along two paths is reported once per class.
            val set = mutableSetOf<Class<*>>()
            // The list grows while it is walked, so inherited interfaces are visited too
            var index = 0
            while (index < list.size) {
                val item = list[index]
                if (item.isAnnotationPresent(T::class.java)) {
                    set.add(item)
                }
                list.addAll(item.interfaces)
                index++
            }
            set.forEach { predicate(it) }

            if (!includeSuper) return
            current = current.superclass
        }
    }

    /**
     * T is reified, so a wrong type throws ClassCastException; a missing field and a null value
     * both give null.
     */
    inline fun <reified T> Any.getField(name: String): T? {
        return findField(javaClass, name)?.get(this) as T?
    }

    /**
     * A missing field is ignored because of the safe call.
     */
    fun <T> Any.setField(name: String, value: T?) {
        findField(javaClass, name)?.set(this, value)
    }
}
