/*
 * Provides optional suspending init and unInit hooks, both no-ops by default.
 */
package mh.awesome.im.core.inter

interface ManagerInternal {

    suspend fun init() {}

    suspend fun unInit() {}

}
