/*
 * Base CustomApi that builds its name-to-Method map by reflection on first access. It walks the
 * class chain up to Any and collects declared methods from each class annotated with
 * CustomApiRegister and from every annotated interface those classes inherit, directly or
 * indirectly. Methods marked CustomApiIgnore are dropped. The collected set is stored per class
 * name in a companion map shared by all instances, so later instances of the same class skip the
 * walk.
 */
package com.dordevo.auto.model

import com.dordevo.auto.MelodyRuntimeContext

import java.lang.reflect.Method

open class DefaultCustomApi(override val data: String = "") : CustomApi {

    private var _context: MelodyRuntimeContext? = null

    override var context: MelodyRuntimeContext?
        get() = _context
        set(value) {
            _context = value
        }

    /**
     * 缓存所有注册的API方法
     */
    override val methods: Map<String, Method> by lazy {
        val methods = mutableSetOf<Method>()
        val cls = this::class.java
        var localCls: Class<*>? = cls

        // On a cache hit the let block yields a non-null Boolean, so the run branch only executes
        // when no set is stored yet.
        registerCache[cls.name]?.let {
            methods.addAll(it)
        } ?: run {
            // 添加父类中的自定义API方法
            while (localCls != null && !localCls.isAssignableFrom(Any::class.java)) {
                if (localCls.isAnnotationPresent(CustomApiRegister::class.java)) {
                    localCls.declaredMethods
                        // 过滤掉带忽略注解的方法
                        .filter { !it.isAnnotationPresent(CustomApiIgnore::class.java) }
                        .apply {
                            methods.addAll(this)
                        }
                }

                // 添加接口方法
                val classList = localCls.interfaces.toMutableList()
                val set = mutableSetOf<Class<*>>()
                var i = 0
                // classList grows while it is being read, giving a breadth-first walk of
                // superinterfaces; an interface reached twice is revisited, but the set keeps it
                // once.
                while (i < classList.size) {
                    classList[i].let {
                        if (it.isAnnotationPresent(CustomApiRegister::class.java)) {
                            set.add(it)
                        }
                        classList.addAll(it.interfaces)

                    }
                    i++
                }

                set.forEach { customApiInterface ->
                    customApiInterface.declaredMethods
                        // 过滤掉带忽略注解的方法
                        .filter { !it.isAnnotationPresent(CustomApiIgnore::class.java) }
                        .apply {
                            methods.addAll(this)
                        }
                }

                localCls = localCls.superclass
            }

            registerCache[cls.name] = methods
        }

        // associateBy keeps the last method seen for each name, so overloads collapse to one
        // entry.
        methods.associateBy { it.name }
    }

    companion object {
        // API方法注册缓存
        private val registerCache = mutableMapOf<String, MutableSet<Method>>()
    }
}
