/*
 * Predicate that is true only for event value 2, used by GuardedAuthRefresh.
 */
package app.auth

/**
 * 判断事件值是否为 2
 */
class StateEqualsTwoFilter() : suspend (Int) -> Boolean {
    override suspend fun invoke(it: Int): Boolean {
        return it == 2
    }
}
