/*
 * Predicate that is true only for event value 1, used by LockedAuthRefresh.
 */
package app.auth

/**
 * 判断事件值是否为 1
 */
class StateEqualsOneFilter() : suspend (Int) -> Boolean {
    override suspend fun invoke(it: Int): Boolean {
        return it == 1
    }
}
