/*
 * Treats the network as connected whenever its type is anything other than NetworkType.None.
 */
package app.startup

import mh.awesome.environmentcheck.checker.NetworkState
import mh.awesome.environmentcheck.checker.NetworkType

class NetworkConnectedCheck(private val state: NetworkState) {
    suspend fun check(): Boolean {
        return state.type != NetworkType.None
    }
}
